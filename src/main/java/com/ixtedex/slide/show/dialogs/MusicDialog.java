/*
 * Hosts the song list for a WorkActivity. onCreate wires the close button and the list's layout
 * manager, then calls refresh, which installs a new MusicAdapter; refresh therefore needs onCreate
 * to have set mMusicList first. Picking a song from the device leaves the dialog: it starts a file
 * picker for a result, and the answer reaches the activity under FILE_SELECT_CODE, not this
 * dialog.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.Mp3PickerActivity;
import com.ixtedex.slide.show.activity.WorkActivity;
import com.ixtedex.slide.show.adapters.MusicAdapter;
import com.ixtedex.slide.show.helpers.BasicConst;
import com.nononsenseapps.filepicker.FilePickerActivity;

/**
 * The songs to choose from: add one from the device, no music, the cropped tracks and the
 * bundled songs.
 */
public class MusicDialog extends Dialog {
    private final WorkActivity mActivity;
    /**
     * Assigned in onCreate; it is null until then.
     */
    private RecyclerView mMusicList;

    public MusicDialog(WorkActivity activity) {
        super(activity, R.style.Dialog);
        mActivity = activity;
    }

    /**
     * Where bundled songs are copied to before they play.
     */
    public static String getCacheFolderPath(Context context) {
        // The app-specific directory on external storage, which needs no storage permission.
        return context.getExternalFilesDir(null).getPath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_music);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mMusicList = findViewById(R.id.musicList);
        mMusicList.setLayoutManager(new LinearLayoutManager(mActivity));
        refresh();
    }

    /**
     * Each call swaps in a new MusicAdapter instead of notifying the current one, so the list is
     * rebuilt from whatever the new adapter loads.
     */
    public void refresh() {
        mMusicList.setAdapter(new MusicAdapter(mActivity, new MusicAdapter.ListViewClickListener() {
            @Override
            public void listViewClickListener(View v, int position) {
            }

            @Override
            public void requestMusicFromDevice() {
                // The picker opens in file mode at the external storage root, and the chosen path
                // comes back through the activity's onActivityResult with FILE_SELECT_CODE.
                Intent intent = new Intent(mActivity, Mp3PickerActivity.class);
                intent.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_FILE);
                intent.putExtra(FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath());
                mActivity.startActivityForResult(intent, BasicConst.FILE_SELECT_CODE);
            }
        }));
    }
}
