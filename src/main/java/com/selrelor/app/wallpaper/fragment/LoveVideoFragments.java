/*
 * Loads a page of videos from a fixed address by GET and shows them in a two-column staggered
 * grid, passing native ads to RecycleVideoAdapter. onViewCreated shows a spinner dialog, requests
 * five native ads with all media cached, and starts HttpAsyncTask. Pulling to refresh starts the
 * same request again. The task fetches on a worker thread and parses on the main thread in
 * showVideos. showVideos rebuilds mVideosList from data.videos, skipping entries
 * convertJsonToVideo can't read, and then sets a fresh adapter. The dialog and the refresh spinner
 * are stopped whether or not the reply parses.
 */
package com.selrelor.app.wallpaper.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.selrelor.app.wallpaper.R;
import com.selrelor.app.wallpaper.adapter.RecycleVideoAdapter;
import com.selrelor.app.wallpaper.model.Video;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveVideoFragments extends Fragment implements NativeAdsManager.Listener{


    /**
     * Shared by every load and refresh; each new RecycleVideoAdapter gets this same list.
     */
    private final List<Video> mVideosList = new ArrayList<>();
    private RecyclerView recyclerView = null;
    private ProgressDialog progressDialog;
    /**
     * Its spinner shows only for pull-to-refresh loads; the first load uses progressDialog
     * instead.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private NativeAdsManager nativeAdsManager;

    /**
     * Returns the body as one string, or an empty string when the request or the read throws. That
     * empty string and "Did not work!" both fail JSON parsing in showVideos, which shows the error
     * toast. It blocks on the network, so it is only called from doInBackground.
     */
    private static String GET(String strUrl) {
        InputStream inputStream;
        String result = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();  //create HTTP client
            HttpGet httpGet = new HttpGet(strUrl);   //make GET request to the given URL
            httpGet.addHeader("Content-Type", "application/json");
            HttpResponse httpResponse = httpClient.execute(httpGet); //Receive response as inputStream
            HttpEntity entity = httpResponse.getEntity();
            inputStream = entity.getContent();

            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";
        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }


        return result;
    }

    /**
     * Lines are decoded in the platform default charset and concatenated without separators; for a
     * JSON reply this only removes whitespace between tokens. The stream is closed after the last
     * line is read.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder result = new StringBuilder();
        while ((line = bufferedReader.readLine()) != null)
            result.append(line);

        inputStream.close();
        return result.toString();

    }

    /**
     * Returns null when "id", "video_path" or "thumbnail" is missing or mistyped. showVideos skips
     * that entry.
     */
    private Video convertJsonToVideo(JSONObject jsonObject) {
        // Stays null if any of the three reads throws.
        Video video = null;
        try {
            video = new Video(jsonObject.getInt("id"), jsonObject.getString("video_path"), jsonObject.getString("thumbnail"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return video;
    }

    private String getUrl(JSONObject jsonObject) throws JSONException {
        StringBuilder builder = new StringBuilder();
        builder.append("http://media.example/content/choice_fullscreenvideo/");
        builder.append(jsonObject.getString("statustitle").toLowerCase().replace(" ", "_"));
        if (!jsonObject.getString("videoname").equals(""))
            builder.append("-").append(jsonObject.getString("videoname"));
        return builder.toString();
    }

    private static JSONObject setRequestParameter() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", 0);
        jsonObject.put("type", 2);
        return jsonObject;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_images, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        recyclerView = view.findViewById(R.id.rvMain);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMax(50);
        progressDialog.setMessage("Its loading....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        nativeAdsManager= new NativeAdsManager(getContext()
                ,getString(R.string.nativeAd),5);
        // The listener is set before loadAds, so the outcome of this load reaches onAdsLoaded or
        // onAdError.
        nativeAdsManager.setListener(this);
        nativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
        // The first load; the dialog shown above stays up until showVideos dismisses it.
        new HttpAsyncTask(getContext()).execute("http://videos.example/api/videos?page=1&region=9");
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empties the list before refetching. showVideos clears it again before refilling,
                // so entries are not doubled.
                mVideosList.clear();
                // Same address as the first load, so a refresh reloads page one.
                new HttpAsyncTask(getContext()).execute("http://videos.example/api/videos?page=1&region=9");
            }
        });
    }

    @Override
    public void onAdsLoaded() {
        Log.e("** Ads ** ","ads are loaded");
    }

    @Override
    public void onAdError(AdError adError) {
        // Errors are only logged; showVideos passes the manager to the adapter whatever the
        // outcome.
        Log.e("** Ads **",adError.getErrorMessage());
    }

    @SuppressLint("StaticFieldLeak")
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {

        private final Context context;

        HttpAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... urls) {

            // Only the first address is used.
            return GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            showVideos(result);
        }

        protected void showVideos(String result) {

            try {
                // The response must hold "data" with a "videos" array. Any missing key throws, the
                // layout and adapter are not set, and a toast is shown.
                JSONObject jsonObj = new JSONObject(result);
                JSONObject dataObject = jsonObj.getJSONObject("data");
                JSONArray jsonArray = dataObject.getJSONArray("videos");
                // A load for a view made again, or one that crossed a refresh, replaces the
                // earlier entries.
                mVideosList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Video video = convertJsonToVideo(jsonArray.getJSONObject(i));
                    // Entries that fail conversion are dropped, so the list can be shorter than
                    // the array.
                    if (video != null) mVideosList.add(video);
                }
                // Two columns scrolling vertically; the items in a column may differ in height.
                StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(mLayoutManager);
                DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL) {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // Gives every item 5 px on each side. Neighbouring items therefore sit 10
                        // px apart, and the grid keeps a 5 px margin at its edge.
                        outRect.bottom = 5;
                        outRect.top = 5;
                        outRect.left = 5;
                        outRect.right = 5;
                    }
                };
                // Added once, so refreshes don't widen the spacing.
                if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(decoration);
                // A new adapter is made on each successful load and replaces the previous one.
                RecycleVideoAdapter mAdapter = new RecycleVideoAdapter(context, mVideosList, nativeAdsManager, 3);
                recyclerView.setAdapter(mAdapter);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "something went wrong", Toast.LENGTH_LONG).show();
            } finally {
                // This is in finally so the progress dialog and the pull-to-refresh spinner stop
                // whether parsing succeeds or throws.
                progressDialog.dismiss();
                // Only a user's pull turns this spinner on, so after the first load this check is
                // false.
                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
