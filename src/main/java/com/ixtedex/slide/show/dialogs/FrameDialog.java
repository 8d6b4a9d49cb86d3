/*
 * Lists frame choices in a three-column grid. The data is just the integers 0 to N, where N is the
 * count of drawables named frame_ followed by digits. FramesAdapter turns each number into a cell.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.adapters.FramesAdapter;
import com.ixtedex.slide.show.helpers.ResourcesHelper;

import java.util.ArrayList;

/**
 * A grid of the frames: position 0 is no frame, then frame_1 to frame_N. A tap reaches the
 * activity's onFrameClick.
 */
public class FrameDialog extends Dialog {
    private final Activity mActivity;

    public FrameDialog(Activity activity) {
        super(activity, R.style.Dialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_frames);
        ArrayList<Integer> data = new ArrayList<>();
        // The <= gives N+1 entries: with three frame drawables the data is 0, 1, 2, 3, and 0 is
        // the no-frame slot. The count is recomputed on every loop test.
        for (int i = 0; i <= ResourcesHelper.countDrawableWithDigits("frame_"); i++)
            data.add(i);
        RecyclerView frameList = findViewById(R.id.frameList);
        frameList.setLayoutManager(new GridLayoutManager(mActivity, 3, RecyclerView.VERTICAL, false));
        frameList.setAdapter(new FramesAdapter(mActivity, data));
    }
}
