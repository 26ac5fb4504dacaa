/*
 * Plays a video given by the "video" intent extra and lets the user save or share a downloaded
 * copy. onCreate sets up a MediaController and starts BackgroundAsyncTask to point the VideoView
 * at the URL and start playback once prepared. It also loads an interstitial ad that onDestroy
 * shows if loaded, and wires three buttons. Each button starts a DownloadAsyncTask with action 0
 * (save), 1 (WhatsApp) or 2 (share chooser), which saves the file through downloadFile. For
 * actions 1 and 2 it records the path in downloadedFiles, whose newest entry the share methods
 * then send.
 */
package com.selrelor.app.wallpaper.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.InterstitialAd;
import com.selrelor.app.wallpaper.R;
import com.selrelor.app.wallpaper.utility.Constant;
import com.selrelor.app.wallpaper.utility.ShareTextMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class VideoPlayActivity extends AppCompatActivity {
    VideoView videoView;
    MediaController mediaController;
    InterstitialAd interstitialAd;
    ProgressDialog progressDialog;
    int videoId;
    /**
     * Only share actions (action > 0) append here, and the share methods read the last entry. A
     * failed download appends nothing and shares nothing.
     */
    List<String> downloadedFiles = new ArrayList<String>();

    /**
     * Saves the URL's content under Constant.FOLDER_LOCATION as "video" plus the current time in
     * milliseconds plus ".mp4", copying 1 KB at a time, and returns the absolute path. Any
     * exception is logged and gives null, which DownloadAsyncTask reports as a failed download.
     */
    private String downloadFile(String videoUrl) {
        String fileName = "video" + Calendar.getInstance().getTimeInMillis() + ".mp4";
        try {
            File direct = new File(Constant.FOLDER_LOCATION);
            if (!direct.exists()) {
                // mkdir creates only the last folder level; if the folder still can't be made,
                // opening the file below throws and null is returned.
                direct.mkdir();
            }
            URL refUrl = new URL(videoUrl.trim());
            HttpURLConnection con = (HttpURLConnection) refUrl.openConnection();
            con.setRequestMethod("GET");
            // A plain GET with no request body.
            con.setDoOutput(false);
            con.connect();
            // Both streams are closed by try-with-resources, also when a read or write throws.
            try (InputStream in = con.getInputStream();
                 FileOutputStream stream = new FileOutputStream(new File(direct, fileName))) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    stream.write(buffer, 0, length);
                }
            }
            // Joined with "/", the separator Android paths use.
            return direct.getAbsolutePath() + "/" + fileName;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("Error....", e.toString());
        } catch (final Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private void facebookInitializeInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "FB_INTERSTITIAL_PLACEMENT_ID");
        // Loaded at creation so it may be ready when onDestroy tries to show it.
        loadInterstitialAd();
    }

    /**
     * Does no network work itself: it only parses the URL and hands it to onProgressUpdate, which
     * runs on the main thread.
     */
    public class BackgroundAsyncTask extends AsyncTask<String, Uri, Void> {
        ProgressDialog loadingDialog;
        Integer progressValue = 0;

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The view may be changed only on the main thread, where onProgressUpdate runs.
                publishProgress(Uri.parse(params[0]));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = new ProgressDialog(VideoPlayActivity.this);
            loadingDialog.setMessage("Loading, Please Wait...");
            // The dialog is dismissed only from onPrepared, so if the video never prepares, being
            // cancelable lets the user close it.
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }

        @Override
        protected void onProgressUpdate(Uri... values) {
            videoView.setVideoURI(values[0]);
            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only after the media is prepared, and the loading dialog
                    // closes at the same moment.
                    videoView.start();
                    loadingDialog.dismiss();
                }
            });
        }
    }

    private void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    private void shareAction() {
        // Read once; each listener trims it and ignores clicks when the extra is null.
        final String url = getIntent().getExtras().getString("video");
        ImageButton downloadButton = findViewById(R.id.downloadButton);
        ImageButton whatsappButton = findViewById(R.id.whatsappButton);
        ImageButton shareButton = findViewById(R.id.shareButton);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url == null)
                    return;
                shareVideo(url.trim(), 0);
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url == null)
                    return;
                shareVideo(url.trim(), 1);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url == null)
                    return;
                shareVideo(url.trim(), 2);
            }
        });
    }

    /**
     * Each click starts a separate download, so repeated clicks save separate timestamped copies.
     */
    private void shareVideo(String url, int action) {
        new DownloadAsyncTask(url, action).execute();

    }

    private void shareVideoAll() {
        Uri uri = Uri.fromFile(new File(downloadedFiles.get(downloadedFiles.size() - 1)));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, Constant.SHARE_TEXT);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    private void shareVideoWhatsApp() {
        Uri uri = Uri.fromFile(new File(downloadedFiles.get(downloadedFiles.size() - 1)));
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("video/mp4");
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, Constant.SHARE_TEXT);
        // Restricted to WhatsApp when it is installed; otherwise the user is told.
        ShareTextMessage.send(this, whatsappIntent, 'W');
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.video_play_activity);
        videoView = findViewById(R.id.videoView);
        String url = getIntent().getExtras().getString("video");
        videoId = getIntent().getExtras().getInt("id");
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);

        // Previous does nothing; next closes this activity.
        mediaController.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keeps the controls visible for 10000 ms, that is ten seconds.
        mediaController.show(10000);
        BackgroundAsyncTask backgroundAsyncTask = new BackgroundAsyncTask();
        backgroundAsyncTask.execute(url);
        facebookInitializeInterstitialAd();
        shareAction();
    }

    @Override
    protected void onDestroy() {
        // The ad appears when leaving this screen, and only if loading has finished by then.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        super.onDestroy();
    }

    private class DownloadAsyncTask extends AsyncTask<String, String, String> {
        /**
         * url and action are fixed at construction, so execute is called with no parameters.
         */
        final String url;
        final int action;

        DownloadAsyncTask(String url, int action) {
            this.url = url;
            this.action = action;
        }

        @Override
        protected String doInBackground(String... params) {
            String file = downloadFile(url);
            if (action > 0 && file != null) {
                downloadedFiles.add(file);
            }
            return file;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            // filePath is the saved file's path, or null when the download failed.
            Toast.makeText(VideoPlayActivity.this, filePath != null ? "Video Stored In " + getString(R.string.app_name) + " folder"
                    : "Download failed", Toast.LENGTH_LONG).show();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A failed download stops after the toast, so nothing is shared.
            if (filePath == null) {
                return;
            }
            // Action 0 ends here after the toast; 1 goes to WhatsApp and 2 to the share chooser.
            if (action == 1) {
                shareVideoWhatsApp();
            } else if (action == 2) {
                shareVideoAll();
            }
        }

        @Override
        protected void onPreExecute() {
            // Replaces the shared field, which onPostExecute dismisses when the download ends.
            progressDialog = new ProgressDialog(VideoPlayActivity.this);
            progressDialog.setMax(50);
            progressDialog.setMessage("Downloading..it takes some :)");
            progressDialog.setProgressStyle(5);
            progressDialog.show();
            super.onPreExecute();
        }

    }
}
