/*
 * Feeds a RecyclerView with video rows and, at every fifth position after the first, a Facebook
 * native ad row, and grows the list by paging from a remote service when the last row is bound.
 * onBindViewHolder maps each position to an ad slot or to a video index shifted past the ad rows,
 * and on the last row calls callService. callService picks an endpoint by serviceCall and runs an
 * AsyncTask that fetches the body off the main thread with POST or GET. Its onPostExecute parses
 * the JSON with convertJsonToVideo, appends to mVideos and refreshes the adapter. The loadingPage
 * flag, shared by callService and both tasks, allows one request at a time.
 */
package com.selrelor.app.wallpaper.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.selrelor.app.wallpaper.R;
import com.selrelor.app.wallpaper.activity.VideoPlayActivity;
import com.selrelor.app.wallpaper.model.Video;
import com.selrelor.app.wallpaper.utility.ShuffleJson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type numbers returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int POST_TYPE = 0;
    private static final int AD_TYPE = 1;
    /**
     * Ad rows sit at positions 5, 10, 15 and so on, and the same number turns positions into video
     * indexes and ad-cache indexes.
     */
    private static final int AD_DISPLAY_FREQUENCY = 5;
    NativeAdsManager adManager;
    /**
     * Caches each valid ad pulled from adManager, so that a rebound ad slot reuses its ad instead
     * of pulling a new one.
     */
    List<NativeAd> nativeAds;
    private final Context mContext;
    private final List<Video> mVideos;
    /**
     * Page number for the paged GET endpoint: the first request asks for page 2, each request
     * raises it by one, and a failed one lowers it again.
     */
    private int pageNo = 2;
    /**
     * Picks the endpoint, HTTP method and JSON keys: 1 and 2 use the two POST endpoints, and any
     * other value uses the paged GET endpoint.
     */
    private final int serviceCall;
    /**
     * True while a page request runs, so that binding the last row again starts no second one.
     */
    private boolean loadingPage;

    /**
     * videos is kept by reference, so items appended by the tasks also appear in the caller's
     * list.
     */
    public RecycleVideoAdapter(Context context, List<Video> videos, NativeAdsManager adManager, int serviceCall) {
        mContext = context;
        mVideos = videos;
        this.adManager = adManager;
        this.serviceCall = serviceCall;
        this.nativeAds = new ArrayList<>();
    }

    /**
     * Blocking GET that returns the whole body as one string. Any exception is logged and yields
     * an empty string, which the JSON parsing in BhojPuriHttpAsyncTask then rejects. Because it
     * blocks, only doInBackground calls it.
     */
    private static String GET(String url) {
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("Content-Type", "application/json");
            HttpResponse httpResponse = httpclient.execute(httpget);
            InputStream is = httpResponse.getEntity().getContent();
            if (is != null)
                result = convertInputStreamToString(is);
            else
                result = "Did not work!";
        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }
        return result;
    }

    /**
     * Blocking POST whose JSON body carries the id of the list's last video. Returns the body, or
     * "Did not work!" when the entity has no stream, or an empty string after any exception.
     */
    public static String POST(String url, int id) {
        String result = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // https requests on port 443 go through the library's default SSL socket factory.
            httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Content-Type", "application/json");
            // build the request body
            JSONObject jsonObject = setRequestParameter(id);
            // For id 42 the body holds id 42 and type 1, encoded as UTF-8.
            httpPost.setEntity(new ByteArrayEntity(jsonObject.toString().getBytes(StandardCharsets.UTF_8)));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            InputStream is = httpResponse.getEntity().getContent();
            if (is != null)
                result = convertInputStreamToString(is);
            else
                result = "Did not work!";
            // Logs the whole response at error level on every call.
            Log.e("result", result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a video, and 5, 10, 15 are ads. Example: position 7 gives 7 % 5 =
        // 2, so it is a video.
        return (position % AD_DISPLAY_FREQUENCY == 0 && position != 0) ? AD_TYPE : POST_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Example for the video branch: position 6 maps to video 6 - 6/5 = 5, because the ad at
        // position 5 pushes it down one.
        if (viewHolder.getItemViewType() == AD_TYPE) {
            // Fetch a native ad to show on the ad view.
            bindNativeAd(viewHolder, i);
        } else {
            // Each ad row above i moves the videos down by one.
            bindVideoView(viewHolder, i - i / AD_DISPLAY_FREQUENCY);
        }

        // Binding the last row asks for the next page with the id of the last video held, and
        // loadingPage in callService stops repeats while a request runs. If a page adds nothing,
        // the next bind of that row sends the same id again.
        if (i == getItemCount() - 1) {
            Video video = mVideos.get(mVideos.size() - 1);
            callService(video.getId(), serviceCall);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The cast fails unless the root of native_ad_layout is a NativeAdLayout.
        if (AD_TYPE == viewType) {
            NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.native_ad_layout, viewGroup, false);
            return new NativeAdViewHolder(adView);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_video_item, viewGroup, false);
            return new VideoViewHolder(view);
        }
    }

    /**
     * Example: 10 videos give 10 + 8/4 = 12 rows, with ads at 5 and 10. 5 videos give 5 + 3/4 = 5
     * rows and no ad, since position 5 would come last. With 0 or 1 video the division truncates
     * toward zero, so no ad is added.
     */
    @Override
    public int getItemCount() {
        // The ad rows come on top of the videos, and only between two of them, so that the last
        // row is always a video.
        return mVideos.size() + (mVideos.size() - 2) / (AD_DISPLAY_FREQUENCY - 1);
    }

    /**
     * The slot index comes from the position, so position 10 uses nativeAds[1]. When the cache is
     * too short, the next ad from adManager is taken and cached only if it is valid. An
     * invalidated ad is still drawn below, since only null skips the drawing.
     */
    private void bindNativeAd(RecyclerView.ViewHolder viewHolder, int index) {
        NativeAd ad;
        // Ensures we are not going to get index out of bounds exception. The slot at position 5
        // keeps the first ad taken, 10 the second, and so on.
        if (nativeAds.size() > index / AD_DISPLAY_FREQUENCY - 1) {
            ad = nativeAds.get(index / AD_DISPLAY_FREQUENCY - 1);
        } else {
            ad = adManager.nextNativeAd();
            if (ad != null && !ad.isAdInvalidated()) {
                nativeAds.add(ad);
            } else {
                Log.w(RecycleVideoAdapter.class.getSimpleName(), "Ad is invalidated!");
            }
        }
        // The cast holds because onCreateViewHolder builds a NativeAdViewHolder for AD_TYPE. With
        // a null ad, the text views keep what an earlier binding set, and only the options
        // container is cleared.
        NativeAdViewHolder adsViewHolder = (NativeAdViewHolder) viewHolder;

// Clear the ad choices container.
        adsViewHolder.adChoicesContainer.removeAllViews();

// Create native UI using the ad metadata.

        if (ad != null) {
            // Setting the Text.
            adsViewHolder.adTitleView.setText(ad.getAdvertiserName());
            adsViewHolder.adBodyView.setText(ad.getAdBodyText());
            adsViewHolder.adSocialContextView.setText(ad.getAdSocialContext());
            adsViewHolder.adSponsoredLabelView.setText(R.string.sponsored);
            adsViewHolder.adCallToActionButton.setText(ad.getAdCallToAction());
            adsViewHolder.adCallToActionButton.setVisibility(
                    ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

// Create a AdOptionsView
            AdOptionsView adOptionsView = new AdOptionsView(mContext, ad, adsViewHolder.nativeAdLayout);
            // The container was emptied above, so a recycled row holds a single options view.
            adsViewHolder.adChoicesContainer.addView(adOptionsView, 0);

// Register the icon, media view and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(adsViewHolder.adIconView);
            clickableViews.add(adsViewHolder.adMediaView);
            clickableViews.add(adsViewHolder.adCallToActionButton);
            // Only the icon, the media view and the call-to-action button are registered with the
            // ad for clicks.
            ad.registerViewForInteraction(adsViewHolder.nativeAdLayout, adsViewHolder.adMediaView, adsViewHolder.adIconView, clickableViews);


        }
    }

    /**
     * i is the index into mVideos, not the adapter position, and VideoPlayActivity receives this
     * index as "id" rather than the video's own id.
     */
    private void bindVideoView(final RecyclerView.ViewHolder viewHolder, final int i) {
        //bind image here
        final Video video = mVideos.get(i);

        final VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
        try {
            Picasso.get().load(video.getImageUrl())
                    .placeholder(R.drawable.default_imageview).into(videoViewHolder.thumbnail, new Callback() {
                @Override
                public void onSuccess() {
                    // The play button is made visible only here, after the thumbnail loads. A
                    // failed load leaves it as the recycled row last had it.
                    videoViewHolder.playButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {

                }
            });
            videoViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //play video using url
                    final String videoUrl = video.getVideoUrl();
                    Intent intent = new Intent(mContext, VideoPlayActivity.class);
                    intent.putExtra("video", videoUrl);
                    intent.putExtra("id", i);
                    mContext.startActivity(intent);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once while a request is in flight; each task's onPostExecute clears the flag.
     * serviceCall 1 and 2 POST lastId, and any other value GETs a page by number, with lastId
     * stored but never sent.
     */
    private void callService(int lastId, int serviceCall) {
        if (loadingPage) return;
        loadingPage = true;
        if (serviceCall == 1) {
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask(mContext, lastId);
            httpAsyncTask.execute(mContext.getResources().getString(R.string.api_for_marathi_video));
        } else if (serviceCall == 2) {
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask(mContext, lastId);
            httpAsyncTask.execute("http://videos.example/api.php?cat_id=32");
        } else {
            BhojPuriHttpAsyncTask httpAsyncTask = new BhojPuriHttpAsyncTask(mContext, lastId);
            httpAsyncTask.execute("http://status-videos.example/api/videos?page=" + pageNo + "&region=9");
            // The URL is built before this increment, so the request asks for the old value.
            // BhojPuriHttpAsyncTask lowers it again if that page fails.
            pageNo++;
        }
    }

    /**
     * Joins the lines without separators, so line breaks in the body are dropped, which JSON
     * parsing tolerates. No charset is given, so the platform default decodes the bytes.
     */
    private static String convertInputStreamToString(InputStream inputStream)
            throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));
        String line = "";
        StringBuilder result = new StringBuilder();
        while ((line = bufferedReader.readLine()) != null)
            result.append(line);

        inputStream.close();
        return result.toString();
    }

    /**
     * Each serviceCall reads its own keys next to an integer id: 1 uses url and image, 2 uses
     * video_url and video_thumbnail_s, and others use video_path and thumbnail. A missing key or a
     * wrong type returns null, which every caller skips.
     */
    private Video convertJsonToVideo(JSONObject jsonObject) {
        Video video;
        try {
            if (serviceCall == 1) {
                video = new Video(jsonObject.getInt("id"), jsonObject.getString("url"), jsonObject.getString("image"));
            } else if (serviceCall == 2) {
                video = new Video(jsonObject.getInt("id"), jsonObject.getString("video_url"), jsonObject.getString("video_thumbnail_s"));
            } else {
                video = new Video(jsonObject.getInt("id"), jsonObject.getString("video_path"), jsonObject.getString("thumbnail"));

            }
        } catch (Exception e) {
            return null;
        }
        return video;
    }

    /**
     * Builds a media URL from statustitle, lowercased with spaces turned into underscores, plus
     * "-" and videoname when that is not empty. Example: statustitle "Good Day" with videoname
     * "a1" gives .../good_day-a1, and an empty videoname gives .../good_day.
     */
    private String getUrl(JSONObject object) throws JSONException {
        StringBuilder url = new StringBuilder();
        url.append("http://media.example/Media/choice_fullscreenvideo/");
        String str = object.getString("statustitle");
        str = str.toLowerCase();
        str = str.replace(" ", "_");
        url.append(str);
        if (!object.getString("videoname").equals("")) {
            url.append("-");
            url.append(object.getString("videoname"));
        }
        return url.toString();
    }

    private static JSONObject setRequestParameter(int id) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("id", id);
        body.put("type", 1);
        return body;
    }

    /**
     * Handles serviceCall 1 and 2, which callService routes here. As an inner class it reaches
     * mVideos, serviceCall and loadingPage of the adapter that created it.
     */
    @SuppressLint("StaticFieldLeak")
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {

        private final Context context;
        private final int lastId;

        HttpAsyncTask(Context context, int id) {
            this.context = context;
            this.lastId = id;
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on a worker thread, and lastId goes into the POST body.
            return POST(params[0], lastId);
        }

        // onPostExecute adds the fetched videos to the list.
        @Override
        protected void onPostExecute(String result) {
            // Cleared first, so that a failed parse or an empty body still lets the next bind of
            // the last row start a request.
            loadingPage = false;
            try {
                if (serviceCall == 1) {
                    JSONObject jsonObject = new JSONObject(result);
                    // An error value other than 0 adds nothing and shows a toast.
                    if (jsonObject.getInt("error") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            Video video = convertJsonToVideo(jsonObject);
                            if (video != null) mVideos.add(video);
                        }
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "something went wrong", Toast.LENGTH_LONG).show();
                    }
                } else if (serviceCall == 2) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("ALL_IN_ONE_VIDEO");
                    // The array passes through ShuffleJson.shuffleJsonArray before its items are
                    // added.
                    jsonArray = ShuffleJson.shuffleJsonArray(jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        Video video = convertJsonToVideo(jsonObject);
                        if (video != null) mVideos.add(video);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "something went wrong", Toast.LENGTH_LONG).show();
            }
            // Runs after success and failure alike, so videos added before an exception in the
            // loop are still shown. For serviceCall 1 this is the second refresh after a success.
            notifyDataSetChanged();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class BhojPuriHttpAsyncTask extends AsyncTask<String, Void, String> {

        private final Context context;
        private final int lastId;

        BhojPuriHttpAsyncTask(Context context, int id) {
            this.context = context;
            this.lastId = id;
        }

        @Override
        protected String doInBackground(String... params) {

            return GET(params[0]);
        }

        // onPostExecute adds the fetched videos to the list.
        @Override
        protected void onPostExecute(String result) {
            loadingPage = false;
            try {
                if (serviceCall == 1) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("error") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            Video video = convertJsonToVideo(jsonObject);
                            if (video != null) mVideos.add(video);
                        }
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "something went wrong", Toast.LENGTH_LONG).show();
                    }
                } else if (serviceCall == 2) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("ALL_IN_ONE_VIDEO");
                    jsonArray = ShuffleJson.shuffleJsonArray(jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        Video video = convertJsonToVideo(jsonObject);
                        if (video != null) mVideos.add(video);
                    }
                } else {
                    // Expected layout: a data object holding a videos array.
                    JSONObject object = new JSONObject(result);
                    JSONObject videoObject = object.getJSONObject("data");
                    JSONArray jsonArray = videoObject.getJSONArray("videos");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        videoObject = jsonArray.getJSONObject(i);
                        Video video = convertJsonToVideo(videoObject);
                        if (video != null) mVideos.add(video);
                    }
                }
            } catch (Exception e) {
                // An empty body from GET also lands here, because the JSONObject constructor
                // throws on it.
                e.printStackTrace();
                Toast.makeText(context, "something went wrong", Toast.LENGTH_LONG).show();
                // The page that failed is asked for again by the next load.
                pageNo--;
            }
            // Refreshes after success or failure alike, so items added before an exception are
            // shown.
            notifyDataSetChanged();
        }
    }


}
