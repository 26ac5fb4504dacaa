package com.selrelor.app.wallpaper.utility;

import android.content.Context;
import android.content.pm.PackageManager;

public class FacebookInstalled {
    /**
     * The answer of the last lookup: each call sets it for the package that it asks about.
     */
    public static boolean isInstalled = true;
    public static boolean isPackageInstalled(Context context, String packageName){
        PackageManager packageManager = context.getPackageManager();
        isInstalled = true;

        try{
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        }catch (PackageManager.NameNotFoundException e){
            isInstalled = false;
        }
        return isInstalled;
    }
}
