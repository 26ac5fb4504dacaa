/*
 * Fetches a list of image entries from a JSON web endpoint and shows them in a list. onCreate sets
 * the layout and calls initViews, which shows a spinner and starts HttpAsyncTask with a URL from a
 * string resource. The task's background step calls POST, which sends a fixed JSON body and
 * returns the raw response text. onPostExecute parses it, turns each element of "data" into a
 * StatusImage in imageList, and binds a TextImageAdapter. The dialog created in initViews is
 * shared with the task, which dismisses it whatever the outcome.
 */
package com.selrelor.app.wallpaper.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.selrelor.app.wallpaper.R;
import com.selrelor.app.wallpaper.adapter.TextImageAdapter;
import com.selrelor.app.wallpaper.model.StatusImage;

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
import org.json.JSONObject;

public class SadImagesActivity extends AppCompatActivity {
    /**
     * Filled only by onPostExecute and never cleared here, so each completed task appends after
     * any entries already present.
     */
    private final List<StatusImage> imageList = new ArrayList<>();
    ListView imagesListView = null;
    TextImageAdapter imagesAdapter = null;
    ProgressDialog progressDialog;

    /**
     * Posts the body {"categoryId":7,"language":"mr","messageId":0} and returns the response body
     * as text. Any exception is logged and yields "", which is not valid JSON, so onPostExecute
     * then shows the error toast.
     */
    public static String POST(String url) {
        String result = "";
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Content-Type", "application/json");
            JSONObject json = new JSONObject();

            json.put("categoryId", 7);
            json.put("language", "mr");
            json.put("messageId", 0);
            httpPost.setEntity(new ByteArrayEntity(json.toString().getBytes(StandardCharsets.UTF_8)));
            HttpResponse httpResponse = client.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();
            // A null stream gives a fixed non-JSON text, which also ends in the error toast.
            result = inputStream != null ? convertInputStreamToString(inputStream) : "Did not work!";
            Log.e("result", result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }
        return result;
    }

    /**
     * Joins the lines with no separators, since readLine drops line endings; for example the lines
     * {"a": and 1} become {"a":1}. The reader uses the platform default charset.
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

    private void initViews() {
        imagesListView = findViewById(R.id.love_recycler_view);
        // Allows every operation StrictMode would flag on the calling thread; the request itself
        // runs inside HttpAsyncTask.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        progressDialog = new ProgressDialog(SadImagesActivity.this);
        progressDialog.setMax(50);
        progressDialog.setMessage("Its loading....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // onPostExecute dismisses this dialog once the response has been handled.
        progressDialog.show();
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(this);
        // The string resource supplies the only URL, read back as urls[0].
        httpAsyncTask.execute(getApplicationContext().getResources().getString(R.string.api_for_images_category_wise));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_love);
        initViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Its context is the activity passed from initViews, used for the toasts and the adapter.
     */
    @SuppressLint("StaticFieldLeak")
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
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
                // A missing "error" or "data" key throws, and the catch below tells the user as
                // an error answer does.
                if (jsonObject.getInt("error") == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        imageList.add(new StatusImage(jsonArray.getJSONObject(i)));
                    }
                    // Passes 7, the same value sent as categoryId in POST, and language 1.
                    imagesAdapter = new TextImageAdapter(context, 1, imageList, 7, 1);
                    imagesListView.setAdapter(imagesAdapter);
                } else {
                    Toast.makeText(context, "something went wrong", Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
                Toast.makeText(context, "something went wrong", Toast.LENGTH_LONG).show();
            } finally {
                progressDialog.dismiss();
            }
        }
    }
}
