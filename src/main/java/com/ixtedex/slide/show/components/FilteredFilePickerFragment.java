/*
 * Narrows a FilePickerFragment listing to .mp3 files, matched case-insensitively; directories
 * still show.
 */
package com.ixtedex.slide.show.components;

import com.nononsenseapps.filepicker.FilePickerFragment;

import java.io.File;

public class FilteredFilePickerFragment extends FilePickerFragment {
	private static final String EXTENSION = ".mp3";
	
	private String getExtension(final File file) {
		String path = file.getPath();
		// Takes everything from the last dot in the whole path, so a dot only in a folder name
		// fails the match.
		int i = path.lastIndexOf(".");
		
		if( i < 0 ) {
			return null;
		} else {
			return path.substring(i);
		}
	}
	
	@Override
	protected boolean isItemVisible(final File file) {
		boolean ret = super.isItemVisible(file);
		if( ret && !isDir( file )  && (mode == MODE_FILE || mode == MODE_FILE_AND_DIR)  ) {
			String ext = getExtension(file);
			return ext != null && EXTENSION.equalsIgnoreCase(ext);
		}
		return ret;
	}
}
