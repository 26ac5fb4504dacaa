package com.selrelor.app.wallpaper.utility;

import android.content.Context;
import android.content.pm.PackageManager;

public class FacebookInstalled {
    /**
     * Static and only ever set to false, so after one lookup fails every later call returns false,
     * whatever the package.
     */
    public static boolean isFacebookInstalled = true;
    public static boolean isPackageInstalled(Context context, String packageName){
        PackageManager packageManager = context.getPackageManager();

        try{
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        }catch (PackageManager.NameNotFoundException e){
            isFacebookInstalled = false;
        }
        return isFacebookInstalled;
    }
}
