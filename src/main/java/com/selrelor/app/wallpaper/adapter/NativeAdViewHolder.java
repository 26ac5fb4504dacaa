/*
 * Finds each view of an inflated native ad layout once, when the holder is made, so that binding
 * an ad row reuses these references instead of searching the view tree on every bind.
 */
package com.selrelor.app.wallpaper.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.selrelor.app.wallpaper.R;

/**
 * Holds the views of native_ad_layout, for the ad rows of TextAdapter and RecycleVideoAdapter.
 */
public class NativeAdViewHolder extends RecyclerView.ViewHolder {
    /**
     * The root passed to the constructor, which is also the holder's itemView.
     */
    NativeAdLayout nativeAdLayout;
    LinearLayout adChoicesContainer;
    MediaView adIconView;
    MediaView adMediaView;
    TextView adTitleView;
    TextView adBodyView;
    TextView adSocialContextView;
    TextView adSponsoredLabelView;
    Button adCallToActionButton;

    /**
     * nativeAdLayout must already contain these ids. findViewById returns null for any id it
     * lacks, and that null is kept in the field.
     */
    public NativeAdViewHolder(NativeAdLayout nativeAdLayout) {
        super(nativeAdLayout);

        this.nativeAdLayout = nativeAdLayout;
        adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
        adIconView = nativeAdLayout.findViewById(R.id.native_ad_icon);
        adMediaView = nativeAdLayout.findViewById(R.id.native_ad_media);
        adTitleView = nativeAdLayout.findViewById(R.id.native_ad_title);
        adBodyView = nativeAdLayout.findViewById(R.id.native_ad_body);
        adSocialContextView = nativeAdLayout.findViewById(R.id.native_ad_social_context);
        adSponsoredLabelView = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
        adCallToActionButton = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
    }
}
