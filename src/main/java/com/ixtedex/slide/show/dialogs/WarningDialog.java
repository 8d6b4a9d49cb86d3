/*
 * Shows a warning whose text depends on the type passed in, and records which of two buttons the
 * user tapped before closing. In onCreate the constructor's type picks either the crop message or
 * the filters message. A tap on video or photo stores VIDEO or PHOTO in myType and dismisses the
 * dialog, and showNative fills the ad container positioned by a guideline.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import com.ixtedex.slide.show.R;

public class WarningDialog extends NativeDialog {

    private ImageView video, photo;
    private int type;
    /**
     * Stays 0 until video or photo is tapped.
     */
    public int myType;
    public final static int VIDEO = 1, PHOTO = 2;
    /**
     * Compared with the constructor's type; CROP is 1, so any other value shows the filters text.
     */
    static int CROP = 1;
    public static int FILTER;

    private void findViews () {
        video = findViewById(R.id.video);
        photo = findViewById(R.id.photo);
    }

    public WarningDialog(Activity activity, int type) {
        super(activity);
        this.type = type;
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warning);

        findViews();

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before dismiss, so the choice is already stored once the dialog closes.
                myType = VIDEO;
                dismiss();
            }
        });

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myType = PHOTO;
                dismiss();
            }
        });

        // setting text
        TextView text = findViewById(R.id.text);
        text.setTextColor(ContextCompat.getColor(mActivity, R.color.applyPopupTextColor));

        if (type == CROP) {
            text.setText(getContext().getString(R.string.warning_text_crop));
        } else {
            text.setText(getContext().getString(R.string.warning_text_filters));
        }

        // initiating native ad
        Guideline guidline = findViewById(R.id.guideline10);
        RelativeLayout nativeContainerR = findViewById(R.id.nativeContainerR);
        showNative(guidline, nativeContainerR);
    }
}
