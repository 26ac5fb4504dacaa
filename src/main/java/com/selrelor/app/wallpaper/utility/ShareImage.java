/*
 * Downloads an image off the main thread, then hands it to a share target. The constructor stores
 * the URL, target code and context, then runs DownloadingTask at once. doInBackground writes the
 * bytes to a file and returns it, or null on an I/O error. onPostExecute runs on the main thread
 * and either shows a toast or builds an ACTION_SEND image intent for ShareTextMessage.send, which
 * picks the app.
 */
package com.selrelor.app.wallpaper.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The constructor starts the work: the image at url is downloaded into Constant.FOLDER_LOCATION,
 * then sent as a file to 'W' WhatsApp, 'F' Facebook, 'I' Instagram or 'A' the chooser.
 */
public class ShareImage {
    private static final String TAG = "Share Image";
    private final String url;
    private final char app;
    private final Context context;

    public ShareImage(String url, char app, Context context) {
        this.url = url;
        this.app = app;
        this.context = context;
        new DownloadingTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadingTask extends AsyncTask<Void, Void, File> {

        @Override
        protected File doInBackground(Void... voids) {
            File folder = new File(Constant.FOLDER_LOCATION);
            // The result of mkdirs is ignored. If the folder can't be made, opening the output
            // stream throws and the catch returns null.
            folder.mkdirs();
            File file = new File(folder, url.substring(url.lastIndexOf('/') + 1));
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream, which ends the copy.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                return file;
            } catch (IOException e) {
                Log.e(TAG, "Download failed: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (file == null) {
                Toast.makeText(context, "download failed", Toast.LENGTH_LONG).show();
                return;
            }
            // As in VideoPlayActivity, a file:// URI may leave the app.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.putExtra(Intent.EXTRA_TEXT, Constant.SHARE_TEXT);
            // The target code decides which app receives the intent. An uninstalled app gets a
            // toast.
            ShareTextMessage.send(context, intent, app);
        }
    }
}
