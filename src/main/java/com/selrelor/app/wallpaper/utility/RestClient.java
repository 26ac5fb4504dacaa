/*
 * Fetches a URL over HTTP with the Apache client and hands back the body as one string.
 */
package com.selrelor.app.wallpaper.utility;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RestClient {
    /**
     * Blocking GET that returns the whole body with its line breaks dropped, or "" when the
     * request fails.
     */
    public String readFeed(String url) {
        StringBuilder result = new StringBuilder();
        try {
            HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(url));
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
            String line;
            // readLine strips line terminators, so a body of several lines comes back joined
            // without separators.
            while ((line = reader.readLine()) != null)
                result.append(line);
            reader.close();
        } catch (IOException e) {
            // The exception is only logged, and whatever was read before it is still returned.
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }
        return result.toString();
    }
}
