package com.selrelor.app.wallpaper.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.selrelor.app.wallpaper.R;
import com.selrelor.app.wallpaper.model.HindiStatus;
import com.selrelor.app.wallpaper.utility.BackgroundUtility;
import com.selrelor.app.wallpaper.utility.DateUtil;
import com.selrelor.app.wallpaper.utility.ShareTextMessage;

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
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecyclerView adapter for status texts with a native ad slot every AD_DISPLAY_FREQUENCY rows. It
 * loads the next page when the last row is bound. serviceCall picks the source: 1 for the GET
 * API, 4 for the jokes POST, and any other value for the share POST.
 */
public class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = TextAdapter.class.getCanonicalName();

    /**
     * Spacing of ad rows. It is also the divisor that maps an ad position to its index in
     * nativeAds.
     */
    private static final int AD_DISPLAY_FREQUENCY = 5;
    private static final int AD_TYPE = 1;
    private static final int POST_TYPE = 0;
    private final List<HindiStatus> statusList;
    private final NativeAdsManager mNativeAdsManager;
    private final Context context;
    private final int serviceCall;
    /**
     * Ads already taken from mNativeAdsManager, kept so that rebinding an ad slot can reuse one
     * instead of pulling another.
     */
    List<NativeAd> nativeAds;
    private ShareTextMessage shareTextMessage;
    private InterstitialAd interstitialAd;
    /**
     * True while a page request runs, so that binding the last row again starts no second one.
     */
    private boolean loadingPage;

    public TextAdapter(Context context, List<HindiStatus> statusList, NativeAdsManager mNativeAdsManager, int serviceCall) {
        this.context = context;
        this.statusList = statusList;
        this.mNativeAdsManager = mNativeAdsManager;
        this.serviceCall = serviceCall;
        nativeAds = new ArrayList<>();
        initializeInterstitialAd();
    }

    /**
     * Returns the whole body as one string. It returns "" if the request throws and "Did not
     * work!" if the entity has no stream. Callers parse the result as JSON, so both fallbacks end
     * in their catch blocks.
     */
    private static String GET(String url) {
        InputStream inputStream;
        String result = "";
        try {
            // create HttpClient
            HttpClient httpClient = new DefaultHttpClient();

            // make GET request to the given URL
            HttpGet httpGet = new HttpGet(url);
            httpGet.addHeader("Content-Type", "application/json");

            HttpResponse httpResponse = httpClient.execute(httpGet);

            // receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // convert inputstream to string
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
     * Sends {"id": id} as a UTF-8 JSON body. The return rules are the same as for GET.
     */
    private static String POST(String url, int id) {
        InputStream inputStream;
        String result = "";
        try {

            // create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // make POST request to the given URL
            HttpPost httpPost = new HttpPost(url);
            String json = "";

            // build jsonObject
            JSONObject jsonObject = setRequestParameter(id);

            // convert JSONObject to JSON to String
            json = jsonObject.toString();


            ByteArrayEntity byteEntity = new ByteArrayEntity(json.getBytes(StandardCharsets.UTF_8));

            // set httpPost Entity
            httpPost.setEntity(byteEntity);

            // Set some headers to inform server about the type of the content
            httpPost.addHeader("Content-Type", "application/json");

            // Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // convert inputstream to string
            if (inputStream != null) {
                result = jokesconvertInputStreamToString(inputStream);
            } else
                result = "Did not work!";
            Log.e("result", result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }

        // return result
        return result;
    }

    /**
     * Sends the body built by setRequestParameter(did, tid). The return rules are the same as for
     * GET.
     */
    private static String POST(String url, int did, int tid) {
        InputStream inputStream;
        String result = "";
        try {

            // create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // make POST request to the given URL
            HttpPost httpPost = new HttpPost(url);
            String json = "";

            // build jsonObject
            JSONObject jsonObject = setRequestParameter(did, tid);

            // convert JSONObject to JSON to String
            json = jsonObject.toString();


            ByteArrayEntity byteEntity = new ByteArrayEntity(json.getBytes(StandardCharsets.UTF_8));

            // set httpPost Entity
            httpPost.setEntity(byteEntity);

            // Set some headers to inform server about the type of the content
            httpPost.addHeader("Content-Type", "application/json");

            // Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // convert inputstream to string
            if (inputStream != null) {
                result = convertInputStreamToString(inputStream);
            } else
                result = "Did not work!";
            Log.e("result", result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }
        return result;
    }

    /**
     * An empty message clears both texts, so a recycled holder shows none of the previous row's.
     */
    private void addMessageToView(HindiStatus status, TextView titleTextView, TextView messageTextView) {
        //setting background
        messageTextView.setLineSpacing(2f, 2f);
        if (!status.getMessageText().isEmpty()) {
            // Trimming first means leading blank lines cannot give an empty title.
            titleTextView.setText(getSingleLine(status.getMessageText().trim()));
            messageTextView.setText(status.getMessageText());
            messageTextView.setBackground(context.getDrawable(BackgroundUtility.getBGColor()));
        } else {
            titleTextView.setText("");
            messageTextView.setText("");
        }
    }

    private void bindNativeAd(RecyclerView.ViewHolder holder, int position) {
        NativeAd ad;
        //Below logic keeps track of already fetched ads and tries to reuse them before fetching new ones from the manager.
        // The slot at position 5 keeps the first ad taken, 10 the second, and so on.
        if (nativeAds.size() > position / AD_DISPLAY_FREQUENCY - 1) {
            ad = nativeAds.get(position / AD_DISPLAY_FREQUENCY - 1);
        } else {
            ad = mNativeAdsManager.nextNativeAd();
            // Null or invalidated ads are not cached, so the next bind of a slot asks the manager
            // again.
            if (ad != null && !ad.isAdInvalidated()) {
                nativeAds.add(ad);
            } else {
                Log.w(TextAdapter.class.getSimpleName(), "Ad is invalidated!");
            }
        }
        NativeAdViewHolder viewHolder = (NativeAdViewHolder) holder;
        //Clear the existing ad (if available) in the ad holder.
        viewHolder.adChoicesContainer.removeAllViews();
        // With no ad, only the choices container is cleared, and the text views keep what they
        // last showed.
        if (ad != null) {
            //Setting all the Ad resources into the view.
            viewHolder.adTitleView.setText(ad.getAdvertiserName());
            viewHolder.adBodyView.setText(ad.getAdBodyText());
            viewHolder.adSocialContextView.setText(ad.getAdSocialContext());
            viewHolder.adSponsoredLabelView.setText(R.string.sponsored);
            viewHolder.adCallToActionButton.setText(ad.getAdCallToAction());
            viewHolder.adCallToActionButton.setVisibility(
                    ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            //Add the ad options view to the ad choices container.
            AdOptionsView adChoicesView = new AdOptionsView(context, ad, viewHolder.nativeAdLayout);
            viewHolder.adChoicesContainer.addView(adChoicesView, 0);
            //Registering the ad view to the ad for tracking the interactions.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(viewHolder.adIconView);
            clickableViews.add(viewHolder.adMediaView);
            clickableViews.add(viewHolder.adCallToActionButton);
            // Only the icon, the media and the call-to-action view count as ad clicks; the title
            // and body do not.
            ad.registerViewForInteraction(viewHolder.nativeAdLayout, viewHolder.adMediaView,
                    viewHolder.adIconView, clickableViews);
        }
    }

    /**
     * The id of the status at statusListPosition is the paging key for the next request. A bind
     * of the last row starts a new request unless one is already running.
     */
    private void callService(int statusListPosition) {
        if (loadingPage) return;
        loadingPage = true;
        if (serviceCall == 1) {
            new HttpAsyncTask().execute(context.getResources().getString(R.string.get_hindi_status) + "/"
                    + statusList.get(statusListPosition).getId());
        } else if (serviceCall == 4) {
            new HttpAsyncTaskJokes(statusList.get(statusListPosition).getId()).execute(
                    context.getResources().getString(R.string.api_for_latest_jokes));
        } else {
            new HttpAsyncTaskShareMe(context, statusList.get(statusListPosition).getId(), this).execute(
                    context.getResources().getString(R.string.api_for_live_message));
        }
    }

    /**
     * readLine drops line breaks, so a multi-line body comes back as one line, which JSON parsing
     * accepts. Bytes are decoded with the platform default charset.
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
     * Needs "did" as an int and "text_msg". If either is missing, this throws JSONException and
     * the caller's loop stops there. "da" is optional; when it is absent the time is set to "3".
     */
    private static HindiStatus convertJsonToHindiStatus(JSONObject jsonObject) throws JSONException {
        HindiStatus status = new HindiStatus(jsonObject.getInt("did"), jsonObject.getString("text_msg"));
        String currentDateTime = jsonObject.has("da") ? DateUtil.getDays(jsonObject.getString("da")) : "3";
        status.setTime(currentDateTime);
        return status;
    }

    /**
     * Returns the text before the first newline. Text without a newline is returned whole, and an
     * empty string stays empty.
     */
    private String getSingleLine(String status) {
        String[] split = status.split("\n");
        return split[0];
    }

    /**
     * Each call replaces interstitialAd with a new instance and starts loading it, dropping any
     * earlier one.
     */
    private void initializeInterstitialAd() {
        interstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
        loadInterstitialAd();
    }

    void initializeTextView(RecyclerView.ViewHolder holder, int statusListPosition) {
        TextViewHolder viewHolder = (TextViewHolder) holder;
        HindiStatus statusDetail = statusList.get(statusListPosition);
        addMessageToView(statusDetail, viewHolder.titleTextView, viewHolder.messageTextView);
        share(statusDetail, viewHolder);
        // Binding the last row is what triggers loading the next page.
        if (statusListPosition == statusList.size() - 1) {
            callService(statusListPosition);
        }
        // Statuses 0, 13, 26 and so on try an interstitial.
        if (statusListPosition % 13 == 0) {
            showAd();
        }
    }

    private void loadInterstitialAd() {
        if (interstitialAd != null) interstitialAd.loadAd();
    }

    private static String jokesconvertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder result = new StringBuilder();
        while ((line = bufferedReader.readLine()) != null)
            result.append(line);
        inputStream.close();
        return result.toString();
    }

    private void setNotifyOnChange() {
        notifyDataSetChanged();
    }

    private static JSONObject setRequestParameter(int id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        return jsonObject;
    }

    /**
     * Only did comes from the arguments; the other fields are fixed values.
     */
    private static JSONObject setRequestParameter(int did, int tid) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("did", did);
        jsonObject.put("l", "hi");
        jsonObject.put("id", 0);
        jsonObject.put("appkey", "YOUR_APP_KEY");
        jsonObject.put("tid", 0);
        return jsonObject;
    }

    /**
     * The appended link is part of every shared or copied text. The listeners differ only in the
     * char passed to ShareTextMessage, and each click creates a new instance.
     */
    private void share(HindiStatus statusDetail, TextViewHolder viewHolder) {
        final String shareText = statusDetail.getMessageText()
                + "\n\n\n\n" + " \n" +
                " Bhojpuri Video Status- https://video-status.example/app";

        viewHolder.whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTextMessage = new ShareTextMessage(context, shareText, 'W');
                shareTextMessage.share();
            }
        });
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTextMessage = new ShareTextMessage(context, shareText, 'A');
                shareTextMessage.share();
            }
        });
        // This button copies the text to the clipboard instead of sharing it.
        viewHolder.twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", shareText);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Message Copied", Toast.LENGTH_LONG).show();
            }
        });

        viewHolder.facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTextMessage = new ShareTextMessage(context, shareText, 'F');
                shareTextMessage.share();
            }
        });
    }

    /**
     * Shows only an ad that has finished loading and is still valid. A fresh ad is created and
     * loaded afterwards either way.
     */
    private void showAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
        }
        initializeInterstitialAd();
    }

    @Override
    public int getItemCount() {
        // The ad rows come on top of the statuses, and only between two of them, so that the last
        // row is always a status.
        return statusList.size() + (statusList.size() - 2) / (AD_DISPLAY_FREQUENCY - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Every fifth position except 0 is an ad slot (5, 10, 15 and so on). getItemCount counts
        // these rows on top of the statuses, so no status is hidden.
        return (position % AD_DISPLAY_FREQUENCY == 0 && position != 0) ? AD_TYPE : POST_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's own type matches what onCreateViewHolder built, so the casts in both bind
        // paths hold.
        if (AD_TYPE == holder.getItemViewType()) {
            bindNativeAd(holder, position);
        } else {
            // Each ad row above position moves the statuses down by one.
            initializeTextView(holder, position - position / AD_DISPLAY_FREQUENCY);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (AD_TYPE == viewType) {
            // The cast requires native_ad_layout to have a NativeAdLayout root.
            NativeAdLayout nativeAdLayout = (NativeAdLayout)
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_layout,
                            parent, false);
            return new NativeAdViewHolder(nativeAdLayout);
        } else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hindi_status_single_row, parent, false);
            return new TextViewHolder(view);
        }
    }

    /**
     * Posts the last id to the jokes API and appends each "data" item, read from "id" and "m".
     */
    @SuppressLint("StaticFieldLeak")
    private class HttpAsyncTaskJokes extends AsyncTask {
        private final int id;

        HttpAsyncTaskJokes(int id) {
            this.id = id;
        }

        protected String postJokesRequest(String... urls) {
            return POST(urls[0], id);
        }

        // Adds the fetched jokes to the list.
        protected void parseJokes(String statuses) {
            // A parse error ends the loop silently. Items added before it stay in statusList and
            // are shown.
            try {
                JSONObject jsonObject = new JSONObject(statuses);
                JSONArray statusArray = jsonObject.getJSONArray("data");


                for (int index = 0; index < statusArray.length(); index++) {

                    JSONObject singleStatus = statusArray.getJSONObject(index);
                    HindiStatus newStatus = new HindiStatus(singleStatus.getInt("id"), singleStatus.getString("m"));
                    statusList.add(newStatus);

                }
            } catch (Exception e) {
            } finally {
                notifyDataSetChanged();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return postJokesRequest((String) objects[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            loadingPage = false;
            parseJokes((String) o);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class HttpAsyncTask extends AsyncTask {
        protected String fetchStatuses(String... urls) {
            return GET(urls[0]);
        }

        protected void parseStatuses(String statuses) {
            try {
                // Expects a "result" array. Empty or fallback responses fail here and leave the
                // list unchanged.
                JSONObject jsonObject = new JSONObject(statuses);
                JSONArray statusArray = jsonObject.getJSONArray("result");
                Log.e("msg", statusArray.toString());

                for (int index = 0; index < statusArray.length(); index++) {

                    JSONObject singleStatus = statusArray.getJSONObject(index);
                    HindiStatus newStatus = new HindiStatus(singleStatus);
                    statusList.add(newStatus);

                }
            } catch (Exception e) {
            } finally {
                setNotifyOnChange();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchStatuses((String) objects[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            loadingPage = false;
            parseStatuses((String) o);
        }
    }

    /**
     * Posts the last id along with serviceCall. It appends the "data" items when "error" is 0
     * and shows a toast for any other value.
     */
    @SuppressLint("StaticFieldLeak")
    private class HttpAsyncTaskShareMe extends AsyncTask {

        /**
         * Shadows the adapter's context; the toast uses the one passed in.
         */
        private final Context context;
        private final int lastId;
        private TextAdapter statusAdapter = null;

        HttpAsyncTaskShareMe(Context context, int lastId, TextAdapter statusAdapter) {
            this.context = context;
            this.lastId = lastId;
            this.statusAdapter = statusAdapter;
        }

        protected String postShareRequest(String... urls) {
            return POST(urls[0], lastId, serviceCall);
        }

        // Adds the fetched messages to the list, or shows an error toast.
        protected void parseShareResponse(String statuses) {
            try {
                JSONObject jsonObject = new JSONObject(statuses);
                int error = jsonObject.getInt("error");
                if (error == 0) {
                    JSONArray statusArray = jsonObject.getJSONArray("data");
                    for (int index = 0; index < statusArray.length(); index++) {
                        JSONObject singleStatus = statusArray.getJSONObject(index);
                        HindiStatus newStatus = convertJsonToHindiStatus(singleStatus);
                        statusList.add(newStatus);
                    }
                    // statusAdapter is the adapter that started the task, so this refreshes the
                    // list that was just extended.
                    statusAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "something went wrong", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                statusAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return postShareRequest((String) objects[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            loadingPage = false;
            parseShareResponse((String) o);
        }
    }
}
