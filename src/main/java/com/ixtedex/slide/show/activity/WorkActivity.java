package com.ixtedex.slide.show.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.petarljubic.keyboardcontroller.KeyboardController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.BasicActivity;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.adapters.FramesAdapter;
import com.ixtedex.slide.show.adapters.SlideshowAdapter;
import com.ixtedex.slide.show.adapters.StickersAdapter;
import com.ixtedex.slide.show.adapters.TransitionsAdapter;
import com.ixtedex.slide.show.components.RenderHelper;
import com.ixtedex.slide.show.components.SquareImageView;
import com.ixtedex.slide.show.components.SquareImageViewMinValue;
import com.ixtedex.slide.show.components.SquareRelativeLayout;
import com.ixtedex.slide.show.components.SquareRelativeLayoutHeight;
import com.ixtedex.slide.show.components.StickerTextArea;
import com.ixtedex.slide.show.components.WrapContentLinearLayoutManager;
import com.ixtedex.slide.show.dialogs.CropDialog;
import com.ixtedex.slide.show.dialogs.CropImageDialog;
import com.ixtedex.slide.show.dialogs.DeleteDialog;
import com.ixtedex.slide.show.dialogs.FilterDialog;
import com.ixtedex.slide.show.dialogs.FrameDialog;
import com.ixtedex.slide.show.dialogs.MusicDialog;
import com.ixtedex.slide.show.dialogs.SettingsDialog;
import com.ixtedex.slide.show.dialogs.StickersDialog;
import com.ixtedex.slide.show.dialogs.WarningDialog;
import com.ixtedex.slide.show.helpers.AsyncHelper;
import com.ixtedex.slide.show.helpers.BasicConst;
import com.ixtedex.slide.show.helpers.DragAndDrop.SimpleItemTouchHelperCallback;
import com.ixtedex.slide.show.helpers.ExifUtil;
import com.ixtedex.slide.show.helpers.IOnAsyncTaskListener;
import com.ixtedex.slide.show.helpers.ImageHelper;
import com.ixtedex.slide.show.helpers.MusicController;
import com.ixtedex.slide.show.helpers.ResourcesHelper;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.SlideshowElement;
import com.ixtedex.slide.show.models.Transition;
import com.ixtedex.slide.show.models.music.CroppedMusic;
import com.ixtedex.slide.show.models.transitions.BookOpenBottomToTopTransition;
import com.ixtedex.slide.show.models.transitions.BookOpenLeftToRightTransition;
import com.ixtedex.slide.show.models.transitions.BookOpenRightToLeftTransition;
import com.ixtedex.slide.show.models.transitions.BookOpenTopToBottomTransition;
import com.ixtedex.slide.show.models.transitions.BottomToTopTransition;
import com.ixtedex.slide.show.models.transitions.CircleTransition;
import com.ixtedex.slide.show.models.transitions.DiamondTransition;
import com.ixtedex.slide.show.models.transitions.DoubleBottomToTopTransition;
import com.ixtedex.slide.show.models.transitions.DoubleLeftToRightTransition;
import com.ixtedex.slide.show.models.transitions.DoubleRightToLeftTransition;
import com.ixtedex.slide.show.models.transitions.DoubleTopToBottomTransition;
import com.ixtedex.slide.show.models.transitions.FadeInTransition;
import com.ixtedex.slide.show.models.transitions.HeartTransition;
import com.ixtedex.slide.show.models.transitions.HexagonTransition;
import com.ixtedex.slide.show.models.transitions.HorizontalGridTransition;
import com.ixtedex.slide.show.models.transitions.LeftToRightTransition;
import com.ixtedex.slide.show.models.transitions.RightToLeftTransition;
import com.ixtedex.slide.show.models.transitions.ScaleOffTransition;
import com.ixtedex.slide.show.models.transitions.ScaleOnTransition;
import com.ixtedex.slide.show.models.transitions.SkipTransition;
import com.ixtedex.slide.show.models.transitions.SquareTransition;
import com.ixtedex.slide.show.models.transitions.StarTransition;
import com.ixtedex.slide.show.models.transitions.SunTransition;
import com.ixtedex.slide.show.models.transitions.TopToBottomTransition;
import com.ixtedex.slide.show.models.transitions.TriangleTransition;
import com.ixtedex.slide.show.models.transitions.VerticalGridTransition;
import com.ixtedex.slide.show.services.RenderService;
import com.ixtedex.slide.show.services.RenderServiceOld;
import com.nononsenseapps.filepicker.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Slideshow.ISlideshowListener supplies onPreviewStopped and onSlideChanged. StickersAdapter and
 * FramesAdapter deliver the picks made inside the sticker and frame dialogs through onStickerClick
 * and onFrameClick.
 */
public class WorkActivity extends BasicActivity implements Slideshow.ISlideshowListener, StickersAdapter.IOnStickerClickListener, FramesAdapter.IOnFramesClickListener {

    /**
     * Serves as the open/closed marker for the transitions panel: showTransitions treats the panel
     * as closed when this view's y equals the footer's y. closeTransitionsList and hideTransition
     * both return it to exactly that y.
     */
    @BindView(R.id.transitionsContainer)
    ImageView transitionsContainer;

    @BindView(R.id.transitionsList)
    RecyclerView transitionsList;

    @BindView(R.id.applyToAll)
    ImageView applyToAll;

    @BindView(R.id.random)
    ImageView random;

    /**
     * Its y is the reference line for every transitions-panel animation: open places views above
     * it, and close and hide put the container back on it.
     */
    @BindView(R.id.footer)
    public ImageView footer;

    @BindView(R.id.shop)
    ImageView shop;

    @BindView(R.id.header)
    ImageView header;

    @BindView(R.id.playButtonContainer)
    SquareRelativeLayout playButtonContainer;

    /**
     * While playing, this button is animated to the top-left corner at 0.6 scale. When paused it
     * returns to startX/startY at full scale, and its icon swaps between pause and play.
     */
    @BindView(R.id.playPauseButton)
    ImageView playPauseButton;

    @BindView(R.id.watermark)
    ImageView watermark;

    @BindView(R.id.addFilters)
    ImageView addFilters;

    @BindView(R.id.background)
    ImageView background;

    @BindView(R.id.preview)
    SquareRelativeLayoutHeight preview;

    @BindView(R.id.empty)
    ImageView empty;

    /**
     * Holds the added text and sticker images; the edit actions cap it at six. At render time its
     * drawn content becomes part of the overlay stamped onto every slide.
     */
    @BindView(R.id.stickerTextArea)
    StickerTextArea stickerTextArea;

    /**
     * Created in code during onFirstInit's onStart instead of being bound from the layout, so it
     * is null until that step runs. Both playVideo and the transition previews draw into it.
     */
    private SquareImageViewMinValue imagePreview;

    /**
     * Shows the chosen frame, or nothing after resource 0 is set. At render time it is captured as
     * the bottom layer of the overlay.
     */
    @BindView(R.id.frame)
    SquareImageView frame;

