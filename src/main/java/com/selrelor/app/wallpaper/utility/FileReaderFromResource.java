/*
 * Loads a bundled list of videos from a raw resource chosen by a type number. Lines are joined
 * until a line that is exactly "****". Each joined block is then split on commas into an int id
 * and two strings for a Video. The list belongs to the instance, so repeated calls on one instance
 * keep appending to it.
 */
package com.selrelor.app.wallpaper.utility;

import android.content.Context;
import android.content.res.Resources;

import com.selrelor.app.wallpaper.model.Video;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileReaderFromResource {
    private final List<Video> videoList=new ArrayList<>();

    private void addVideosList(String data){
        String[] split = data.split(",");
        // Needs at least three comma fields with an integer first, so "7, a, b" gives id 7 with
        // "a" and "b". Fewer fields or a bad number throws, and getVideoLocalData's catch ends
        // reading there.
        videoList.add(new Video(Integer.parseInt(split[0].trim()), split[1].trim(), split[2].trim()));
    }

    /**
     * Types 1 to 6 each map to a named raw resource, and any other value falls back to the type 1
     * resource.
     */
    private String getResourceFileName(int type){
        switch (type){
            case 1:
                return "latest_hindi";
            case 2:
                return "love_hindi";
            case 3:
                return "friendship_hindi";
            case 4:
                return "heart_broken";
            case 5:
                return "funny_hindi";
            case 6:
                return "marathi_video";
            default:
                return "latest_hindi";
        }
    }

    public List<Video> getVideoLocalData(Context context, int type) {
        try {
            Resources resources = context.getResources();
            String name = getResourceFileName(type);
            String packageName = context.getPackageName();
            int idExist = resources.getIdentifier(name, "raw", packageName);
            InputStream resourceAsStream = resources.openRawResource(idExist);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(resourceAsStream))) {
                String str;
                StringBuilder buf = new StringBuilder();
                while ((str = reader.readLine()) != null) {
                    // Lines within a block are joined with no separator, and text after the last
                    // "****" line never becomes a video.
                    if("****".equals(str)){
                        String data = buf.toString();
                        addVideosList(data);
                        buf = new StringBuilder();
                    }else {
                        buf.append(str);
                    }
                }
            }
            return videoList;
        } catch (Exception e) {
            // Any failure returns what was parsed so far; an unknown resource name makes
            // getIdentifier give 0, and openRawResource then throws.
            return videoList;
        }
    }
}
