/*
 * Returns true only when the external storage state equals MEDIA_MOUNTED; every other state,
 * read-only included, gives false.
 */
package com.selrelor.app.wallpaper.utility;

import android.os.Environment;

public class SaveFileIntoSDCard {
    public boolean isSDCardPresent() {
        String ext = Environment.getExternalStorageState();
        if (ext != null && ext.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
}
