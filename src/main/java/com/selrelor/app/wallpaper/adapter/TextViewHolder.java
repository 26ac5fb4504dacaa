/*
 * Holds the title, message and four share-button views of one status row, looked up once in the
 * constructor, so TextAdapter can bind a recycled row without searching the view tree again. The
 * fields are package-private for that adapter to read.
 */
package com.selrelor.app.wallpaper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selrelor.app.wallpaper.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
    TextView titleTextView;
    TextView messageTextView;
    ImageButton whatsappButton;
    ImageButton shareButton;
    ImageButton twitterButton;
    ImageButton facebookButton;

    public TextViewHolder(View view) {
        super(view);

        titleTextView = view.findViewById(R.id.title_textview);
        messageTextView = view.findViewById(R.id.message_textview);
        whatsappButton = view.findViewById(R.id.whatsappButton);
        shareButton = view.findViewById(R.id.shareButton);
        // Looked up by the twitterButton id.
        twitterButton = view.findViewById(R.id.twitterButton);
        facebookButton = view.findViewById(R.id.facebookButton);
    }
}
