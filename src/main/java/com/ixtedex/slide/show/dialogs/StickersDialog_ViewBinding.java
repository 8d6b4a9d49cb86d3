/*
 * Fills StickersDialog's annotated view fields from the dialog's views and clears them again. The
 * one-argument constructor searches the dialog window's decor view; each lookup requires a view
 * with the given id and class, and unbind nulls the fields along with the target.
 */
package com.ixtedex.slide.show.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtedex.slide.show.R;

public class StickersDialog_ViewBinding implements Unbinder {
  private StickersDialog target;

  public StickersDialog_ViewBinding(StickersDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public StickersDialog_ViewBinding(StickersDialog target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name when the id is missing or the view has another
    // type.
    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
    target.stickersTitle = Utils.findRequiredViewAsType(source, R.id.stickers_title, "field 'stickersTitle'", ImageView.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", ImageView.class);
    target.stickerList = Utils.findRequiredViewAsType(source, R.id.stickerList, "field 'stickerList'", RecyclerView.class);
    target.nativeContainerR = Utils.findRequiredViewAsType(source, R.id.nativeContainerR, "field 'nativeContainerR'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    StickersDialog target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bg = null;
    target.stickersTitle = null;
    target.done = null;
    target.stickerList = null;
    target.nativeContainerR = null;
  }
}
