/*
 * Loads a list of videos from a JSON web endpoint and shows them as text rows. onCreate sets the
 * layout, shows a spinner, and starts HttpAsyncTask with a URL from a string resource. The
 * background step calls POST, which sends the body built by setRequestParameter and returns the
 * raw response text. onPostExecute parses it, converts each element of "data" with
 * convertJsonToVideo into mVideosList, binds an ArrayAdapter, and in every case dismisses the
 * shared progressDialog.
 */
package com.selrelor.app.wallpaper.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.selrelor.app.wallpaper.R;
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
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends AppCompatActivity {

    /**
     * Appended to only by onPostExecute and never cleared here.
     */
    private final List<Video> mVideosList = new ArrayList<>();
    private ListView mVideosListView = null;
    private ProgressDialog progressDialog;

    /**
     * Returns the response body as one string; any exception is logged and gives "", which fails
     * parsing in onPostExecute and leads to the error toast.
     */
    public static String POST(String url) {
        String result = "";
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Content-Type", "application/json");
            // Builds the body {"id":0,"type":1}.
            JSONObject json = setRequestParameter();

            httpPost.setEntity(new ByteArrayEntity(json.toString().getBytes(StandardCharsets.UTF_8)));
            HttpResponse httpResponse = client.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();
            // A null stream gives a fixed non-JSON text, which likewise ends in the error toast.
            result = inputStream != null ? convertInputStreamToString(inputStream) : "Did not work!";
            Log.e("result", result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }
        return result;
    }

    private void addProgressDialog() {
        progressDialog = new ProgressDialog(VideoActivity.this);
        progressDialog.setMax(50);
        progressDialog.setMessage("Its loading....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Joins lines without separators because readLine drops line endings, using the platform
     * default charset; the raw stream is closed after the last line.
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
     * Returns null when "id", "url" or "image" is missing or has the wrong type. The caller skips
     * that entry.
     */
    private Video convertJsonToVideo(JSONObject jsonObject) {
        try {
            return new Video(jsonObject.getInt("id"), jsonObject.getString("url"), jsonObject.getString("image"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The JSONException that put may throw is declared, and POST catches it together with its
     * other exceptions.
     */
    private static JSONObject setRequestParameter() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", 0);
        jsonObject.put("type", 1);
        return jsonObject;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        mVideosListView = findViewById(R.id.videoListView);
        // Shown before the task starts and dismissed when the response has been handled.
        addProgressDialog();
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(this);
        // The string resource supplies the only URL, read back as urls[0].
        httpAsyncTask.execute(getApplicationContext().getResources().getString(R.string.api_for_marathi_video));
    }

    @SuppressLint("StaticFieldLeak")
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * The activity from onCreate, used for the toasts and for the adapter.
         */
        private final Context context;

        HttpAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... urls) {
            return POST(urls[0]);
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A non-JSON result or a missing "error" key goes to the catch, which tells the
                // user as an error answer does.
                if (jsonObject.getInt("error") == 0) {
                    // A missing or non-array "data" value throws here and is handled by the catch
                    // below.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries that convertJsonToVideo can't read are skipped.
                        Video video = convertJsonToVideo(jsonArray.getJSONObject(i));
                        if (video != null) mVideosList.add(video);
                    }
                    // simple_list_item_1 shows each entry as the text of its toString.
                    mVideosListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mVideosList));
                } else {
                    Toast.makeText(context, "something went wrong", Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "something went wrong", Toast.LENGTH_LONG).show();
            } finally {
                // Runs after either path, so the spinner shown in onCreate is dismissed even after
                // a parse error.
                progressDialog.dismiss();
            }
        }
    }
}