    @BindView(R.id.adView)
    RelativeLayout adView;

    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.settings)
    ImageView settings;

    @BindView(R.id.music)
    ImageView music;


    @BindView(R.id.edit)
    ImageView edit;

    @BindView(R.id.delete)
    ImageView delete;

    @BindView(R.id.done)
    ImageView done;

    @BindView(R.id.addText)
    ImageView addText;

    @BindView(R.id.addSticker)
    ImageView addSticker;

    @BindView(R.id.addFrame)
    ImageView addFrame;

    @BindView(R.id.crop)
    ImageView crop;

    @BindView(R.id.footerList)
    RecyclerView footerList;

    /**
     * Visibility is toggled by the edit button. onFirstInit hides it and pads its bottom by half
     * the edit button's height.
     */
    @BindView(R.id.editContainer)
    View editContainer;

    /**
     * Set up in onFirstInit to attach touch gestures to the footer strip through
     * SimpleItemTouchHelperCallback.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Set when the render finishes while the activity is not in front. onResume reads it, clears
     * it and opens EndActivity.
     */
    public boolean shouldOpenFinishActivity = false;


    /**
     * The dialogs are kept in fields because other callbacks look them up later. musicDialog is
     * refreshed after a song crop, and stickersDialog and frameDialog are checked for isShowing
     * before a click is accepted.
     */
    MusicDialog musicDialog;
    SettingsDialog settingsDialog;
    DeleteDialog deleteDialog;
    FilterDialog filterDialog;
    StickersDialog stickersDialog;
    FrameDialog frameDialog;
    CropDialog cropDialog;
    CropImageDialog cropImageDialog;
    @BindView(R.id.progressContainer)
    RelativeLayout progressContainer;

    /**
     * Output path taken from the ACTION_DONE extra. It is kept so that onResume can still open
     * EndActivity with it later.
     */
    String path;
    /**
     * A new filter with the three render actions is built on each tap of done.
     */
    IntentFilter filter;
    /**
     * Created when the render service is started. onBackPressed uses it, together with
     * renderInProgress, to decide whether back should ask before cancelling.
     */
    RenderHelper mRenderHelper;
    /**
     * True from the moment the render service starts until a done or error broadcast arrives, or
     * the user cancels from the back dialog.
     */
    public boolean renderInProgress = false;

    /**
     * Handles the render service's progress, done and error actions. Any intent without an action
     * is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && intent.getAction() != null) {
                final String action = intent.getAction();
                switch (action) {
                    // A progress intent with no "progress" extra passes -1 to updateProgress.
                    case RenderService.ACTION_PROGRESS:
                        if(mRenderHelper!=null) {
                            mRenderHelper.updateProgress(intent.getIntExtra("progress", -1));
                        }
                        Log.i("ACTION",""+intent.getIntExtra("progress", -1));
                        break;
                    // Done clears the render flag and ends the helper's progress display before
                    // moving on to the result screen.
                    case RenderService.ACTION_DONE:
                        renderInProgress=false;
                        Log.i("ACTION",RenderService.ACTION_DONE);
                        if(mRenderHelper!=null) {
                            mRenderHelper.updateFinished();
                        }
                        // The path is stored in a field first, so that the deferred route through
                        // onResume has it too. The singleton is also given this activity.
                        path = intent.getStringExtra("path");
                        BasicConst.getInstance().mWorkActivity = WorkActivity.this;
                        // isActivityActive is true only between onResume and onPause. In the
                        // foreground the app's notifications are cleared and EndActivity opens at
                        // once; otherwise the launch waits for the next onResume.
                        if (isActivityActive) {
                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            if (null != notificationManager)
                                notificationManager.cancelAll();
                            startActivity(EndActivity.getIntent(WorkActivity.this, path));


                        } else {
                            shouldOpenFinishActivity = true;
                        }
                        break;
                    // An error resets the flag and the helper display, but mRenderHelper stays
                    // set. A later back press therefore takes the plain back path, because
                    // renderInProgress is false.
                    case RenderService.ACTION_ERROR:
                        Log.i("ACTION",""+intent.getIntExtra("progress", -1));
                        renderInProgress=false;
                        if(mRenderHelper!=null) {
                            mRenderHelper.updateFinished();
                        }
                        break;
                }
            }
        }
    };


    /**
     * Resting position of the play button, read in onFirstInit after layout and used by
     * onStopAnimationPlayButton. Both stay 0 until that point.
     */
    int startX;
    int startY;

    /**
     * Static target of the delete button: STICKER deletes the last sticker or text, IMAGE deletes
     * the selected slide. It starts as IMAGE, and showDeleteDialog resets it to IMAGE once no
     * stickers remain.
     */
    public static int LAST_SELECTED = 1;
    public static final int STICKER = 0;
    public static final int IMAGE = 1;

    /**
     * ButterKnife routes the five edit buttons here. Each dialog path shows its dialog, attaches a
     * dismiss handler and then pauses playback, so the preview is stopped while the dialog is
     * open.
     */
    @OnClick({R.id.crop, R.id.addFilters, R.id.addText, R.id.addFrame, R.id.addSticker})
    public void onItemFromEditClickListener(View view) {
        switch (view.getId()) {
            case R.id.crop:
                // Assumes SlideshowAdapter.currentSelected points at an image element; the cast to
                // ImagePreview requires it.
                ImagePreview image = (ImagePreview) Slideshow.getInstance().elements.get(SlideshowAdapter.currentSelected);

                cropImageDialog = new CropImageDialog(this,image);
                if (null != cropImageDialog.getWindow()) {
                    cropImageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    cropImageDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                cropImageDialog.show();
                // After cropping, the selected image's preview is rebuilt, the footer thumbnails
                // are redrawn and playback resumes.
                cropImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshPreview(SlideshowAdapter.currentSelected);
                        mSlideshowAdapter.notifyDataSetChanged();
                        playVideo();
                    }
                });
                pauseVideo();
                break;
            case R.id.addFilters:
                // Reads the selected image's nativeBitmap. If it is null, as it is after onStop
                // has released it, no filter dialog opens.
                Bitmap bitmap = ((ImagePreview) Slideshow.getInstance().elements.get(SlideshowAdapter.currentSelected)).nativeBitmap;
                if (null != bitmap) {
                    // The filter dialog works on a copy scaled to 20% per side: for example,
                    // 1000x800 becomes 200x160, so previewing filters stays light.
                    Bitmap filterBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.2f), (int) (bitmap.getHeight() * 0.2f), true);
                    filterDialog = new FilterDialog(this, filterBitmap);
                    if (null != filterDialog.getWindow()) {
                        filterDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        filterDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    filterDialog.show();
                    filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // A null selectedFilter means the dialog closed without a choice, and
                            // nothing else happens. Playback also stays paused on this path, since
                            // no dismiss handler here calls playVideo.
                            if (((FilterDialog) dialog).selectedFilter != null) {
                                final GPUImageFilter filter = ((FilterDialog) dialog).selectedFilter;
                                // A second dialog asks for the scope. Its myType, read after
                                // dismissal, selects one of the two branches.
                                WarningDialog warningDialog = new WarningDialog(WorkActivity.this, WarningDialog.FILTER);
                                if (null != warningDialog.getWindow()) {
                                    warningDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    warningDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                }
                                warningDialog.show();
                                warningDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // VIDEO applies the filter to all images and PHOTO only
                                        // to the current one; any other value does nothing.
                                        switch (((WarningDialog) dialog).myType) {
                                            // apply the filter to every image
                                            case WarningDialog.VIDEO:
                                                new AsyncHelper(new IOnAsyncTaskListener() {


                                                    @Override
                                                    public void onStart() {
                                                        progressContainer.setVisibility(View.VISIBLE);
                                                    }

                                                    @Override
                                                    public void inProgress() {

                                                        // Transitions are skipped. Each image gets its own
                                                        // GPUImage that shares the one chosen filter
                                                        // instance, and its square bitmap is rebuilt from
                                                        // the filtered bitmap.
                                                        for (int i = 0; i < Slideshow.getInstance().elements.size(); i++) {
                                                            if (Slideshow.getInstance().elements.get(i) instanceof ImagePreview) {
                                                                GPUImage gpuImage = new GPUImage(WorkActivity.this);
                                                                gpuImage.setFilter(filter);
                                                                ((ImagePreview) Slideshow.getInstance().elements.get(i)).gpuImage = gpuImage;
                                                                ((ImagePreview) Slideshow.getInstance().elements.get(i)).generateSquareBitmap(((ImagePreview) Slideshow.getInstance().elements.get(i)).getBitmapWithFilterApplied(),getApplicationContext());
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        // Runs after the loop, so both the preview and the
                                                        // thumbnails reflect the filtered images.
                                                        refreshPreview(SlideshowAdapter.currentSelected);
                                                        progressContainer.setVisibility(View.GONE);
                                                        mSlideshowAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                                break;
                                            // apply the filter to the selected image only
                                            case WarningDialog.PHOTO:
                                                new AsyncHelper(new IOnAsyncTaskListener() {


                                                    @Override
                                                    public void onStart() {
                                                        progressContainer.setVisibility(View.VISIBLE);
                                                    }

                                                    @Override
                                                    public void inProgress() {

                                                        // Same steps as the VIDEO branch, limited to the
                                                        // element at currentSelected.
                                                        GPUImage gpuImage = new GPUImage(WorkActivity.this);
                                                        gpuImage.setFilter(filter);
                                                        ImagePreview imagePreview = (ImagePreview) Slideshow.getInstance().elements.get(SlideshowAdapter.currentSelected);
                                                        imagePreview.gpuImage = gpuImage;
                                                        imagePreview.generateSquareBitmap(imagePreview.getBitmapWithFilterApplied(),getApplicationContext());

                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        progressContainer.setVisibility(View.GONE);
                                                        refreshPreview(SlideshowAdapter.currentSelected);
                                                        mSlideshowAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // Pauses only after the dialog is shown and the handler is attached; this step
                    // is skipped when there was no bitmap to filter.
                    pauseVideo();
                }
                break;
            case R.id.addText:
                // Text and stickers share the six-item cap on stickerTextArea. The finished text
                // comes back through onActivityResult with TEXT_ACTIVITY, and this path does not
                // pause playback.
                if (stickerTextArea.getNumOfImages() < 6)
                    startActivityForResult(TextActivity.getIntent(this), BasicConst.TEXT_ACTIVITY);
                else Toast.makeText(this, getString(R.string.max_stickers), Toast.LENGTH_SHORT).show();
                break;
            case R.id.addSticker:
                // The sticker itself is added in onStickerClick while this dialog is still
                // showing; dismissal only resumes playback.
                if (stickerTextArea.getNumOfImages() < 6) {
                    stickersDialog = new StickersDialog(this);
                    if (null != stickersDialog.getWindow()) {
                        stickersDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        stickersDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    stickersDialog.show();
                    stickersDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            playVideo();
                        }
                    });
                    pauseVideo();
                } else Toast.makeText(this, getString(R.string.max_stickers), Toast.LENGTH_SHORT).show();
                break;
            case R.id.addFrame:
                // Frames have no count limit because only one frame shows at a time. The pick
                // arrives through onFrameClick.
                frameDialog = new FrameDialog(this);
                if (null != frameDialog.getWindow()) {
                    frameDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    frameDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                frameDialog.show();
                frameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        playVideo();
                    }
                });
                pauseVideo();
                break;
        }
    }

    /**
     * Only binds views, wires the click handlers, sets both strips to horizontal layout managers
     * and handles the watermark. Loading the slides happens in onFirstInit. The back label
     * registered with initInterstitial is the action key later matched in onInterstitialClosed and
     * onInterstitialFailed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        ButterKnife.bind(this);
        setOnClickListeners();
        transitionsList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        footerList.setLayoutManager(new WrapContentLinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        initDrawable();
        if (!getResources().getBoolean(R.bool.hasWatermark))
            watermark.setVisibility(View.GONE);
        else
            watermark.setImageResource(getRes("watermark"));

        initInterstitial(getString(R.string.back));


    }

    /**
     * Puts the play icon on the button; the first playVideo swaps it to pause.
     */
    public void initDrawable() {
        playPauseButton.setImageResource(getRes("play_btn"));
    }


    /**
     * Maps an index from 0 to 25 to a transition type, and any other value falls back to
     * FadeInTransition, the same type as index 4. For example, getTransition(11) yields a
     * SkipTransition. Each call builds a new instance, so no two slots share one object, and
     * callers set the duration themselves.
     */
    private Transition getTransition(int type) {
        switch (type) {
            case 0:
                return new CircleTransition();
            case 1:
                return new DiamondTransition();
            case 2:
                return new TopToBottomTransition();
            case 3:
                return new DoubleTopToBottomTransition();
            case 4:
                return new FadeInTransition();
            case 5:
                return new HeartTransition();
            case 6:
                return new HexagonTransition();
            case 7:
                return new RightToLeftTransition();
            case 8:
                return new DoubleRightToLeftTransition();
            case 9:
                return new LeftToRightTransition();
            case 10:
                return new DoubleLeftToRightTransition();
            case 11:
                return new SkipTransition();
            case 12:
                return new SquareTransition();
            case 13:
                return new StarTransition();
            case 14:
                return new SunTransition();
            case 15:
                return new TriangleTransition();
            case 16:
                return new BottomToTopTransition();
            case 17:
                return new DoubleBottomToTopTransition();
            case 18:
                return new ScaleOffTransition();
            case 19:
                return new ScaleOnTransition();
            case 20:
                return new BookOpenBottomToTopTransition();
            case 21:
                return new BookOpenLeftToRightTransition();
            case 22:
                return new BookOpenRightToLeftTransition();
            case 23:
                return new BookOpenTopToBottomTransition();
            case 24:
                return new VerticalGridTransition();
            case 25:
                return new HorizontalGridTransition();
        }

        return new FadeInTransition();
    }

    /**
     * The empty click handler makes the progress overlay consume taps, so controls underneath
     * don't react while background work runs. Most buttons share mOnClickListener, which
     * dispatches by view id.
     */
    private void setOnClickListeners() {
        progressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        back.setOnClickListener(mOnClickListener);
        settings.setOnClickListener(mOnClickListener);
        music.setOnClickListener(mOnClickListener);
        playPauseButton.setOnClickListener(mOnClickListener);
        applyToAll.setOnClickListener(mOnClickListener);
        random.setOnClickListener(mOnClickListener);
        edit.setOnClickListener(mOnClickListener);
        delete.setOnClickListener(mOnClickListener);
        done.setOnClickListener(mOnClickListener);
        transitionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTransition();
            }
        });
    }

    /**
     * Renders a view into an ARGB_8888 bitmap of the view's own size after calling layout with
     * that same size. It returns null when the view has not been measured, meaning its width or
     * height is 0.
     */
    public Bitmap loadBitmapFromView(View v) {
        Bitmap b = null;
        int width = v.getWidth();
        int height = v.getHeight();
        if (width > 0 && height > 0) {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getWidth(), v.getHeight());
            v.draw(c);
        }
        return b;
    }

    // Combines frame, stickers and watermark into one overlay drawn over every slide.
    private void createOverAllImage() {
        // Each layer is stretched onto the whole IMAGE_W_H square, because the source rect is null
        // and the destination is the full square. The draw order puts the frame at the bottom,
        // stickers over it and the watermark on top.
        Slideshow.getInstance().overAllImage = Bitmap.createBitmap(BasicConst.IMAGE_W_H, BasicConst.IMAGE_W_H, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(Slideshow.getInstance().overAllImage);
        c.drawBitmap(loadBitmapFromView(frame), null, new RectF(0, 0, BasicConst.IMAGE_W_H, BasicConst.IMAGE_W_H), null);
        c.drawBitmap(loadBitmapFromView(stickerTextArea), null, new RectF(0, 0, BasicConst.IMAGE_W_H, BasicConst.IMAGE_W_H), null);
        App.drawWatermark(c);
    }

    /**
     * Draws the overlay onto the given bitmap in place and returns that same object, so the bitmap
     * must be mutable. Callers pass copy(config, true) for that reason. On a bitmap larger than
     * IMAGE_W_H, the overlay covers only the top-left square.
     */
    private Bitmap concatenateOverAllBitmapToSlideshowImage(Bitmap bitmap) {
        Canvas c = new Canvas(bitmap);
        c.drawBitmap(Slideshow.getInstance().overAllImage, null, new RectF(0, 0, BasicConst.IMAGE_W_H, BasicConst.IMAGE_W_H), null);
        return bitmap;
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.playPauseButton:
                    // Toggles according to the Slideshow singleton's isPlaying flag.
                    if (!Slideshow.getInstance().isPlaying)
                        playVideo();
                    else
                        pauseVideo();
                    break;
                case R.id.delete:
                    switch (LAST_SELECTED) {
                        case STICKER:
                            if(stickerTextArea.getLastImage()!=null) {
                                // Passes the last sticker's bitmap so the dialog can show it; the
                                // removal itself happens in showDeleteDialog on confirmation.
                                showDeleteDialog(stickerTextArea.getLastImage().b);
                            }
                            break;
                        case IMAGE:
                            pauseVideo();
                            // Images and transitions alternate, so more than one element means at
                            // least two images. The last remaining image can't be deleted.
                            if (Slideshow.getInstance().elements.size() > 1) {
                                if (Slideshow.getInstance().elements.get(SlideshowAdapter.currentSelected) instanceof ImagePreview) {
                                    showDeleteDialog(((ImagePreview) Slideshow.getInstance().elements.get(SlideshowAdapter.currentSelected)).bitmap);
                                    // Runs right after the dialog is shown, before the user
                                    // answers. The refresh after an actual deletion happens in the
                                    // dismiss handler.
                                    if (!Slideshow.getInstance().isPlaying)
                                        refreshPreview(SlideshowAdapter.currentSelected);
                                }
                            }else Toast.makeText(WorkActivity.this, getString(R.string.no_images_editor), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                case R.id.applyToAll:
                    // mTransitionsAdapter is null until showTransitions first opens the panel, so
                    // before that the button does nothing. Every transition slot gets a fresh
                    // instance of the currently highlighted type, with the current transition
                    // duration.
                    if (null != mTransitionsAdapter) {

                        for (int i = 0; i < Slideshow.getInstance().elements.size(); i++) {
                            if (Slideshow.getInstance().elements.get(i) instanceof Transition) {
                                Transition t = getTransition(mTransitionsAdapter.currentPosition);
                                t.duration = Slideshow.getInstance().getTransitionDuration();
                                Slideshow.getInstance().elements.set(i, t);
                            }
                        }
                        mSlideshowAdapter.notifyDataSetChanged();
                        mTransitionsAdapter.notifyDataSetChanged();
                        transitionsList.invalidate();
                    }
                    break;
                case R.id.music:
                    // The dialog's window is sized after show() here, unlike the other dialogs.
                    // Playback resumes when it is dismissed.
                    musicDialog = new MusicDialog(WorkActivity.this);
                    musicDialog.show();
                    musicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            playVideo();
                        }
                    });
                    if (null != musicDialog.getWindow()) {
                        musicDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        musicDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    pauseVideo();
                    break;
                case R.id.random:
                    if (null != mTransitionsAdapter) {
                        for (int i = 0; i < Slideshow.getInstance().elements.size(); i++) {
                            if (Slideshow.getInstance().elements.get(i) instanceof Transition) {
                                // Each slot draws its own index from 0 to 25. When the slot whose
                                // panel is open changes, the panel's highlight follows the new
                                // type.
                                int t = new Random().nextInt(26);
                                Transition transition = getTransition(t);
                                transition.duration = Slideshow.getInstance().getTransitionDuration();
                                Slideshow.getInstance().elements.set(i, transition);
                                if (lastClickedPosition == i)
                                    mTransitionsAdapter.currentPosition = t;
                            }
                        }
                        mSlideshowAdapter.notifyDataSetChanged();
                        mTransitionsAdapter.notifyDataSetChanged();
                        transitionsList.invalidate();
                    }
                    break;
                case R.id.settings:
                    settingsDialog = new SettingsDialog(WorkActivity.this);
                    if (null != settingsDialog.getWindow()) {
                        settingsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        settingsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    settingsDialog.show();
                    settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            playVideo();
                        }
                    });
                    pauseVideo();
                    break;
                case R.id.edit:
                    // Toggles only between VISIBLE and GONE.
                    if (editContainer.getVisibility() == View.VISIBLE)
                        editContainer.setVisibility(View.GONE);
                    else
                        editContainer.setVisibility(View.VISIBLE);
                    break;
                case R.id.done:
                    // The receiver is registered both with the system and with
                    // LocalBroadcastManager on every tap of done, so progress can arrive on either
                    // path. An earlier local registration is dropped first, so each event arrives
                    // once; onDestroy unregisters both.
                    filter = new IntentFilter();
                    filter.addAction(RenderService.ACTION_PROGRESS);
                    filter.addAction(RenderService.ACTION_DONE);
                    filter.addAction(RenderService.ACTION_ERROR);
                    ContextCompat.registerReceiver(WorkActivity.this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
                    LocalBroadcastManager.getInstance(WorkActivity.this).unregisterReceiver(receiver);
                    LocalBroadcastManager.getInstance(WorkActivity.this).registerReceiver(receiver, filter);

                    // Preparation runs only when storage permission is granted; a denial does
                    // nothing further, although the receiver is already registered by then.
                    checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE, BasicConst.REQUEST_EXTERNAL_STORAGE_CODE,
                            getString(R.string.permission_storage),
                            getString(R.string.permission_storage_save_settings), new IPermissionInterface() {
                                @Override
                                public void permissionAllowed() {
                                    new AsyncHelper(new IOnAsyncTaskListener() {


                                        @Override
                                        public void onStart() {
                                            progressContainer.setVisibility(View.VISIBLE);
                                            // Runs before inProgress so the overlay exists before
                                            // any image is stamped with it. It needs the frame and
                                            // sticker views to have been laid out.
                                            createOverAllImage();
                                        }

                                        @Override
                                        public void inProgress() {
                                            // Deletes everything under the app-named folder on
                                            // external storage, then empties both render lists so
                                            // a repeated render does not add to the previous one.
                                            DeleteRecursive(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + App.getApplicationName(getApplicationContext()) + File.separator));
                                            Slideshow.getInstance().bitmapsToSave.clear();
                                            Slideshow.getInstance().mTransitions.clear();
                                            // Keeps element order: images become overlaid mutable
                                            // copies, leaving the originals untouched, and every
                                            // other element is treated as a transition.
                                            for (SlideshowElement el : Slideshow.getInstance().elements) {
                                                if (el instanceof ImagePreview) {
                                                    Slideshow.getInstance().bitmapsToSave.add(concatenateOverAllBitmapToSlideshowImage(((ImagePreview) el).bitmap.copy(((ImagePreview) el).bitmap.getConfig(), true)));
                                                } else {
                                                    Slideshow.getInstance().mTransitions.add((Transition) el);
                                                }
                                            }

                                            // When the build enables a closing slide, the
                                            // last_frame resource is decoded, copied and stamped
                                            // with the same overlay.
                                            if (getResources().getBoolean(R.bool.hasLastSlide)) {
                                                Bitmap bmp = BitmapFactory.decodeResource(getResources(), ResourcesHelper.getRes("last_frame", getApplicationContext()));
                                                Slideshow.getInstance().bitmapsToSave.add(concatenateOverAllBitmapToSlideshowImage(bmp.copy(bmp.getConfig(), true)));
                                            }

                                        }

                                        @Override
                                        public void onFinish() {
                                            progressContainer.setVisibility(View.GONE);


                                            // The helper is bound to the renderHelper view before
                                            // the flag is set. API 26 and above use
                                            // RenderService.startService; older versions start
                                            // RenderServiceOld. initNative then requests a native
                                            // ad, which arrives in onNativeLoaded.
                                            mRenderHelper = new RenderHelper(findViewById(R.id.renderHelper));
                                            renderInProgress = true;
                                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                                                RenderService.startService(WorkActivity.this);
                                            }else{
                                                startService(RenderServiceOld.getIntent(WorkActivity.this));
                                            }
                                            initNative();
                                        }
                                    });
                                }

                                @Override
                                public void permissionDenied() {

                                }
                            });
                    break;
            }
        }
    };
    /**
     * True between onResume and onPause. The receiver reads it to decide whether EndActivity opens
     * now or waits.
     */
    boolean isActivityActive  =false;

    /**
     * Deletes children before their parent, because a directory must be empty before it can be
     * deleted. A null listFiles result is skipped, and failed deletes are ignored.
     */
    void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children)
                    DeleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Adds a new ad view to nativeContainerR on every call.
        RelativeLayout v = findViewById(R.id.nativeContainerR);
        v.addView(populateUnifiedNativeAdView(unifiedNativeAd, false));
    }

    /**
     * Starts the Slideshow on the preview view, moves the button to its playing pose, and sets the
     * current music file from BasicConst before calling playSong.
     */
    private void playVideo() {
        Slideshow.getInstance().start(imagePreview);
        onStartAnimationPlayButton();
        MusicController.getInstance().setMusicFile(BasicConst.getInstance().currentMusic);
        MusicController.getInstance().playSong();
    }

    /**
     * Reverses playVideo: stops the Slideshow, returns the button to its resting pose and pauses
     * the music.
     */
    private void pauseVideo() {
        Slideshow.getInstance().stop();
        onStopAnimationPlayButton();
        MusicController.getInstance().pauseMusic();
    }

    /**
     * Fills, shows and pauses the same way as the other dialogs. The handler below changes nothing
     * unless the dialog reports isDeleted.
     */
    private void showDeleteDialog(Bitmap bitmap) {
        deleteDialog = new DeleteDialog(WorkActivity.this, bitmap);
        if (null != deleteDialog.getWindow()) {
            deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            deleteDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        deleteDialog.show();
        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (((DeleteDialog) dialog).isDeleted) {
                    switch (LAST_SELECTED) {
                        case STICKER:
                            // Removes only the most recently added sticker or text. Once none are
                            // left, LAST_SELECTED returns to IMAGE so the next delete targets
                            // slides.
                            if(stickerTextArea.getLastImage()!=null) {
                                stickerTextArea.removeLastImage();
                                stickerTextArea.invalidate();
                            }
                            if(stickerTextArea.getNumOfImages()<=0) {
                                LAST_SELECTED = IMAGE;
                            }
                            break;
                        case IMAGE:
                            // Removes the image, then one neighbouring transition to keep the
                            // alternation. For example, [I0,T0,I1,T1,I2] with selection 2 becomes
                            // [I0,T0,T1,I2]; 2-1=1 is greater than 0, so T0 is dropped, leaving
                            // [I0,T1,I2] with I2 now at index 2.
                            Slideshow.getInstance().elements.get(SlideshowAdapter.currentSelected).recycle();
                            Slideshow.getInstance().elements.remove(SlideshowAdapter.currentSelected);
                            if (SlideshowAdapter.currentSelected - 1 > 0) {
                                if (Slideshow.getInstance().elements.get(SlideshowAdapter.currentSelected - 1) instanceof Transition)
                                    Slideshow.getInstance().elements.remove(SlideshowAdapter.currentSelected - 1);
                            } else {
                                // With selection 0, the transition that slid into index 0 is
                                // removed instead: [I0,T0,I1] becomes [T0,I1] and then [I1].
                                if (SlideshowAdapter.currentSelected < Slideshow.getInstance().elements.size()) {
                                    if (Slideshow.getInstance().elements.get(SlideshowAdapter.currentSelected) instanceof Transition)
                                        Slideshow.getInstance().elements.remove(SlideshowAdapter.currentSelected);
                                }
                            }

                            // Clamps the selection after a deletion at the end. For example,
                            // [I0,T0,I1] with selection 2 ends as [I0], and the selection becomes
                            // 0.
                            if (SlideshowAdapter.currentSelected >= Slideshow.getInstance().elements.size()) {
                                SlideshowAdapter.currentSelected = Slideshow.getInstance().elements.size() - 1;
                                if (SlideshowAdapter.currentSelected < 0)
                                    SlideshowAdapter.currentSelected = 0;
                            }

                            refreshPreview(SlideshowAdapter.currentSelected);
                            mSlideshowAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            }
        });
        pauseVideo();
    }

    public void addNewImage() {
        // The picked paths come back through onActivityResult with NEW_IMAGES; the transitions
        // panel is closed first.
        startActivityForResult(AddNewPhotoActivity.getActivityIntent(this), BasicConst.NEW_IMAGES);
        closeTransitionsList();
    }

    /**
     * Rebuilds the square bitmap of element i with its filter applied and shows it. Any exception,
     * such as i pointing at a transition or past the end, is swallowed and the preview keeps its
     * old image.
     */
    private void refreshPreview(int i) {
        try {
            ImagePreview image = (ImagePreview) Slideshow.getInstance().elements.get(i);
            imagePreview.setImageBitmap(image.generateSquareBitmap(image.getBitmapWithFilterApplied(),getApplicationContext()));
        } catch (Exception e) {

        }
    }

    public void onStartAnimationPlayButton() {
        // Moves the button to (0,0) at 0.6 scale over 300 ms. The pause icon is set at once, not
        // when the animation ends.
        ObjectAnimator animX = ObjectAnimator.ofFloat(playPauseButton, "x", 0);
        ObjectAnimator animY = ObjectAnimator.ofFloat(playPauseButton, "y", 0);
        ObjectAnimator animSX = ObjectAnimator.ofFloat(playPauseButton, "scaleX", 0.6f);
        ObjectAnimator animSY = ObjectAnimator.ofFloat(playPauseButton, "scaleY", 0.6f);
        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(animX, animY, animSX, animSY);
        animation.setDuration(300);
        animation.start();
        playPauseButton.setImageResource(getRes("pause_btn"));
    }

    public void onStopAnimationPlayButton() {
        // Returns the button to the position saved in onFirstInit at full scale over 300 ms, and
        // shows the play icon.
        ObjectAnimator animX = ObjectAnimator.ofFloat(playPauseButton, "x", startX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(playPauseButton, "y", startY);
        ObjectAnimator animSX = ObjectAnimator.ofFloat(playPauseButton, "scaleX", 1f);
        ObjectAnimator animSY = ObjectAnimator.ofFloat(playPauseButton, "scaleY", 1f);
        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(animX, animY, animSX, animSY);
        animation.setDuration(300);
        animation.start();
        playPauseButton.setImageResource(getRes("play_btn"));
    }


    /**
     * Unlike pauseVideo, this does not call Slideshow.stop; it only resets the button and pauses
     * the music.
     */
    @Override
    public void onPreviewStopped() {
        onStopAnimationPlayButton();
        MusicController.getInstance().pauseMusic();
    }


    /**
     * Keeps the footer selection in step with the playing slide. A null adapter, before
     * onFirstInit finishes, is skipped, and errors are swallowed.
     */
    @Override
    public void onSlideChanged(final int slideIndex) {
        try {
            if (mSlideshowAdapter != null) {
                mSlideshowAdapter.setSelection(slideIndex);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only when the activity is finishing: each image's nativeBitmap is recycled, if that hasn't
     * been done yet, and set to null. Other bitmaps are left alone here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            if (Slideshow.getInstance().elements != null && Slideshow.getInstance().elements.size() > 0) {
                for (int i = 0; i < Slideshow.getInstance().elements.size(); i++) {
                    if (Slideshow.getInstance().elements.get(i) instanceof ImagePreview) {
                        ImagePreview el = (ImagePreview) Slideshow.getInstance().elements.get(i);
                        if (el != null && el.nativeBitmap != null) {
                            if (!el.nativeBitmap.isRecycled())
                                el.nativeBitmap.recycle();
                            el.nativeBitmap = null;
                        }
                    }
                }
            }
        }
    }


    /**
     * Dispatches on three request codes: a chosen music file, finished text from TextActivity, and
     * new images. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BasicConst.FILE_SELECT_CODE && resultCode == Activity.RESULT_OK) {
            // Assumes data is present whenever RESULT_OK comes with FILE_SELECT_CODE.
            Uri uri = data.getData();
            if (null != uri && null != uri.getPath()) {
                File f = Utils.getFileForUri(uri);
                CroppedMusic music = new CroppedMusic();
                music.originalPath = f.getAbsolutePath();
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                // Metadata is read through the file's descriptor. Failures are only logged here
                // and are handled by the duration check below.
                try (FileInputStream in = new FileInputStream(f.getAbsolutePath())) {
                    metaRetriever.setDataSource(in.getFD());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                // A file that gives no duration, as after a failed setDataSource, can't be cropped.
                String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (null == duration) {
                    Toast.makeText(this, R.string.song_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The duration key gives milliseconds as a decimal string, parsed into a long.
                music.duration = Long.parseLong(duration);
                music.artist = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                // The name becomes "Title - Artist", or only the title when there is no artist.
                // With no title at all, "Song" plus the current millisecond time is used.
                if (null != metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    music.name = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) + (null != music.artist ? " - " + music.artist : "");
                else {
                    music.name = "Song" + Calendar.getInstance().getTimeInMillis();
                }
                // After cropping, an open music dialog reloads its list so the new song appears.
                cropDialog = new CropDialog(this, music);
                cropDialog.show();
                cropDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (null != musicDialog && musicDialog.isShowing())
                            musicDialog.refresh();
                    }
                });
            }
        } else if (requestCode == BasicConst.TEXT_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // The text result travels through the BasicConst singleton rather than the intent. It
            // is added with 2, where stickers pass 1, and at the position stored in the text
            // options.
            if (null != BasicConst.getInstance().mTextOptions) {
                KeyboardController.TextOptions options = BasicConst.getInstance().mTextOptions;
                if (null != BasicConst.getInstance().currentTextBitmap) {
                    stickerTextArea.addImage(BasicConst.getInstance().currentTextBitmap, 2, options.mPosition);
                }
            }
        } else if (requestCode == BasicConst.NEW_IMAGES && resultCode == Activity.RESULT_OK) {
            if (null != data && null != data.getExtras()) {
                final ArrayList<String> newImages = data.getExtras().getStringArrayList("result");
                // A missing or empty "result" list leaves the slideshow unchanged.
                if (newImages != null && newImages.size() > 0) {
                    new AsyncHelper(new IOnAsyncTaskListener() {


                        @Override
                        public void onStart() {
                            progressContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void inProgress() {
                            for (int i = 0; i < newImages.size(); i++) {
                                ImagePreview imagePreview = new ImagePreview();
                                imagePreview.duration = Slideshow.getInstance().getImageDuration();
                                imagePreview.path = newImages.get(i);
                                // Decodes a sampled bitmap with a 200*(App.scale+0.5) bound per
                                // side, for example 500 when scale is 2, and then rotates it by
                                // the file's EXIF data. A path that fails to decode is skipped
                                // along with its transition.
                                imagePreview.nativeBitmap = ExifUtil.rotateBitmap(newImages.get(i), ImageHelper.decodeSampledBitmapFromResource(newImages.get(i), (int) (200 * (App.scale + 0.5f)), (int) (200 * (App.scale + 0.5f))));
                                if (null != imagePreview.nativeBitmap) {
                                    imagePreview.generateSquareBitmap(imagePreview.nativeBitmap,getApplicationContext());
                                    // The transition is added before its image because the list
                                    // already ends on an image, so the alternation holds.
                                    Slideshow.getInstance().elements.add(getTransition(new Random().nextInt(26)));
                                    Slideshow.getInstance().elements.add(imagePreview);
                                }
                            }
                            // elementsCount becomes the full list size, transitions included.
                            Slideshow.getInstance().elementsCount = Slideshow.getInstance().elements.size();
                        }

                        @Override
                        public void onFinish() {
                            progressContainer.setVisibility(View.GONE);
                            refreshPreview(SlideshowAdapter.currentSelected);
                            mSlideshowAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }


    SlideshowAdapter mSlideshowAdapter;
    TransitionsAdapter mTransitionsAdapter;

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        new AsyncHelper(new IOnAsyncTaskListener() {


            @Override
            public void onStart() {
                progressContainer.setVisibility(View.VISIBLE);
                // The preview view is created and added to the preview layout, filling it, before
                // any image is loaded.
                imagePreview = new SquareImageViewMinValue(getApplicationContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imagePreview.setLayoutParams(layoutParams);
                preview.addView(imagePreview);
            }

            @Override
            public void inProgress() {
                // When the intent carries no paths, the existing elements are left as they were.
                ArrayList<String> newImages = getIntent().getStringArrayListExtra("result");
                if (newImages != null && newImages.size() > 0) {
                    Slideshow.getInstance().elements.clear();
                    // elementsCount is set to the number of paths, including any that later fail
                    // to decode.
                    Slideshow.getInstance().elementsCount = newImages.size();
                    for (int i = 0; i < newImages.size(); i++) {
                        ImagePreview imagePreview = new ImagePreview();
                        imagePreview.duration = Slideshow.getInstance().getImageDuration();
                        imagePreview.path = newImages.get(i);
                        imagePreview.nativeBitmap = ExifUtil.rotateBitmap(newImages.get(i), ImageHelper.decodeSampledBitmapFromResource(newImages.get(i), (int) (200 * (App.scale + 0.5f)), (int) (200 * (App.scale + 0.5f))));
                        if (null != imagePreview.nativeBitmap) {
                            imagePreview.generateSquareBitmap(imagePreview.nativeBitmap,getApplicationContext());
                            Slideshow.getInstance().elements.add(imagePreview);
                            Slideshow.getInstance().elements.add(getTransition(new Random().nextInt(26)));
                        }
                    }
                    // Every loaded image is appended with a transition after it, so the last
                    // element is always a trailing transition; removing it leaves the list
                    // alternating image, transition, image and ending on an image. If no image
                    // decoded, the list stays empty.
                    if (!Slideshow.getInstance().elements.isEmpty())
                        Slideshow.getInstance().elements.remove(Slideshow.getInstance().elements.size() - 1);
                }
            }

            @Override
            public void onFinish() {
                // Built in onFinish so that the footer has been measured; each item is 80% of the
                // footer height, for example 200 px gives 160 px.
                mSlideshowAdapter = new SlideshowAdapter(WorkActivity.this, (int) (footerList.getHeight() * 0.8f));
                footerList.setAdapter(mSlideshowAdapter);
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mSlideshowAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(footerList);
                // The empty view's height and the edit area's bottom padding both use half the
                // edit button's height.
                empty.getLayoutParams().height = edit.getHeight() / 2;
                editContainer.setPadding(0, 0, 0, edit.getHeight() / 2);
                editContainer.setVisibility(View.GONE);


                // Build flags decide whether crop and filters are offered. If a flag can't be
                // read, the layout's visibility stays.
                try {
                    crop.setVisibility(getResources().getBoolean(R.bool.hasCrop) ? View.VISIBLE : View.GONE);
                    addFilters.setVisibility(getResources().getBoolean(R.bool.hasFilters) ? View.VISIBLE : View.GONE);
                } catch (Exception e) {

                }
                // The sticker area's laid-out size is stored in its own fields.
                stickerTextArea.myWidth = stickerTextArea.getWidth();
                stickerTextArea.myHeight = stickerTextArea.getHeight();
                progressContainer.setVisibility(View.GONE);
                // With no photo that decoded there is nothing to edit.
                if (Slideshow.getInstance().elements.isEmpty()) {
                    Toast.makeText(WorkActivity.this, R.string.no_images_editor, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // Shows the first element, which is an image because the list never starts with a
                // transition.
                imagePreview.setImageBitmap(((ImagePreview) Slideshow.getInstance().elements.get(0)).bitmap);
                // The button's resting position is recorded before playVideo moves it away.
                startX = (int) playPauseButton.getX();
                startY = (int) playPauseButton.getY();
                playVideo();
            }
        });


    }

    /**
     * Slideshow index of the transition whose panel was opened last; it is 0 until the first
     * opening.
     */
    int lastClickedPosition;

    /**
     * position must index a transition. A closed panel opens and plays that transition. Tapping
     * the same slot again closes the panel without playing, and tapping another slot swaps the
     * adapter and plays.
     */
    public void showTransitions(int position) {
        pauseVideo();
        refreshPreview(SlideshowAdapter.currentSelected);
        if (transitionsContainer.getY() == footer.getY()) {
            openTransitionsList();
            setTransitionAdapter(position, true);
        } else {
            if (position == lastClickedPosition) {
                closeTransitionsList();
                setTransitionAdapter(position, false);
            } else {
                setTransitionAdapter(position, true);
            }
        }
        lastClickedPosition = position;
    }

    /**
     * Lifts the container and list to sit just above the footer, with apply-to-all and random
     * above them, over 250 ms. For example, with the footer at y=1600 and a container height of
     * 200, the container goes to 1400; a 100-high random button goes to 1300.
     */
    private void openTransitionsList() {
        ObjectAnimator transitionsContainerAnim = ObjectAnimator.ofFloat(transitionsContainer, "y", footer.getY() - transitionsContainer.getHeight());
        ObjectAnimator transitionsListAnim = ObjectAnimator.ofFloat(transitionsList, "y", footer.getY() - transitionsContainer.getHeight());
        ObjectAnimator applyToAllAnim = ObjectAnimator.ofFloat(applyToAll, "y", footer.getY() - transitionsContainer.getHeight() - applyToAll.getHeight());
        ObjectAnimator randomAnim = ObjectAnimator.ofFloat(random, "y", footer.getY() - transitionsContainer.getHeight() - random.getHeight());
        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(transitionsContainerAnim, transitionsListAnim, applyToAllAnim, randomAnim);
        animation.setDuration(250);
        animation.start();
    }

    /**
     * The container returns to the footer's y, which is the closed state checked by
     * showTransitions; the list and both buttons move down to App.HEIGHT.
     */
    private void closeTransitionsList() {
        ObjectAnimator transitionsContainerAnim = ObjectAnimator.ofFloat(transitionsContainer, "y", footer.getY());
        ObjectAnimator transitionsListAnim = ObjectAnimator.ofFloat(transitionsList, "y", App.HEIGHT);
        ObjectAnimator applyToAllAnim = ObjectAnimator.ofFloat(applyToAll, "y", App.HEIGHT);
        ObjectAnimator randomAnim = ObjectAnimator.ofFloat(random, "y", App.HEIGHT);
        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(transitionsContainerAnim, transitionsListAnim, applyToAllAnim, randomAnim);
        animation.setDuration(250);
        animation.start();
    }

    /**
     * While playing, the preview is left to the Slideshow; while paused, it shows the tapped
     * image. The panel closes either way.
     */
    public void onImageFromSlideshowAdapterClicked(int position) {
        if (!Slideshow.getInstance().isPlaying) {
            refreshPreview(position);
        }
        closeTransitionsList();
    }

    private void setTransitionAdapter(final int positionInSlideshow, boolean play) {
        // The adapter highlights the slot's current indexOfTransition. positionInSlideshow is
        // captured, so later picks always replace that same slot with a new instance carrying the
        // current transition duration.
        mTransitionsAdapter = new TransitionsAdapter(
                this,
                ((Transition) Slideshow.getInstance().elements.get(positionInSlideshow)).indexOfTransition,
                new TransitionsAdapter.ListViewClickListener() {
                    @Override
                    public void listViewClickListener(View view, int position) {
                        Transition t = getTransition(position);
                        t.duration = Slideshow.getInstance().getTransitionDuration();
                        Slideshow.getInstance().elements.set(positionInSlideshow, t);
                        onStartAnimationPlayButton();
                        // Plays only the new transition on the preview and redraws the footer to
                        // show the changed type.
                        Slideshow.getInstance().playOnlyTransition(t, imagePreview);
                        mSlideshowAdapter.notifyDataSetChanged();
                    }
                });
        transitionsList.setAdapter(mTransitionsAdapter);
        // play is false when the panel is being closed, so nothing plays then.
        if (play) {
            onStartAnimationPlayButton();
            Slideshow.getInstance().playOnlyTransition((Transition) Slideshow.getInstance().elements.get(positionInSlideshow), imagePreview);
        }
    }

    /**
     * Animates over 500 ms and moves only the container and the list, both to the footer's y.
     * Afterwards showTransitions treats the panel as closed.
     */
    private void hideTransition() {
        ObjectAnimator transitionsContainerAnim = ObjectAnimator.ofFloat(transitionsContainer, "y", footer.getY());
        ObjectAnimator transitionsListAnim = ObjectAnimator.ofFloat(transitionsList, "y", footer.getY());
        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(transitionsContainerAnim, transitionsListAnim);
        animation.setDuration(500);
        animation.start();
    }

    @Override
    public void onStickerClick(int position) {
        // Clicks count only while the sticker dialog is open. Positions are zero-based and
        // resources one-based, so position 0 loads sticker_1.
        if (null != stickersDialog && stickersDialog.isShowing()) {
            stickersDialog.dismiss();
            int res = ResourcesHelper.getRes("sticker_" + (position + 1), getApplicationContext());
            stickerTextArea.addImage(res, 1, null);
        }
    }

    @Override
    public void onFrameClick(int position) {
        // Position 0 removes the frame by setting resource 0; any other position maps directly, so
        // 3 loads frame_3.
        if (null != frameDialog && frameDialog.isShowing()) {
            frameDialog.dismiss();
            if (position != 0) {
                int res = ResourcesHelper.getRes("frame_" + position, getApplicationContext());
                frame.setImageResource(res);
            } else {
                frame.setImageResource(0);
            }
        }
    }



    /**
     * Marks the activity active and passes it to the Slideshow singleton each time it resumes. A
     * render that finished while the activity was away now clears notifications and opens
     * EndActivity with the saved path.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActivityActive = true;
        Slideshow.getInstance().setInstance(this);
        if(shouldOpenFinishActivity) {
            shouldOpenFinishActivity =false;
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (null != notificationManager)
                notificationManager.cancelAll();
            startActivity(EndActivity.getIntent(WorkActivity.this, path));
        }
    }


    @Override
    public void onPause() {
        // Playback and music stop before the activity pauses. The shared slideshow is cleared only
        // when the activity is finishing.
        pauseVideo();
        super.onPause();
        isActivityActive = false;
        if (isFinishing()) {
            Slideshow.getInstance().clearSlideshow();
        }
    }


    @Override
    protected void onDestroy() {
        // The system unregistration sits in a try because unregisterReceiver throws when the
        // receiver is not registered, for example when done was never tapped. The receiver is then
        // set to null.
        if(receiver!=null) {
            try {
                unregisterReceiver(receiver);
            }catch (Exception e){}
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
        // Also stops RenderService; NoClassDefFoundError from that call is caught and ignored.
        try {
            stopService(RenderService.getIntent(this));
        }
        catch (NoClassDefFoundError e) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // During a render, back asks for confirmation instead of leaving. Otherwise it pauses and
        // tries the interstitial; if none is shown it goes back at once, and if one is shown the
        // back waits for onInterstitialClosed or onInterstitialFailed.
        if(mRenderHelper!=null){
            if(renderInProgress){
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.video_cancel_info))
                        .setPositiveButton(R.string.go_back, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Confirming stops both render services, unregisters the receiver
                                // from both paths and resets the render state. Each step sits in
                                // its own try so one failure doesn't skip the rest. The user stays
                                // on this screen.
                                try {
                                    stopService(RenderService.getIntent(WorkActivity.this));
                                    unregisterReceiver(receiver);
                                }
                                catch (NoClassDefFoundError e) {
                                    Log.i("","");
                                }
                                try {
                                    stopService(RenderServiceOld.getIntent(WorkActivity.this));
                                }
                                catch (NoClassDefFoundError | Exception e) {

                                }
                                try {
                                    LocalBroadcastManager.getInstance(WorkActivity.this).unregisterReceiver(receiver);
                                }
                                catch (Exception e) {
                                    Log.i("","");
                                }

                                // A global broadcast with RenderServiceOld.StopReceiver's stop
                                // action is also sent.
                                Intent intent = new Intent();
                                intent.setAction(RenderServiceOld.StopReceiver.ACTION_STOP);
                                sendBroadcast(intent);
                                mRenderHelper.updateFinished();
                                mRenderHelper = null;
                                renderInProgress=false;
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }else{
                pauseVideo();
                if (!showInterstitialForAction(getString(R.string.back)))
                    super.onBackPressed();
            }
        }else{
            pauseVideo();
            if (!showInterstitialForAction(getString(R.string.back)))
                super.onBackPressed();
        }
    }

    @Override
    public void onInterstitialClosed(String action) {
        if (getString(R.string.back).equalsIgnoreCase(action))
            super.onBackPressed();
    }

    @Override
    public void onInterstitialFailed(String action) {
        if (getString(R.string.back).equalsIgnoreCase(action))
            super.onBackPressed();
    }
}
