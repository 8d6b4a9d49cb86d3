/*
 * Connects WorkActivity's view fields to the views in its layout, attaches click handlers, and
 * removes both again on unbind. The constructor looks up each required view under the given root
 * and assigns it into the matching activity field. Five buttons also get a
 * DebouncingOnClickListener that forwards to target.onItemFromEditClickListener, and those views
 * are kept in this object so unbind can detach their listeners. If a required view is not found,
 * the lookup throws. unbind clears the fields and listeners and may run only once, because a
 * second call throws.
 */
package com.ixtedex.slide.show.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.components.SquareImageView;
import com.ixtedex.slide.show.components.SquareRelativeLayout;
import com.ixtedex.slide.show.components.SquareRelativeLayoutHeight;
import com.ixtedex.slide.show.components.StickerTextArea;

public class WorkActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  private WorkActivity target;

  /**
   * Holds the addText view so unbind can remove its click listener; the four fields below do the
   * same for addFrame, addSticker, addFilters and crop.
   */
  private View view7f080049;

  private View view7f080047;

  private View view7f080048;

  private View view7f080046;

  private View view7f08008a;

  @UiThread
  public WorkActivity_ViewBinding(WorkActivity target) {
    // Uses the window's decor view as the lookup root, so the whole activity hierarchy is
    // searched; the activity must already have its content view set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkActivity_ViewBinding(final WorkActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: it is found once, cast into the activity
    // field, stored here and given a listener.
    View view;
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progressContainer, "field 'progressContainer'", RelativeLayout.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", RelativeLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", ImageView.class);
    target.shop = Utils.findRequiredViewAsType(source, R.id.shop, "field 'shop'", ImageView.class);
    target.music = Utils.findRequiredViewAsType(source, R.id.music, "field 'music'", ImageView.class);
    target.settings = Utils.findRequiredViewAsType(source, R.id.settings, "field 'settings'", ImageView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", SquareRelativeLayoutHeight.class);
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", SquareImageView.class);
    target.playButtonContainer = Utils.findRequiredViewAsType(source, R.id.playButtonContainer, "field 'playButtonContainer'", SquareRelativeLayout.class);
    target.playPauseButton = Utils.findRequiredViewAsType(source, R.id.playPauseButton, "field 'playPauseButton'", ImageView.class);
    target.applyToAll = Utils.findRequiredViewAsType(source, R.id.applyToAll, "field 'applyToAll'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    // editContainer is looked up without a type check, so it is assigned as a plain View.
    target.editContainer = Utils.findRequiredView(source, R.id.editContainer, "field 'editContainer'");
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.random = Utils.findRequiredViewAsType(source, R.id.random, "field 'random'", ImageView.class);
    target.transitionsContainer = Utils.findRequiredViewAsType(source, R.id.transitionsContainer, "field 'transitionsContainer'", ImageView.class);
    target.transitionsList = Utils.findRequiredViewAsType(source, R.id.transitionsList, "field 'transitionsList'", RecyclerView.class);
    target.footer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footer'", ImageView.class);
    target.footerList = Utils.findRequiredViewAsType(source, R.id.footerList, "field 'footerList'", RecyclerView.class);
    target.stickerTextArea = Utils.findRequiredViewAsType(source, R.id.stickerTextArea, "field 'stickerTextArea'", StickerTextArea.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    // The description names both the field and the handler method, so a failed lookup reports what
    // the view was needed for.
    view = Utils.findRequiredView(source, R.id.addText, "field 'addText' and method 'onItemFromEditClickListener'");
    target.addText = Utils.castView(view, R.id.addText, "field 'addText'", ImageView.class);
    view7f080049 = view;
    // All five clickable views route to the same handler, so onItemFromEditClickListener must tell
    // them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemFromEditClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addFrame, "field 'addFrame' and method 'onItemFromEditClickListener'");
    target.addFrame = Utils.castView(view, R.id.addFrame, "field 'addFrame'", ImageView.class);
    view7f080047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemFromEditClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addSticker, "field 'addSticker' and method 'onItemFromEditClickListener'");
    target.addSticker = Utils.castView(view, R.id.addSticker, "field 'addSticker'", ImageView.class);
    view7f080048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemFromEditClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addFilters, "field 'addFilters' and method 'onItemFromEditClickListener'");
    target.addFilters = Utils.castView(view, R.id.addFilters, "field 'addFilters'", ImageView.class);
    view7f080046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemFromEditClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.crop, "field 'crop' and method 'onItemFromEditClickListener'");
    target.crop = Utils.castView(view, R.id.crop, "field 'crop'", ImageView.class);
    view7f08008a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemFromEditClickListener(p0);
      }
    });
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", ImageView.class);
    target.watermark = Utils.findRequiredViewAsType(source, R.id.watermark, "field 'watermark'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkActivity target = this.target;
    // target is nulled just below, so a second unbind call ends up here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference in the activity lets the old hierarchy be released once the
    // bindings are cleared.
    target.progressContainer = null;
    target.adView = null;
    target.header = null;
    target.back = null;
    target.done = null;
    target.shop = null;
    target.music = null;
    target.settings = null;
    target.preview = null;
    target.frame = null;
    target.playButtonContainer = null;
    target.playPauseButton = null;
    target.applyToAll = null;
    target.delete = null;
    target.editContainer = null;
    target.edit = null;
    target.random = null;
    target.transitionsContainer = null;
    target.transitionsList = null;
    target.footer = null;
    target.footerList = null;
    target.stickerTextArea = null;
    target.background = null;
    target.addText = null;
    target.addFrame = null;
    target.addSticker = null;
    target.addFilters = null;
    target.crop = null;
    target.empty = null;
    target.watermark = null;

    // The anonymous listeners capture the activity, so they are detached from the views before the
    // stored view references are dropped.
    view7f080049.setOnClickListener(null);
    view7f080049 = null;
    view7f080047.setOnClickListener(null);
    view7f080047 = null;
    view7f080048.setOnClickListener(null);
    view7f080048 = null;
    view7f080046.setOnClickListener(null);
    view7f080046 = null;
    view7f08008a.setOnClickListener(null);
    view7f08008a = null;
  }
}
