/*
 * Fetches text messages from the same API address, with the same fixed POST body, as
 * LiveMessageFragment, and lists them in a ListView through HindiStatusAdapter without ads.
 * onViewCreated shows a spinner dialog and starts HttpAsyncTask. The task posts on a worker
 * thread, and showMessages parses on the main thread, fills messageList and sets the adapter. A
 * non-zero "error", an unreadable reply or a bad entry ends in a toast, and the dialog is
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.selrelor.app.wallpaper.R;
import com.selrelor.app.wallpaper.adapter.HindiStatusAdapter;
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
public class SearchMessageFragment extends Fragment {
    ListView listView;
    /**
     * Handed to HindiStatusAdapter by reference, so the adapter shows whatever this list holds.
     */
    private final List<HindiStatus> messageList = new ArrayList<>();
    HindiStatusAdapter adapter = null;
    /**
     * Created and shown in onViewCreated before the task starts, so showMessages can always
     * dismiss it.
     */
    ProgressDialog progressDialog = null;

    /**
     * Blocks on network I/O, so it runs only from doInBackground. It returns an empty string if
     * anything throws. Like "Did not work!", that string is not JSON, so showMessages falls to its
     * toast.
     */
    public static String POST(String apiLink) {
        InputStream inputStream;
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(apiLink);
            httpPost.addHeader("Content-Type", "application/json");
            // setRequestParameter's object is serialized and encoded as UTF-8. Its fields never
            // vary, so every call asks for the same data.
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
     * Decodes in the platform default charset and concatenates the lines with their separators
     * removed, then closes the stream.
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
     * Throws JSONException when "did" is not an int or "text_msg" is missing. The caller then
     * stops partway through the list and sets no adapter. "da" is optional; if present,
     * DateUtil.getDays turns it into the entry's time.
     */
    private static HindiStatus convertJsonToHindiStatus(JSONObject jsonObject) throws JSONException {
        HindiStatus hindiStatus = new HindiStatus(jsonObject.getInt("did"), jsonObject.getString("text_msg"));
        if (jsonObject.has("da"))
            hindiStatus.setTime(DateUtil.getDays(jsonObject.getString("da")));
        return hindiStatus;
    }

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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_message_fragment,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.hindi_status_listview);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMax(50);
        progressDialog.setMessage("Its loading....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // The API address comes from string resources; the task keeps this context for the adapter
        // and the toasts.
        new HttpAsyncTask(getContext()).execute(getContext().getResources().getString(R.string.api_for_live_message));
    }

    @SuppressLint("StaticFieldLeak")
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {

        private final Context context;

        HttpAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... urls) {
            // Only urls[0] is read.
            return POST(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so the ListView can be updated from
            // showMessages.
            showMessages(result);
        }

        protected void showMessages(String result) {

            try {
                JSONObject jsonObj = new JSONObject(result);
                int error = jsonObj.getInt("error");
                // The adapter is set only when "error" is 0; otherwise, or when the result can't
                // be read, a toast is shown. The progress dialog is dismissed either way.
                if (error == 0) {
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    // A load for a view made again replaces the earlier entries.
                    messageList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        messageList.add(convertJsonToHindiStatus(jsonArray.getJSONObject(i)));
                    }
                    // Built anew on each successful load and given the shared list.
                    adapter = new HindiStatusAdapter(context, 1, messageList, 2);
                    listView.setAdapter(adapter);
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
}
