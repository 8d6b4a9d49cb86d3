/*
 * Shows a grid of stickers in a dialog with a done button and a native ad area. After the layout
 * is set, ButterKnife fills the annotated view fields; then the list receives one index per
 * sticker drawable and goes to StickersAdapter in a four-column vertical grid. showNative places
 * the ad using a guideline and the bound container.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.adapters.StickersAdapter;
import com.ixtedex.slide.show.helpers.ResourcesHelper;
import com.ixtedex.slide.show.helpers.Utilities;

import java.util.ArrayList;

public class StickersDialog extends NativeDialog {

    @BindView(R.id.bg)
    ImageView bg;

    @BindView(R.id.stickers_title)
    ImageView stickersTitle;

    @BindView(R.id.done)
    ImageView done;

    @BindView(R.id.stickerList)
    RecyclerView stickerList;

    @BindView(R.id.nativeContainerR)
    RelativeLayout nativeContainerR;

    private ArrayList<Integer> mData = new ArrayList<>();
    private StickersAdapter mAdapter;

    public StickersDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_stickers);
        // Must follow setContentView, since the bound views are looked up in that layout through
        // StickersDialog_ViewBinding.
        ButterKnife.bind(this);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // adding stickers to recycler view
        int count = ResourcesHelper.countDrawableWithDigits("sticker_");

        // Cleared first so a repeated onCreate does not append duplicate indices; for a count of 3
        // the list becomes 0, 1, 2.
        mData.clear();
        for (int i = 0; i < count; i++) {
            mData.add(i);
        }

        mAdapter = new StickersAdapter(Utilities.getActivity(mActivity), mData);
        stickerList.setLayoutManager(new GridLayoutManager(mActivity, 4, RecyclerView.VERTICAL, false));
        stickerList.setAdapter(mAdapter);

        // initiating native ad
        Guideline guidline = findViewById(R.id.guideline10);
        showNative(guidline, nativeContainerR);
    }
}
