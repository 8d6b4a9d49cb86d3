/*
 * Fills TextActivity's six annotated view fields by looking each id up in a source view, and sets
 * them back to null on unbind. The one-argument constructor uses the window's decor view as the
 * source, so it must run after the layout is set. Each lookup is "required", so a missing view or
 * one of another type throws during construction instead of leaving a null field. unbind works
 * once per binding.
 */
package com.ixtedex.slide.show.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.petarljubic.keyboardcontroller.KeyboardController;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.components.MyTextView;
import com.ixtedex.slide.show.components.SquareImageView;

public class TextActivity_ViewBinding implements Unbinder {
  private TextActivity target;

  public TextActivity_ViewBinding(TextActivity target) {
    // The decor view contains the content set by setContentView, so every bound id is searched for
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  public TextActivity_ViewBinding(TextActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception thrown when the view is missing or
    // of the wrong type.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", RelativeLayout.class);
    target.keyboardController = Utils.findRequiredViewAsType(source, R.id.keyboardController, "field 'keyboardController'", KeyboardController.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", SquareImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", MyTextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
  }

  @Override
  public void unbind() {
    TextActivity target = this.target;
    // A second unbind throws IllegalStateException, because target was set to null by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding no longer refers to the activity once
    // this call returns.
    this.target = null;

    target.adView = null;
    target.keyboardController = null;
    target.preview = null;
    target.editText = null;
    target.back = null;
    target.check = null;
  }
}
