/*
 * Shows a two-column staggered grid of videos fetched from a server, passing a native ads manager
 * to the grid's adapter. When the view is created it shows a spinner dialog, starts loading up to
 * 5 native ads, and runs an AsyncTask that POSTs a fixed JSON body to a URL from string resources.
 * The reply is parsed on the main thread into the shared mVideosList, which goes to a new
 * RecycleVideoAdapter along with the ads manager. Pull-to-refresh clears the list and runs the
 * same task again, and every reply dismisses the dialog and stops the refresh spinner.
 */
package com.selrelor.app.wallpaper.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ads listener only logs, and the adapter is built with the manager whether or not ads have
 * loaded.
 */
public class VideoFragment extends Fragment implements NativeAdsManager.Listener {


    /**
     * The refresh listener empties this list and parseVideos refills it, and each new adapter is
     * given this same list object.
     */
    private final List<Video> mVideosList = new ArrayList<>();
    private RecyclerView recyclerView = null;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NativeAdsManager nativeAdsManager;

    /**
     * Sends setRequestParameter's JSON as a UTF-8 body and returns the reply text. Any exception
     * is logged and gives the empty string, and a reply with no content stream gives "Did not
     * work!". This is blocking network I/O, so it runs from HttpAsyncTask.doInBackground.
     */
    public static String POST(String url) {
        InputStream inputStream;
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getConnectionManager().getSchemeRegistry()
                    .register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Content-Type", "application/json");
            String json = "";


            JSONObject jsonObject = setRequestParameter();

            json = jsonObject.toString();
            ByteArrayEntity byteEntity = new ByteArrayEntity(json.getBytes(StandardCharsets.UTF_8));
            httpPost.setEntity(byteEntity);
            HttpResponse httpResponse = httpclient.execute(httpPost);

            inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

            Log.e("result", result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }

        return result;
    }

    /**
     * Reading by lines drops the line breaks, so a reply split over two lines comes back as one
     * joined line. Bytes are decoded with the platform default charset.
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
     * Returns null if "id", "url" or "image" is missing or of the wrong type. The caller skips that
     * entry.
     */
    private Video convertJsonToVideo(JSONObject jsonObject) {
        Video video = null;
        try {
            video = new Video(jsonObject.getInt("id"), jsonObject.getString("url") ,jsonObject.getString("image"));
        } catch (Exception e) {

        }


        return video;
    }

    /**
     * method for request parameter
     *
     * @return JsonObject
     * @throws JSONException
     */
    private static JSONObject setRequestParameter() throws JSONException {
        // Every load and every refresh sends the same body, id 0 and type 2.
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("id", 0);
        jsonObject.put("type", 2);

        return jsonObject;
    }

    @Override
    public void onAdError(AdError adError) {
        Log.e("** Ads **", adError.getErrorMessage());
    }

    @Override
    public void onAdsLoaded() {
        Log.e("** Ads ** ", "ads are loaded");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain the swipeRefresh and rvMain ids that onViewCreated
        // looks up.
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

        // Asks for up to 5 ads with the placement id from resources; this load and the video
        // request run side by side and neither waits for the other.
        nativeAdsManager = new NativeAdsManager(getContext(),
                getString(R.string.nativeAd),
                5);

        nativeAdsManager.setListener(this);
        nativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);

        new HttpAsyncTask(getContext()).execute(getContext().getResources().getString(R.string.api_for_marathi_video));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied as soon as the user pulls, and the task started below
                // refills it when its reply arrives.
                mVideosList.clear();
                new HttpAsyncTask(getContext()).execute(getContext().getResources().getString(R.string.api_for_marathi_video));
            }
        });

    }


    /**
     * As an inner class it reads the fragment's recyclerView, dialog, list and ads manager
     * directly in onPostExecute, which runs on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        private final Context context;

        HttpAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... urls) {
            // Only the first argument is used, and the reply string goes unchanged to
            // onPostExecute.
            return POST(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            parseVideos(result);
        }

        /**
         * Expects {"error":0,"data":[...]}. Any other error code, or a parse failure, shows a
         * toast. The progress dialog and the refresh spinner are stopped in every case.
         */
        protected void parseVideos(String result) {
            try {

                // The empty string or "Did not work!" from a failed POST is not JSON, so this
                // throws and the catch shows the toast.
                JSONObject jsonObject = new JSONObject(result);
                int errCode = jsonObject.getInt("error");
                if (errCode == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    Video video;
                    // A load for a view made again, or one that crossed a refresh, replaces the
                    // earlier entries.
                    mVideosList.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element throws and ends the whole loop through the catch,
                        // while an object missing a field only gives null and is skipped.
                        video = convertJsonToVideo(jsonArray.getJSONObject(i));

                        if (video != null) mVideosList.add(video);

                    }
                    // Layout manager and adapter are set again on each successful response,
                    // refreshes included; the divider is added once.
                    StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(staggeredGridLayoutManager);

                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
                    if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(dividerItemDecoration);


                    // Each success builds a new adapter over the same list, replacing the old one
                    // so the grid redraws from scratch.
                    RecycleVideoAdapter recycleVideoAdapter =
                            new RecycleVideoAdapter(context, mVideosList, nativeAdsManager, 1);

                    recyclerView.setAdapter(recycleVideoAdapter);
                } else {
                    Toast.makeText(context, "something went wrong", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "something went wrong", Toast.LENGTH_LONG).show();
            } finally {
                progressDialog.dismiss();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }

    }


}
