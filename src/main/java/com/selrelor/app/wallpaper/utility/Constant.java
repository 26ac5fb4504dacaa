/*
 * Holds two app-wide strings: a folder path under the external storage root and a fixed text that
 * starts with two line breaks.
 */
package com.selrelor.app.wallpaper.utility;

import android.os.Environment;

public class Constant {
    public static String FOLDER_LOCATION = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Bhojpuri Video Status";

    public static final String SHARE_TEXT ="\n \n Bhojpuri Video Status- https://share.example/video-status";

}
