/*
 * Holds one image URL string, null until the setter is called.
 */
package com.selrelor.app.wallpaper.model;

public class FunnyModel {

    private  String funny_image_url;

    public String getFunny_image_url() {
        return funny_image_url;
    }

    public void setFunny_image_url(String funny_image_url) {
        this.funny_image_url = funny_image_url;
    }
}
