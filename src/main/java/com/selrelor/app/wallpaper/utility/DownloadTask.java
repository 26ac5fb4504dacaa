/*
 * Downloads one URL into the app cache directory as soon as the object is constructed. The
 * constructor takes the last path segment as the file name and starts an AsyncTask. Its background
 * step checks for HTTP 200, makes the cache directory if needed and copies the response body into
 * the file. Its main-thread step then shows a success or failure toast, and after a failure a
 * second toast 3 seconds later. getOutputFile returns null until the background step has chosen
 * the target path.
 */
package com.selrelor.app.wallpaper.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    private static final String TAG = "Download Task";
    private final Context context;
    private String downloadUrl = "", downloadFileName = "";
    private File finalFile;

    /**
     * Starting the download here means each new instance fetches exactly once, and
     * AsyncTask.execute requires construction on the main thread.
     */
    public DownloadTask(Context context, String downloadUrl) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        downloadFileName = fileName(downloadUrl);
        Log.e(TAG, downloadFileName);
        new DownloadingTask().execute();
    }

    /**
     * Keeps the text after the last slash, so ".../x/clip.mp4?t=1" gives "clip.mp4?t=1". split
     * drops trailing empty pieces, so "a/b/" gives "b", and a string with no slash is returned
     * whole.
     */
    private String fileName(String downloadUrl) {
        String[] split = downloadUrl.split("/");
        return split[split.length-1];
    }

    public File getOutputFile(){
        return finalFile;
    }

    private class DownloadingTask extends AsyncTask<Void, Void, Void> {

        File cacheDirectory = null;
        /**
         * Stays null, or is set back to null on any exception, and onPostExecute reads null as
         * failure.
         */
        File targetFile = null; // resulting file

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(context, "download started", Toast.LENGTH_LONG).show();

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (targetFile != null) {
                    Toast.makeText(context, "download completed", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "download failed", Toast.LENGTH_LONG).show();
                    // This runs in onPostExecute on the main thread, so the Handler posts the
                    // follow-up toast to the main looper 3000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "download again", Toast.LENGTH_LONG).show();
                        }
                    }, 3000);
                    Log.e(TAG, "Download Failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "download failed", Toast.LENGTH_LONG).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "download again", Toast.LENGTH_LONG).show();
                    }
                }, 3000);
                Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());
            }
            super.onPostExecute(result);
        }



        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();

                // A non-200 status fails the download before any file is made.
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage());
                }

                if(new SaveFileIntoSDCard().isSDCardPresent()){

                    cacheDirectory = context.getCacheDir();

                }else{
                    cacheDirectory = context.getCacheDir();
                }





                // If mkdir fails, createNewFile below throws, and the catch treats the download as
                // failed.
                if (!cacheDirectory.exists()) {
                    cacheDirectory.mkdir();
                    Log.e(TAG, "Directory Created.");
                }

                // output File
                 targetFile = new File(cacheDirectory, downloadFileName);
                Log.e("output file ",targetFile.getAbsolutePath());
                // finalFile keeps this path even if the copy below fails, because the catch resets
                // only targetFile.
                finalFile=targetFile;
                // A file that already exists under this name is kept as it is: the body is not
                // read, and onPostExecute still reports completion.
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                    Log.e(TAG, "File Created");
                    // try-with-resources closes both streams even on error; the loop copies
                    // 1024-byte chunks until read returns -1 at end of stream.
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(targetFile)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = in.read(buffer)) > 0) {
                            out.write(buffer, 0, length);
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                // A file left half written would be kept as complete by the next download.
                if (targetFile != null) targetFile.delete();
                targetFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            }

            return null;
        }
    }
}
