/*
 * Lets the user pick gallery photos, up to App.maxNumOfImages counting the images already in the
 * shared Slideshow, and returns their paths to the caller. onCreate asks for storage permission.
 * Denial closes the screen, and approval configures the gallery grid and the done button. Each tap
 * reported through itemClick adds a copy of the photo to the photos list and a thumbnail with a
 * delete button to the footer strip. The done button sends the paths in tap order as the "result"
 * extra and finishes.
 */
package com.ixtedex.slide.show.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.SlideshowElement;

import java.util.ArrayList;

public class AddNewPhotoActivity extends BasicAppCombatActivity implements CustomPickPhotoView.IProgressSetter,
		ThumbPhotoAdapter.IItemsListener {

	/**
	 * Photos picked on this screen, in tap order. It backs both the footer thumbnails and the
	 * returned path list, and each entry is a copy of the tapped item.
	 */
	private ArrayList<Photo> photos = new ArrayList<>();
	private LinearLayout footer;
	private ImageView done;
	private CustomPickPhotoView gridGallery;
	/**
	 * Time of the last accepted done tap, used for a one-second debounce.
	 */
	private long mLastClickTime = 0;

	public static Intent getActivityIntent(Context context) {
		return new Intent(context, AddNewPhotoActivity.class);
	}

	private void findViews() {
		done = findViewById(R.id.done);
		footer = findViewById(R.id.footer);
		gridGallery = findViewById(R.id.gridGallery);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_photo_activity);
		findViews();
		
		if(gridGallery!=null){
			gridGallery.setProgressSetter(this);
		}
		
		checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE, 123, getString(R.string.permission_storage),
				getString(R.string.no_storage_permission), new IPermissionInterface() {

					@Override
					public void permissionDenied() {
						// Closing without setResult leaves the caller with no result data.
						finish();
					}

					@Override
					public void permissionAllowed() {
						
						if(gridGallery!=null){
							gridGallery.setProgressSetter(AddNewPhotoActivity.this);
						}

						// Multi-pick mode with App.maxNumOfImages as the limit. The remaining
						// numbers are passed to the view as they stand.
						gridGallery.setup(CustomPickPhotoView.TYPE.GALLERY_WITH_IMAGES, null, 0, 4,
								PickConfig.MODE_MULTIP_PICK, App.maxNumOfImages, true, -1, 0, 0, 7, 2);
						gridGallery.refreshNativeAds(true, null);
						
						done.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Taps within 1000 ms of the last accepted one are ignored, so a
								// double tap cannot send a second result.
								if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
									return;
								}
								mLastClickTime = SystemClock.elapsedRealtime();
								
								// Reuses the launching intent as the result, so any extras it
								// already carried go back along with "result".
								Intent i = getIntent();
								// Paths are collected before photos is cleared on the next lines,
								// because clearing first would return an empty list.
								i.putStringArrayListExtra("result", getSelectedImages());
								gridGallery.deselectAll();
								photos.clear();
								footer.removeAllViews();
								setResult(Activity.RESULT_OK, i);
								finish();
							}
						});
					}
				});

	}

	/**
	 * Maps each selected photo to its path in order and returns an empty list when nothing was
	 * picked.
	 */
	private ArrayList<String> getSelectedImages() {

		ArrayList<String> result = new ArrayList<>();

		for (Photo photo : photos) {
			result.add(photo.getPath());
		}

		return result;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(gridGallery!=null){
			gridGallery.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(gridGallery!=null){
			// A stop without finishing, such as going to the background, only refreshes the ads,
			// while a finishing stop calls stop on the grid.
			if(!isFinishing()){
				gridGallery.refreshNativeAds(false, null);
			}
			if(isFinishing()){
				gridGallery.stop();
			}
		}
	}

	@Override
	public void startProgressBar() {
	}

	@Override
	public void stopProgressBar() {
	}

	@Override
	public void dataReady() {
	}

	@Override
	public void allSelected() {
	}

	@Override
	public void allSelectedFromGallery() {
	}

	@Override
	public void allSelectedFromResources() {
	}

	@Override
	public void itemClick(Object item) {

		// Counts the image elements already in the shared Slideshow so the limit covers both
		// earlier and new picks.
		int imageCounter = 0;

		for (SlideshowElement el : Slideshow.getInstance().elements) {
			if (el instanceof ImagePreview) {
				imageCounter++;
			}
		}

		// The comparison is strict. With a limit of 12 and 10 images already present, a first pick
		// passes (10<12) and a second passes (11<12), bringing the total to 12. A third fails
		// (12<12) and shows the alert. Items that are not Photo objects are ignored without a
		// message.
		if ((imageCounter + photos.size()) < App.maxNumOfImages) {
			if (item instanceof Photo) {
				// The copy is the instance stored both in photos and in the delete button's tag,
				// so the delete handler removes the entry it added.
				Photo photo = new Photo();
				photo.setId(((Photo) item).getId());
				photo.setItemType(((Photo) item).getItemType());
				photo.setPath(((Photo) item).getPath());
				photos.add(photo);
				addNewImageToList(photo);
			}
		} else {
			new AlertDialog.Builder(this).setTitle(getString(R.string.alert_title_alert))
					.setMessage(getString(R.string.too_many_images)).setPositiveButton(android.R.string.ok, null)
					.show();
		}
	}
	
	private void addNewImageToList(Photo photo) {
		// Inflated without a parent. Its size comes from the params given to addView.
		View parent = LayoutInflater.from(AddNewPhotoActivity.this).inflate(R.layout.item_selected_from_gallery, null);
		
		// Square thumbnails 1/5.5 of App.WIDTH on each side, for example 196 px on a 1080 px wide
		// screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (App.WIDTH / 5.5f),
				(int) (App.WIDTH / 5.5f));
		params.setMargins(5, 5, 5, 5);
		footer.addView(parent, params);
		ImageView img = parent.findViewById(R.id.img);
		ImageView ibDelete = parent.findViewById(R.id.close_btn);
		Glide.with(this).load(photo.getPath()).into(img);
		
		ibDelete.setImageResource(getRes("delete_icon"));
		ibDelete.setTag(photo);
		ibDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Photo photo = (Photo) v.getTag();
				photos.remove(photo);
				// Removing the entry and its thumbnail in the same handler keeps the footer strip
				// and the returned paths matching.
				footer.removeView((View)v.getParent());
				footer.invalidate();
			}
		});
	}

	/**
	 * Like the progress and selection callbacks above, this needs no action here, since picks are
	 * tracked only through itemClick.
	 */
	@Override
	public void itemSingleClicked(Object item) {
	}

	@Override
	public void itemMaxReached(Object addedItem) {
	}

	@Override
	public void itemNumOverflow(Object addedItem) {
		 // Shows the same limit alert as itemClick when the grid reports too many items.
		 new AlertDialog.Builder(AddNewPhotoActivity.this).setTitle(getString(R.string.alert_title_alert))
	     .setMessage(getString(R.string.too_many_images)).setPositiveButton(android.R.string.ok, null)
	     .show();
	}

	@Override
	public void itemSelected(Object addedItem) {
		
	}

	@Override
	public void itemDeselected(Object addedItem) {
		
	}
}
