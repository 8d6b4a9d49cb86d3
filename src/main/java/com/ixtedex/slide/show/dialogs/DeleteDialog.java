/*
 * Shows a bitmap preview with delete and cancel buttons and records the choice in isDeleted. The
 * caller reads that flag once the dialog is gone; both buttons set it and then dismiss.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixtedex.slide.show.R;

public class DeleteDialog extends Dialog {

    private ImageView delete, cancel, preview;
    Bitmap bitmapToShow;

    private void findViews() {
        cancel = findViewById(R.id.cancel);
        delete = findViewById(R.id.delete);
        preview = findViewById(R.id.preview);
    }

    public DeleteDialog(Context context, Bitmap bitmapToShow) {
        super(context, R.style.Dialog);
        this.bitmapToShow = bitmapToShow;
    }

    /**
     * Starts false, so any dismissal other than the delete button, such as the back key, reads as
     * not deleted.
     */
    public boolean isDeleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        findViews();
        preview.setImageBitmap(bitmapToShow);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDeleted = true;
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDeleted = false;
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
