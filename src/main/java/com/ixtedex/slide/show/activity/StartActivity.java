/*
 * Shows a photo grid and lets the user pick images, which appear as removable thumbnails in a
 * footer strip, then sends their file paths to WorkActivity. onCreate sets up the layout, font and
 * ads and requests an interstitial tagged with the "start" string. init runs only from the
 * interstitial closed or failed callbacks. It asks for storage permission and, once that is
 * granted, sets up the grid and the create button. The photos list and the footer views are
 * changed together in itemClick, the thumbnail close buttons and the create handler, so they must
 * stay in step. Denying permission finishes the activity.
 */
package com.ixtedex.slide.show.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.gallery.PickConfig;
import com.gallery.adapter.ThumbPhotoAdapter;
import com.gallery.model.Photo;
import com.gallery.views.CustomPickPhotoView;
import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.BasicAppCombatActivity;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.helpers.AdsHelper;

import java.util.ArrayList;

public class StartActivity extends BasicAppCombatActivity  implements
        ThumbPhotoAdapter.IItemsListener, CustomPickPhotoView.IProgressSetter {

    /**
     * Public and static, so it is shared beyond this activity; each onCreate replaces it with a
     * newly loaded font.
     */
    public static Typeface typeface;
    private CustomPickPhotoView gridGallery;
    /**
     * Copies of the picked photos in the order they were clicked. itemClick caps it at
     * App.maxNumOfImages, and getSelectedImages derives the path list from it.
     */
    private ArrayList<Photo> photos = new ArrayList<>();
    private LinearLayout footer;
    private ImageView createVideo;
    /**
     * Elapsed-realtime time in ms of the last accepted create click; starting at 0 lets the first
     * click through.
     */
    private long mLastClickTime = 0L;

    public StartActivity() {
    }

    /**
     * Must run after setContentView, otherwise findViewById has no layout to search and the fields
     * stay null.
     */
    private void findViews() {
        footer = findViewById(R.id.footer);
        createVideo = findViewById(R.id.createVideo);
        gridGallery = findViewById(R.id.gridGallery);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        findViews();

        // Reuses the shared AdsHelper when one exists; otherwise a new one is constructed with
        // this activity.
        if(AdsHelper.getInstance()==null)
            new AdsHelper(this, null);
        else
            AdsHelper.getInstance().startLoading(this);
        // The same "start" string is compared in onInterstitialClosed and onInterstitialFailed, so
        // the tag passed here decides whether init ever runs.
        initInterstitial(getString(R.string.start));

    }

    /**
     * Checks the storage permission with request code 123. The grid setup and the create-button
     * listener are attached only in permissionAllowed.
     */
    private void init(){
        checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE, 123, getString(R.string.permission_storage),
                getString(R.string.no_storage_permission), new IPermissionInterface() {
                    @Override
                    public void permissionAllowed() {

                        if (gridGallery != null) {
                            gridGallery.setProgressSetter(StartActivity.this);

                            // The arguments go to the gallery as-is; App.maxNumOfImages is also
                            // the cap that itemClick enforces on the photos list.
                            gridGallery.setup(CustomPickPhotoView.TYPE.GALLERY_WITH_IMAGES, null, 0, 4, PickConfig.MODE_MULTIP_PICK, App.maxNumOfImages, true, -1, 0, 0, 7,2);
                            gridGallery.refreshNativeAds(true, null);
                        }
                        createVideo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ignore clicks within 1000 ms of the previous one
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                                    return;
                                }
                                // The time is recorded before the empty check, so a click that
                                // only shows the "no images" alert also starts a new 1000 ms
                                // window.
                                mLastClickTime = SystemClock.elapsedRealtime();
                                // getSelectedImages builds a new list on every call, so this check
                                // and the extra below each get their own copy.
                                if(getSelectedImages().size() > 0) {
                                    // Pass the selected image paths to the editor
                                    Intent intent = new Intent(StartActivity.this, WorkActivity.class);
                                    intent.putStringArrayListExtra("result", getSelectedImages());
                                    startActivity(intent);
                                    // After the launch, the grid selection, the photos list and
                                    // the footer thumbnails are all cleared, so this screen starts
                                    // over with nothing selected.
                                    gridGallery.deselectAll();
                                    photos.clear();
                                    footer.removeAllViews();
                                }else {
                                    new AlertDialog.Builder(StartActivity.this)
                                            .setTitle(getString(R.string.alert_title_alert))
                                            .setMessage(getString(R.string.no_images))
                                            .setPositiveButton(android.R.string.ok, null)
                                            .show();
                                }
                            }
                        });
                    }

                    @Override
                    public void permissionDenied() {
                        finish();
                    }
                });
    }

    /**
     * Maps each Photo to its path in selection order. For example, photos with paths a and b give
     * [a, b], and an empty selection gives an empty list.
     */
    private ArrayList<String> getSelectedImages(){
        ArrayList<String> images = new ArrayList<>();
        for(Photo p:photos)
            images.add(p.getPath());
        return images;
    }



    /**
     * Hands the same results the base class received on to the grid, but only when the grid view
     * was found.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (gridGallery != null)
        gridGallery.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }





    /**
     * The two checks are exclusive. A stop without finishing refreshes the grid's ads with false,
     * and a stop while finishing stops the grid instead.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (gridGallery != null) {
            if (!isFinishing()) {
                gridGallery.refreshNativeAds(false, null);
            }
            if (isFinishing()) {
                gridGallery.stop();
            }
        }
    }

    /**
     * Copies the id, item type and path into a new Photo instead of keeping the clicked object.
     * Nothing here checks for duplicates, so clicking the same photo twice adds it twice. With a
     * cap of 10 and 10 already picked, the 11th click shows the overflow alert and adds nothing.
     */
    @Override
    public void itemClick(Object object) {
        if (object instanceof Photo) {
            Photo photo    = new Photo();
            int id         = ((Photo) object).getId();
            String path    = ((Photo) object).getPath();
            int itemType   = ((Photo) object).getItemType();

            // Setting the values
            photo.setId(id);
            photo.setItemType(itemType);
            photo.setPath(path);

            if (photos.size() >= App.maxNumOfImages) {
                itemNumOverflow(object);
            } else {
                photos.add(photo);
                addNewImageToList(photo);
            }
        }
    }

    /**
     * Each thumbnail is a square with a side of App.WIDTH / 5.5, truncated to an int; for example,
     * a width of 1080 gives 196 px. The close button keeps the Photo as its tag so its handler
     * knows which entry to drop.
     */
    private void addNewImageToList(Photo pathImage){
        View v = LayoutInflater.from(this).inflate(R.layout.item_selected_from_gallery,null);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) (App.WIDTH/5.5f),(int) (App.WIDTH/5.5f));
        imgParams.setMargins(5,5,5,5);
        footer.addView(v,imgParams);
        ImageView imgItem = v.findViewById(R.id.img);
        ImageView imgClose = v.findViewById(R.id.close_btn);
        Glide.with(this).load(pathImage.getPath()).into(imgItem);
        imgClose.setImageResource(getRes("delete_icon"));
        imgClose.setTag(pathImage);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Photo photo = (Photo) v.getTag();
                // Removes the entry matching the Photo stored in the tag, then removes the close
                // button's parent from the footer. That removal expects the parent to be the view
                // this method added.
                photos.remove(photo);
                footer.removeView((View)v.getParent());
                footer.invalidate();
            }
        });
    }

    /**
     * Reached from itemClick when the cap is hit; it only informs the user and does not change the
     * selection.
     */
    @Override
    public void itemNumOverflow(Object object) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert_title_alert))
                .setMessage(getString(R.string.too_many_images))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Left empty: selection is tracked only through itemClick and the thumbnail close buttons.
     */
    @Override
    public void itemSelected(Object object) {
    }

    @Override
    public void itemMaxReached(Object object) {
    }

    @Override
    public void itemDeselected(Object object) {
    }

    @Override
    public void itemSingleClicked(Object object) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void allSelected() {
    }

    @Override
    public void allSelectedFromResources() {
    }

    @Override
    public void allSelectedFromGallery() {
    }

    @Override
    public void dataReady() {
    }

    @Override
    public void startProgressBar() {
    }

    @Override
    public void stopProgressBar() {
    }



    /**
     * Matching is case-insensitive; only the "start" interstitial triggers init.
     */
    @Override
    public void onInterstitialClosed(String txt) {
        if (getString(R.string.start).equalsIgnoreCase(txt)) {
            init();
        }
    }

    /**
     * Running init on failure as well means the gallery still opens when the ad cannot be shown.
     */
    @Override
    public void onInterstitialFailed(String txt) {
        if (getString(R.string.start).equalsIgnoreCase(txt)) {
            init();
        }
    }

}
