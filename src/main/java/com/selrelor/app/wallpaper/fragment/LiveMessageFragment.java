/*
 * Fetches a list of text messages from a server by POST and shows them in a vertical RecyclerView,
 * with native ads mixed in through TextAdapter. onViewCreated shows a spinner dialog, starts
 * HttpAsyncTask with the API address from string resources, and starts loading five native ads.
 * The task runs POST on a worker thread. It then parses the reply on the main thread in
 * showMessages, fills messageList through convertJsonToHindiStatus, and hands the list and the ads
 * manager to the adapter. Any failure, from network to parsing, ends in a toast, and the dialog is
 * dismissed in every case.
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
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.selrelor.app.wallpaper.R;
import com.selrelor.app.wallpaper.adapter.TextAdapter;
import com.selrelor.app.wallpaper.model.HindiStatus;
import com.selrelor.app.wallpaper.utility.DateUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class LiveMessageFragment extends Fragment implements NativeAdsManager.Listener {
    /**
     * Found in onViewCreated and read in showMessages, which runs only after it is set.
     */
    RecyclerView recyclerView;
    /**
     * Owned by the fragment and passed to TextAdapter by reference, so the adapter reads this same
     * list.
     */
    private final List<HindiStatus> messageList = new ArrayList<>();
    TextAdapter adapter = null;
    ProgressDialog progressDialog = null;
    NativeAdsManager nativeAdsManager;

    /**
     * Returns the response body as one string, or an empty string if building the body, sending
     * the request or reading the reply throws. That empty string and the "Did not work!" text both
     * fail to parse as JSON in showMessages, which then shows the error toast. It blocks on the
     * network, so it is only called from doInBackground.
     */
    public static String POST(String apiLink) {
        InputStream inputStream;
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(apiLink);
            httpPost.addHeader("Content-Type", "application/json");
            // The body is the fixed JSON object from setRequestParameter, encoded as UTF-8 bytes
            // to match the JSON content type.
            HttpEntity httpEntity = new ByteArrayEntity(setRequestParameter().toString().getBytes(StandardCharsets.UTF_8));
            httpPost.setEntity(httpEntity);
            HttpResponse response = httpclient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();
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
     * Decodes with the platform default charset and joins lines without separators, so line breaks
     * in the reply are dropped. Between JSON tokens they are only whitespace, so parsing is
     * unaffected. The stream is closed after the last line is read.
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
     * "did" must be an int and "text_msg" must be present, or JSONException is thrown. In
     * showMessages that stops the loop partway, keeps the entries already added to messageList and
     * sets no adapter. "da" is optional; when present, DateUtil.getDays turns it into the entry's
     * time.
     */
    private static HindiStatus convertJsonToHindiStatus(JSONObject jsonObject) throws JSONException {
        HindiStatus hindiStatus = new HindiStatus(jsonObject.getInt("did"), jsonObject.getString("text_msg"));
        if (jsonObject.has("da"))
            hindiStatus.setTime(DateUtil.getDays(jsonObject.getString("da")));
        return hindiStatus;
    }

    /**
     * Every request sends the same five keys with constant values; nothing here depends on the
     * fragment's state.
     */
    private static JSONObject setRequestParameter() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("did", 0);
        jsonObject.put("l", "hi");
        jsonObject.put("id", 0);
        jsonObject.put("appkey", "aa");
        jsonObject.put("tid", 0);
        return jsonObject;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_latest, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.hindi_status_recycle);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMax(50);
        progressDialog.setMessage("Its loading....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // The task keeps this context for the layout manager, the adapter and the toasts.
        new HttpAsyncTask(getContext()).execute(getContext().getResources().getString(R.string.api_for_live_message));
        // This is assigned after the task starts, but onPostExecute is posted to the main thread,
        // which is still busy running this method. So showMessages always finds the manager set.
        // Five ads are requested.
        nativeAdsManager = new NativeAdsManager(getContext(), getString(R.string.nativeAd), 5);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);
    }

    @SuppressLint("StaticFieldLeak")
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {

        private final Context context;

        HttpAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... urls) {
            // Only the first address passed to execute is used.
            return POST(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so the views can be touched here.
            showMessages(result);
        }

        protected void showMessages(String result) {

            try {
                JSONObject jsonObj = new JSONObject(result);
                int error = jsonObj.getInt("error");
                // The list and adapter are set up only when "error" is 0; otherwise, or when the
                // result can't be read, a toast is shown. The progress dialog is dismissed either
                // way.
                if (error == 0) {
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    // A load for a view made again replaces the earlier entries.
                    messageList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        messageList.add(convertJsonToHindiStatus(jsonArray.getJSONObject(i)));
                    }
                    recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
                    RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
                    recyclerView.addItemDecoration(dividerItemDecoration);
                    adapter = new TextAdapter(context, messageList, nativeAdsManager, 2);
                    recyclerView.setAdapter(adapter);
                } else {
                    Toast.makeText(this.context, "something went wrong", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.context, "something went wrong", Toast.LENGTH_LONG).show();
            } finally {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {

    }
}
