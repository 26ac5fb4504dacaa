/*
 * Holds one image URL string, null until the setter is called.
 */
package com.selrelor.app.wallpaper.model;

public class LoveModel {


       private  String love_image_url;

public String getLove_image_url() {
        return love_image_url;
        }

public void setLove_image_url(String love_image_url) {
        this.love_image_url = love_image_url;
        }
}
