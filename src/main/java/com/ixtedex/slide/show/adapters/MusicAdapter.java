/*
 * Shows a picker list of music choices and starts playback of the chosen one. Row 0 opens the
 * device library through the listener, row 1 means no music, then come the cropped musics held by
 * BasicConst, then numbered background songs from assets. The chosen row number and the chosen
 * MusicFile live in the shared BasicConst singleton, which both the binding and the click handler
 * read and write. A tap on a song row updates that state, redraws the old and new rows, pauses
 * MusicController and then plays the new file, after first copying it out of assets if needed.
 */
package com.ixtedex.slide.show.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.StartActivity;
import com.ixtedex.slide.show.activity.WorkActivity;
import com.ixtedex.slide.show.dialogs.MusicDialog;
import com.ixtedex.slide.show.helpers.BasicConst;
import com.ixtedex.slide.show.helpers.MusicController;
import com.ixtedex.slide.show.helpers.ResourcesHelper;
import com.ixtedex.slide.show.helpers.ToSDCardMover;
import com.ixtedex.slide.show.models.music.MusicFile;
import com.ixtedex.slide.show.models.music.MusicFromAssets;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.UniversalHolder> {

    /**
     * The only view type, so every row uses the same layout and holder.
     */
    private static final int ELEMENT = 0;
    private Context context;
    private ListViewClickListener itemClickListener;
    private FrameLayout.LayoutParams mParams;
    private ArrayList<Integer> types;
    /**
     * realNumber is the count of asset songs plus cropped musics, which is the number of rows
     * after the two fixed ones.
     */
    private int songTitleColor, songSubtitleColor, realNumber;

    /**
     * Pauses current playback before asking the listener to open the device music picker; nothing
     * happens if no listener was given.
     */
    View.OnClickListener onPhoneFileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                MusicController.getInstance().pauseMusic();
                itemClickListener.requestMusicFromDevice();
            }
        }
    };

    /**
     * The context must be a WorkActivity, since its footer height becomes the height of every row.
     */
    public MusicAdapter(Context context, ListViewClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        int param = ((WorkActivity) context).footer.getHeight();
        mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, param);
        songTitleColor = ContextCompat.getColor(context, R.color.songTitleColor);
        songSubtitleColor = ContextCompat.getColor(context, R.color.songSubtitleColor);
        types = new ArrayList<>();
        // If counting the assets throws, realNumber stays 0 and the list shows only the two fixed
        // rows.
        try {
            realNumber = ResourcesHelper.countFilesFromAssets(context, "songs") + BasicConst.getInstance().croppedMusics.size();
        } catch (Exception e) {

        }
        getItemsTypes();
    }

    /**
     * Fills types with 2 + realNumber entries, for example 4 asset songs and 1 cropped music give
     * 7 rows. It runs only from the constructor, so the item count is fixed then and later changes
     * to croppedMusics do not change it.
     */
    private void getItemsTypes() {
        types.clear();
        types.add(ELEMENT);
        types.add(ELEMENT);
        int t = 0;
        for (int i = 0; i < realNumber; i++) {
            types.add(ELEMENT);
            t++;
            if (t == realNumber) break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public UniversalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row is built the same way.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (types != null) {
            return types.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(UniversalHolder holder, int position) {
        holder.setData(position);
    }

    public class UniversalHolder extends RecyclerView.ViewHolder {

        public UniversalHolder(View itemView) {
            super(itemView);
        }

        public void setData(int position) {

        }
    }

    public class ViewHolder extends UniversalHolder {

        private TextView musicName, musicDes;
        private ImageView check;

        public ViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            musicName = view.findViewById(R.id.musicName);
            check = view.findViewById(R.id.check);
            musicDes = view.findViewById(R.id.musicDes);

            // Gives every row the full width and the footer's height.
            if (mParams != null) view.setLayoutParams(mParams);
            musicName.setTypeface(StartActivity.typeface);
            musicDes.setTypeface(StartActivity.typeface);
            musicName.setTextColor(songTitleColor);
            musicDes.setTextColor(songSubtitleColor);

        }

        @Override
        public void setData(int position) {
            // Each holder is reused for other rows, so every branch sets the text and description
            // visibility again.
            if (position == 0) {
                musicDes.setVisibility(View.VISIBLE);
                musicName.setText("Add music");
                musicDes.setText("from your music library");
                check.setImageResource(R.drawable.add_song);
                itemView.setOnClickListener(onPhoneFileClickListener);
            } else if (position == 1) {
                musicDes.setVisibility(View.VISIBLE);
                musicName.setText("No music");
                musicDes.setText("just video");
            } else {
                musicDes.setVisibility(View.INVISIBLE);
                // Rows from 2 onward first index croppedMusics; the description is set but stays
                // hidden.
                if ((position - 2) < BasicConst.getInstance().croppedMusics.size()) {
                    musicName.setText(BasicConst.getInstance().croppedMusics.get(position - 2).name);
                    musicDes.setText(BasicConst.getInstance().croppedMusics.get(position - 2).desc);
                } else {
                    // Asset songs are numbered from 1; with 3 cropped musics, row 5 is Background
                    // Music 1 and row 6 is Background Music 2.
                    musicName.setText("Background Music " + (position - 1 - BasicConst.getInstance().croppedMusics.size()));
                }

            }

            // Row 0 keeps its add icon and device listener, so it gets no checkbox and no
            // selection tag.
            if (position != 0) {
                if (BasicConst.getInstance().currentMusicPosition == position)
                    check.setImageResource(R.drawable.checkbox_checked);
                else
                    check.setImageResource(R.drawable.checkbox_unchecked);
                // The tag carries the row number that mOnClickListener reads back as the new
                // selection.
                itemView.setTag(position);
                itemView.setOnClickListener(mOnClickListener);
            }
        }
    }

    /**
     * Implemented by the host; requestMusicFromDevice is called from row 0.
     */
    public interface ListViewClickListener {
        void listViewClickListener(View v, int position);

        void requestMusicFromDevice();
    }

    /**
     * One timestamp for the whole adapter, so the one second guard blocks a second tap on any row,
     * not only the same one.
     */
    private long mLastClickTime = 0;
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Preventing multiple clicks, using threshold of 1 second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            int pos = (int) v.getTag();
            // The old row is redrawn to clear its checkbox and the new one to tick it.
            int old = BasicConst.getInstance().currentMusicPosition;
            BasicConst.getInstance().currentMusicPosition = pos;
            notifyItemChanged(old);
            notifyItemChanged(BasicConst.getInstance().currentMusicPosition);
            // Playback is paused before the new file is chosen, so the old song does not keep
            // playing during an asset copy.
            MusicController.getInstance().pauseMusic();
            // Row 1 maps to null here, which leaves currentMusic empty.
            BasicConst.getInstance().currentMusic = getMusicFileBySelectedItem();
            if (BasicConst.getInstance().currentMusic instanceof MusicFromAssets) {
                // An asset song is first copied out by ToSDCardMover, and it only plays once the
                // copy reports completion, if it is still the chosen song then.
                final MusicFromAssets music = (MusicFromAssets) BasicConst.getInstance().currentMusic;
                ToSDCardMover loadFromAssets = new ToSDCardMover(context, music.nameInAsset);
                // The copy runs on the thread pool, so the tap handler returns before the song is
                // ready.
                loadFromAssets.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                loadFromAssets.setTaskCompleteListener(new ToSDCardMover.TaskCompleteListener() {
                    @Override
                    public void onLoadFromAssetsComplete(String path) {
                        // The path is built from the cache folder and the asset name instead of
                        // the callback's argument. A tap made during the copy has chosen other
                        // music, which this copy leaves alone.
                        if (BasicConst.getInstance().currentMusic != music)
                            return;
                        music.path = MusicDialog.getCacheFolderPath(context) + "/" + music.nameInAsset;
                        MusicController.getInstance().setMusicFile(music);
                        MusicController.getInstance().playSong();
                    }
                });
            } else {
                // Cropped musics already have a file, so they play at once.
                MusicController.getInstance().setMusicFile(BasicConst.getInstance().currentMusic);
                MusicController.getInstance().playSong();
            }
        }
    };

    /**
     * Maps currentMusicPosition to a music file: null for rows 0 and 1, an existing cropped music
     * for the next rows, else a new asset descriptor. For example, with 2 cropped musics, position
     * 5 gives 5 - 1 - 2 = 2, named Background Music 2 with asset song_2.mp3.
     */
    public MusicFile getMusicFileBySelectedItem() {
        if (BasicConst.getInstance().currentMusicPosition <= 1)
            return null;
        else if ((BasicConst.getInstance().currentMusicPosition - 2) < BasicConst.getInstance().croppedMusics.size()) {
            return BasicConst.getInstance().croppedMusics.get(BasicConst.getInstance().currentMusicPosition - 2);
        } else {
            // A new object is built on each call, which is why the copy callback can tell by
            // identity whether its song is still the chosen one.
            MusicFromAssets music = new MusicFromAssets();
            music.name = "Background Music " + (BasicConst.getInstance().currentMusicPosition - 1 - BasicConst.getInstance().croppedMusics.size());
            music.artist = App.getApplicationName(context);
            music.nameInAsset = "song_" + (BasicConst.getInstance().currentMusicPosition - 1 - BasicConst.getInstance().croppedMusics.size()) + ".mp3";
            return music;
        }
    }
}
