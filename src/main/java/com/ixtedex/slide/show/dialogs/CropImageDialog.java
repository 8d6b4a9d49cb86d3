/*
 * Lets the user choose the background behind one slideshow photo (blur, a filter, or a solid
 * color) and apply it to that photo or to every photo. The constructor keeps the photo's original
 * background and scale because picking an item writes straight into the ImagePreview, and close
 * puts them back. On first focus the CropArea gets its size, image and current background, and
 * InitTask builds the option list off the UI thread before installing the adapter. Done opens a
 * WarningDialog, and its myType on dismissal chooses between SaveTask for all images and an
 * immediate update of this one.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.adapters.CropImageAdapter;
import com.ixtedex.slide.show.components.CropArea;
import com.ixtedex.slide.show.models.BackgroundImage;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.SlideshowElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CropImageDialog extends Dialog {

    private ImageView close, done;
    private CropArea imagePreview;
    private RecyclerView cropBackGroundList;
    private ProgressBar progress;
    private Activity mContext;
    private ArrayList<BackgroundImage> mBackgroundImages = new ArrayList<>();
    private ImagePreview currentImagePreview;
    /**
     * currentSelected follows the user's latest pick; lastBackground is the undo value restored by
     * close.
     */
    private BackgroundImage currentSelected, lastBackground;
    private float lastScale;

    private void findViews() {
        close = findViewById(R.id.close);
        done = findViewById(R.id.done);
        imagePreview = findViewById(R.id.imagePreview);
        cropBackGroundList = findViewById(R.id.cropBackGroundList);
        progress = findViewById(R.id.progress);
    }

    public CropImageDialog(Activity context, ImagePreview imagePreview) {
        super(context, R.style.Dialog);
        currentImagePreview = imagePreview;
        lastBackground = imagePreview.mBackgroundImage;
        // The scale saved here is restored by close along with the background.
        lastScale = currentImagePreview.scale;
        mContext = context;
        currentSelected = imagePreview.mBackgroundImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_crop_image);
        findViews();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentImagePreview.mBackgroundImage = lastBackground;
                currentImagePreview.scale = lastScale;
                dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice dialog is made full screen before it is shown.
                WarningDialog warningDialog = new WarningDialog(mContext, WarningDialog.CROP);
                warningDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                warningDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                warningDialog.show();
                // The scope is read from the warning dialog's myType once it closes. Any type
                // other than VIDEO or PHOTO leaves this dialog open and changes nothing.
                warningDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        switch (((WarningDialog) dialog).myType) {
                            case WarningDialog.VIDEO:
                                // apply the selected background to every image
                                new SaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean[]) null);
                                break;
                            case WarningDialog.PHOTO:
                                // apply the crop to the current image only
                                currentImagePreview.scale = CropArea.lastScaleX / imagePreview.minScale;
                                currentImagePreview.mBackgroundImage = currentSelected;
                                currentImagePreview.generateSquareBitmap(currentImagePreview.getBitmapWithFilterApplied(), mContext);
                                dismiss();
                                break;
                        }
                    }
                });
            }
        });
    }

    public class SaveTask extends AsyncTask<Boolean, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Boolean... booleans) {

            for (SlideshowElement element : Slideshow.getInstance().elements) {
                if (element instanceof ImagePreview) {
                    ImagePreview imagePreview = (ImagePreview) element;
                    // Each image receives currentSelected.copy() rather than the selected object
                    // itself. Scale is not touched for any image.
                    imagePreview.mBackgroundImage = currentSelected.copy();
                    imagePreview.generateSquareBitmap(imagePreview.getBitmapWithFilterApplied(), mContext);
                }
            }
            // The result is unused; onPostExecute only hides the progress bar and closes the
            // dialog.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            progress.setVisibility(View.GONE);
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The adapter is null until InitTask has finished, for example if the dialog closes while
        // options are still loading.
        if (mCropImageAdapter != null) {
            mCropImageAdapter.clearData();
        }
    }

    boolean firstInit = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstInit) {
            firstInit = false;
            // The view sizes are read here, after layout, because in onCreate they are still zero.
            imagePreview.myWidth = imagePreview.getWidth();
            imagePreview.myHeight = imagePreview.getHeight();
            imagePreview.addImage(currentImagePreview.getBitmapWithFilterApplied(), CropArea.TYPE_PHOTO, currentImagePreview.scale);
            imagePreview.setBackground(new BitmapDrawable(
                    getBackgroundImage(currentImagePreview.getBitmapWithFilterApplied(), mContext, currentImagePreview.mBackgroundImage)
            ));
            new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean[]) null);
        }
    }

    private Bitmap getBackgroundImage(Bitmap bitmapPreview, Context mContext, BackgroundImage backgroundImagePreview) {
        // A null background or BLUR gives blur radius 25. COLOR gives a solid color, and any other
        // type applies the filter.
        if (backgroundImagePreview == null || backgroundImagePreview.myType == BackgroundImage.BLUR) {
            return BackgroundImage.blurImage(mContext, bitmapPreview, 25);
        } else {
            if (backgroundImagePreview.myType == BackgroundImage.COLOR) {
                return backgroundImagePreview.getBitmapBuColor(bitmapPreview, backgroundImagePreview.color);
            } else {
                return backgroundImagePreview.getBitmapWithFilter(bitmapPreview, backgroundImagePreview.filter, mContext);
            }
        }
    }

    public class InitTask extends AsyncTask<Boolean, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Boolean... booleans) {
            // Order matters because adapter positions index this list: blur first, then one FILTER
            // entry per slideshow filter, then one COLOR entry per bg_colors entry. With 3 filters
            // and 5 colors there are 9 entries, and position 4 is the first color.
            mBackgroundImages.clear();
            // Filters must be initialised before Slideshow's filters list is read below.
            Slideshow.getInstance().initFilters(mContext);

            BackgroundImage backgroundImageBlur = new BackgroundImage(BackgroundImage.BLUR);
            mBackgroundImages.add(backgroundImageBlur);

            for (int i = 0; i < Slideshow.getInstance().filters.size(); i++) {
                BackgroundImage backgroundImage = new BackgroundImage(BackgroundImage.FILTER);
                backgroundImage.filter = Slideshow.getInstance().filters.get(i);
                mBackgroundImages.add(backgroundImage);
            }
            List<String> bg_colors = Arrays.asList(mContext.getResources().getStringArray(R.array.bg_colors));
            for (int i = 0; i < bg_colors.size(); i++) {
                BackgroundImage backgroundImage = new BackgroundImage(BackgroundImage.COLOR);
                // Each bg_colors string is parsed with Color.parseColor, which throws on a
                // malformed value.
                backgroundImage.color = Color.parseColor(bg_colors.get(i));
                mBackgroundImages.add(backgroundImage);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            progress.setVisibility(View.GONE);
            cropBackGroundList.setLayoutManager(new LinearLayoutManager(mContext,
                    LinearLayoutManager.HORIZONTAL, false));
            // The list has been laid out by now, so its height is available for the adapter's item
            // size.
            mCropImageAdapter = new CropImageAdapter(mContext, cropBackGroundList.getHeight(),
                    mBackgroundImages, new CropImageAdapter.IOnFilterClickListener() {
                @Override
                public void onFilterClick(int position) {
                    BackgroundImage backgroundImage = mBackgroundImages.get(position);
                    currentSelected = backgroundImage;
                    // The pick is written into the photo right away to drive the live preview,
                    // which is why close must restore the saved values.
                    currentImagePreview.mBackgroundImage = backgroundImage;
                    imagePreview.setBackground(new BitmapDrawable(
                            getBackgroundImage(currentImagePreview.getBitmapWithFilterApplied(), mContext, backgroundImage)));
                }
            },
                    currentImagePreview);
            cropBackGroundList.setAdapter(mCropImageAdapter);
        }
    }

    private CropImageAdapter mCropImageAdapter;

}
