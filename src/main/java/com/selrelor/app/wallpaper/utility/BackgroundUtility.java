/*
 * Returns one of five drawable resource ids, chosen at random on each call. The list is filled
 * once when the class loads.
 */
package com.selrelor.app.wallpaper.utility;

import com.selrelor.app.wallpaper.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BackgroundUtility {
    private static final List<Integer> list = new ArrayList<>();
    static {
        if (list.size() == 0) {
            list.add(R.drawable.bg_shadow_textview_01);
            list.add(R.drawable.bg_shadow_textview_02);
            list.add(R.drawable.bg_shadow_textview_03);
            list.add(R.drawable.bg_shadow_textview_04);
            list.add(R.drawable.bg_shadow_textview_05);
        }
    }

    public static int getBGColor() {
        Random random = new Random();
        // nextInt(5) gives 0 to 4, so every index is in range, and each call makes a new Random.
        return list.get(random.nextInt(list.size()));
    }

}
