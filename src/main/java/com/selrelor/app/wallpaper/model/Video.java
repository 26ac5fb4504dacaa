package com.selrelor.app.wallpaper.model;

/**
 * A video of a list: its id is the paging key, the video URL is played and downloaded, and the
 * image URL is its thumbnail.
 */
public class Video {
    private final int id;
    private final String videoUrl;
    private final String imageUrl;

    public Video(int id, String videoUrl, String imageUrl) {
        this.id = id;
        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** What a plain list row shows: the video's URL. */
    @Override
    public String toString() {
        return videoUrl;
    }
}
