/*
 * Caches the thumbnail image and play button of one video row, so each rebind reuses the
 * references found here.
 */
package com.selrelor.app.wallpaper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selrelor.app.wallpaper.R;

/**
 * Holds the views of single_video_item.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {
    ImageView thumbnail;
    ImageButton playButton;

    public VideoViewHolder(View view) {
        super(view);

        thumbnail = view.findViewById(R.id.thumbnail);
        playButton = view.findViewById(R.id.playButton);
    }
}
