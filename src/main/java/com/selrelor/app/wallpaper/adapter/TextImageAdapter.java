/*
 * Lists mixed text and image statuses in an AdapterView and pages in more from a GET endpoint as
 * the user reaches the end. getView builds each row from the StatusImage at that position: either
 * message text with text-share buttons, or an image loaded by Picasso with image-share buttons.
 * Binding the final row calls callService, which runs HttpAsyncTask with the last item's id,
 * category and language in the URL path. The task fetches on a background thread, then on the main
 * thread appends the parsed items to the shared statusList and refreshes. The loadingPage flag is
 * set before the request and cleared when it returns, so only one page request is in flight at a
 * time.
 */
package com.selrelor.app.wallpaper.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.selrelor.app.wallpaper.R;
import com.selrelor.app.wallpaper.model.StatusImage;
import com.selrelor.app.wallpaper.utility.BackgroundUtility;
import com.selrelor.app.wallpaper.utility.ShareImage;
import com.selrelor.app.wallpaper.utility.ShareTextMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TextImageAdapter extends ArrayAdapter<StatusImage> {
    private final List<StatusImage> statusList;
    /**
     * Used with language as the third and fourth path segments of every page request, after the
     * last item's id.
     */
    private final int category;
    private final int language;
    private final Context context;
    private ShareTextMessage shareTextMessage;
    /**
     * True while a page request runs, so that binding the last row again starts no second one.
     */
    private boolean loadingPage;

    public TextImageAdapter(@NonNull Context context, int resource, List<StatusImage> statusList, int category, int language) {
        // No list is handed to ArrayAdapter, so its own storage stays empty; getCount, getItem and
        // getItemId are overridden to read statusList, the same list object the paging task
        // appends to.
        super(context,
                resource);
        this.context = context;
        this.statusList = statusList;
        this.category = category;
        this.language = language;
    }

    /**
     * Blocks on the network, so it is called only from doInBackground. It returns the response
     * body as one string, "Did not work!" when the entity has no content stream, and the empty
     * string when any exception is thrown; neither fallback parses as JSON in parseImages.
     */
    private static String GET(String url) {
        InputStream inputStream;
        String result = "";
        try {
            // create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // make GET request to the given URL
            HttpGet httpGet = new HttpGet(url);
            httpGet.addHeader("Content-Type", "application/json");

            HttpResponse httpResponse = httpclient.execute(httpGet);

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
     * The id of the item at position is the paging key. For example, id 120, category 3 and
     * language 1 request the base URL plus "/120/3/1". The flag is set before execute, so a rebind
     * of the last row while the task runs returns early.
     */
    private void callService(int position) {
        if (loadingPage) return;
        loadingPage = true;
        new HttpAsyncTask().execute(context.getResources().getString
                (R.string.actual_hindi_images_and_message_api) + "/"
                + statusList.get(position).getId() + "/" + category +
                "/" + language);
    }

    /**
     * readLine drops line breaks and the lines are appended with no separator, so "a\nb" becomes
     * "ab"; JSON still parses because newlines between tokens are only whitespace.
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
     * Keeps the text before the first blank line: "Good morning\nfriends\n\nRest" gives "Good
     * morning\nfriends". A message with no blank line comes back whole, and an empty message gives
     * an empty title.
     */
    private String getMessageTitle(String status) {
        String[] split = status.split("\n\n");
        return split[0];
    }

    /**
     * Only the first line is kept: "A\nB" gives "A".
     */
    private String getSingleLine(String status) {
        String[] split = status.split("\n");
        return split[0];
    }

    @Override
    public int getCount() {
        return statusList.size();
    }

    @Nullable
    @Override
    public StatusImage getItem(int position) {
        return statusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the status id from the server, not the position.
        return statusList.get(position).getId();
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        StatusImage statusImage = statusList.get(position);
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.text_and_image_single_row, null);
        final ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        // Type 0 is a text row and any other type is an image row; each branch shows its own views
        // and hides the other's.
        if (statusImage.getType() == 0) {
            TextView titleTextView = view.findViewById(R.id.title_textview);
            titleTextView.setText(getMessageTitle(statusImage.getMessage()));
            titleTextView.setVisibility(View.VISIBLE);
            TextView messageTextView = view.findViewById(R.id.message_textview);
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setLineSpacing(2f, 2f);
            messageTextView.setText(statusImage.getMessage());
            messageTextView.setBackground(context.getDrawable(BackgroundUtility.getBGColor()));
            ImageView imageView = view.findViewById(R.id.image_view);
            imageView.setVisibility(View.GONE);
            // Nothing loads in a text row, so the progress bar is hidden at once.
            progressBar.setVisibility(View.INVISIBLE);
            final String shareText = statusImage.getMessage() +
                    "\n \n Bhojpuri Video Status- https://video-status.example/app";

            ImageButton whatsappButton = view.findViewById(R.id.whatsappButton);
            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTextMessage = new ShareTextMessage(context, shareText, 'W');
                    shareTextMessage.share();
                }
            });
            ImageButton shareButton = view.findViewById(R.id.shareButton);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTextMessage = new ShareTextMessage(context, shareText, 'A');
                    shareTextMessage.share();

                }
            });
            // The view with id instaButton shares with code 'T' in a text row and with 'I' in an
            // image row.
            ImageButton twitterButton = view.findViewById(R.id.instaButton);
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTextMessage = new ShareTextMessage(context, shareText, 'T');
                    shareTextMessage.share();
                }
            });

        } else {
            ImageView imageView = view.findViewById(R.id.image_view);
            imageView.setVisibility(View.VISIBLE);
            TextView messageTextView = view.findViewById(R.id.message_textview);
            messageTextView.setVisibility(View.INVISIBLE);
            // The placeholder shows until the image arrives. Only onSuccess hides the progress
            // bar, so after onError it stays visible.
            Picasso.get().load(statusImage.getUrl()).
                    placeholder(R.drawable.default_imageview).
                    into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
            view.findViewById(R.id.whatsappButton).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new ShareImage(statusImage.getUrl(), 'W', context);
                        }
                    });
            view.findViewById(R.id.facebookButton).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new ShareImage(statusImage.getUrl(), 'F', context);
                        }
                    });
            view.findViewById(R.id.instaButton).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new ShareImage(statusImage.getUrl(), 'I', context);
                        }
                    });
            view.findViewById(R.id.shareButton).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new ShareImage(statusImage.getUrl(), 'A', context);
                        }
                    });
        }
        // Binding the last row triggers the next page, unless its request is still running.
        if (position == statusList.size() - 1) {
            callService(position);

        }
        return view;
    }

    @Override
    public void setNotifyOnChange(boolean notifyOnChange) {
        // The flag is not read; every call refreshes the list with notifyDataSetChanged, and
        // parseImages uses it after adding a page.
        notifyDataSetChanged();
    }

    @SuppressLint("StaticFieldLeak")
    private class HttpAsyncTask extends AsyncTask {
        protected String fetchImages(String... urls) {
            return GET(urls[0]);
        }

        protected void parseImages(String statuses) {
            try {
                JSONObject jsonObject = new JSONObject(statuses);
                int status = jsonObject.getInt("status");
                // Any status other than 4 adds the data array. With 4, or when parsing throws,
                // nothing is added, no refresh runs and the exception is dropped.
                if (4 != status) {
                    JSONArray statusArray = jsonObject.getJSONArray("data");
                    // Every entry of the page is added, and the refresh runs even for an empty
                    // page.
                    if (statusArray.length() > 0)
                        for (int index = 0; index < statusArray.length(); index++) {
                            JSONObject singleStatus = statusArray.getJSONObject(index);
                            StatusImage newStatus = new StatusImage(singleStatus);
                            statusList.add(newStatus);
                        }

                    setNotifyOnChange(true);

                }

            } catch (Exception e) {
            }

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchImages((String) objects[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Cleared before parsing, even when parsing then fails, so a later bind of the last
            // row can start a new request.
            loadingPage = false;
            parseImages((String) o);
        }
    }


}
