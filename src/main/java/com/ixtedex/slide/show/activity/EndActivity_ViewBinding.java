/*
 * Binds each annotated view field of EndActivity to its view by id and clears those fields again;
 * ButterKnife.bind(this) in onCreate finds this class by its name. The one-argument constructor
 * searches the activity window's decor view, while the two-argument one searches a given root.
 * Every lookup uses ButterKnife's required lookup, which throws if the id is missing or the view
 * has another type and names the field in the message. unbind sets every field and the stored
 * target to null, so the bindings can be released only once.
 */
package com.ixtedex.slide.show.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.components.SquareImageView;

public class EndActivity_ViewBinding implements Unbinder {
  private EndActivity target;

  public EndActivity_ViewBinding(EndActivity target) {
    // The decor view is the window's root, so every id set by setContentView can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public EndActivity_ViewBinding(EndActivity target, View source) {
    this.target = target;

    // Each lookup casts to the field's declared type; changing a view's class in the layout means
    // changing the type here and in the field.
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progressContainer, "field 'progressContainer'", RelativeLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.newVideo = Utils.findRequiredViewAsType(source, R.id.newVideo, "field 'newVideo'", ImageView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", RelativeLayout.class);
    target.imagePreview = Utils.findRequiredViewAsType(source, R.id.imagePreview, "field 'imagePreview'", SquareImageView.class);
    target.overAllImageView = Utils.findRequiredViewAsType(source, R.id.overAllImageView, "field 'overAllImageView'", SquareImageView.class);
    target.playButtonContainer = Utils.findRequiredViewAsType(source, R.id.playButtonContainer, "field 'playButtonContainer'", RelativeLayout.class);
    target.playPauseButton = Utils.findRequiredViewAsType(source, R.id.playPauseButton, "field 'playPauseButton'", ImageView.class);
    target.footer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footer'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", HorizontalScrollView.class);
    target.instagram = Utils.findRequiredViewAsType(source, R.id.instagram, "field 'instagram'", ImageView.class);
    target.twitter = Utils.findRequiredViewAsType(source, R.id.twitter, "field 'twitter'", ImageView.class);
    target.facebook = Utils.findRequiredViewAsType(source, R.id.facebook, "field 'facebook'", ImageView.class);
    target.messenger = Utils.findRequiredViewAsType(source, R.id.messenger, "field 'messenger'", ImageView.class);
    target.gallery = Utils.findRequiredViewAsType(source, R.id.gallery, "field 'gallery'", ImageView.class);
    target.viber = Utils.findRequiredViewAsType(source, R.id.viber, "field 'viber'", ImageView.class);
    target.whatsapp = Utils.findRequiredViewAsType(source, R.id.whatsapp, "field 'whatsapp'", ImageView.class);
    target.shareApp = Utils.findRequiredViewAsType(source, R.id.shareApp, "field 'shareApp'", ImageView.class);
  }

  @Override
  public void unbind() {
    EndActivity target = this.target;
    // A second unbind finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, so the activity holds no views after unbinding; any field added
    // to the binding must be cleared here as well.
    target.progressContainer = null;
    target.header = null;
    target.back = null;
    target.newVideo = null;
    target.adView = null;
    target.imagePreview = null;
    target.overAllImageView = null;
    target.playButtonContainer = null;
    target.playPauseButton = null;
    target.footer = null;
    target.scrollView = null;
    target.instagram = null;
    target.twitter = null;
    target.facebook = null;
    target.messenger = null;
    target.gallery = null;
    target.viber = null;
    target.whatsapp = null;
    target.shareApp = null;
  }
}
