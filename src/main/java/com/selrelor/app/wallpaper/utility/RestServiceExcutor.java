/*
 * Fetches text in the background by passing the first argument to RestClient.readFeed. On the main
 * thread it then parses the reply's "data" array into HindiStatus objects, kept in a list that
 * getStatusList returns. The list fills only once onPostExecute has run, so reading it earlier on
 * the main thread gives an empty list.
 */
package com.selrelor.app.wallpaper.utility;

import android.os.AsyncTask;
import android.util.Log;

import com.selrelor.app.wallpaper.model.HindiStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestServiceExcutor extends AsyncTask<String,Void,String> {
    private final List<HindiStatus> statusList = new ArrayList<>();

    @Override
    protected String doInBackground(String... params) {
        Log.e("doBackground","-----");
        return new RestClient().readFeed(params[0]);
    }

    @Override
    protected void onPostExecute(String s) {
        parseStatuses(s);

    }

    /**
     * Entries added before a parse failure stay in the list, and parsing stops at the first entry
     * that fails.
     */
    protected void parseStatuses(String result) {
        try {
            Log.e("result",result);
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                statusList.add(new HindiStatus(jsonArray.getJSONObject(i)));
            }

        } catch (Exception e) {
        }
    }

    public List<HindiStatus> getStatusList(){
        return statusList;
    }
}
