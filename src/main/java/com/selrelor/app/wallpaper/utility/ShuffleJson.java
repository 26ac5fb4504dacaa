/*
 * Shuffles a JSONArray in place and returns that same array. Going from the last position to the
 * first, it swaps each position i with a random index j.
 */
package com.selrelor.app.wallpaper.utility;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class ShuffleJson {
    public static JSONArray shuffleJsonArray (JSONArray array) throws JSONException {
        // Implementing Fisher–Yates shuffle
        Random rnd = new Random();
        for (int i = array.length() - 1; i >= 0; i--)
        {
            // j ranges over 0 to i inclusive, so i can pick itself and keep its element; at i = 0
            // the swap changes nothing.
            int j = rnd.nextInt(i + 1);
            // Simple swap
            Object object = array.get(j);
            array.put(j, array.get(i));
            array.put(i, object);
        }
        return array;
    }
}
