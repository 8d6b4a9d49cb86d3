package com.ixtedex.slide.show.activity;

import com.ixtedex.slide.show.components.FilteredFilePickerFragment;
import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.AbstractFilePickerFragment;

import java.io.File;

/**
 * The file picker for a song from the device: folders and .mp3 files only. It returns the picked
 * file's content URI.
 */
public class Mp3PickerActivity extends AbstractFilePickerActivity<File> {

    /**
     * The library calls this to build its list; the returned fragment decides which files appear.
     */
    @Override
    protected AbstractFilePickerFragment<File> getFragment(String startPath, int mode, boolean allowMultiple,
                                                           boolean allowCreateDir, boolean allowExistingFile,
                                                           boolean singleClick) {
        // Every picker option passes on unchanged; only the fragment class differs from the
        // library's default.
        FilteredFilePickerFragment fragment = new FilteredFilePickerFragment();
        fragment.setArgs(startPath, mode, allowMultiple, allowCreateDir, allowExistingFile, singleClick);
        return fragment;
    }
}
