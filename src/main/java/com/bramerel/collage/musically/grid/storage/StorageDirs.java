/*
 * Builds the app's folder path by appending the directory string resource to the external storage
 * root path.
 */
package com.bramerel.collage.musically.grid.storage;

import android.content.Context;
import android.os.Environment;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

public class StorageDirs {

    public static String getDirectoryPath(Context context) {
        return Environment.getExternalStorageDirectory().toString() + context.getString(R.string.directory);
    }

}
