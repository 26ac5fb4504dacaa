/*
 * Checks the category image screen reached from the home menu. Its first row shows an image with
 * the text hidden, and its second shows a text message. It then loads further pages, four at a
 * time, as the last row is bound.
 */
package com.selrelor.app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelor.app.wallpaper.activity.SadImagesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryImagesTest extends AppTest {

    @Test
    public void listsTheCategoryAndPagesUpToAOneEntryPage() {
        SadImagesActivity activity = Robolectric.buildActivity(SadImagesActivity.class,
                shadowOf(openFromMenu(R.id.category_images)).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.love_recycler_view);
        // Waiting for more than one laid-out child makes sure both getChildAt calls below find a
        // row.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.image_view).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.message_textview).getVisibility());
        TextView title = list.getChildAt(1).findViewById(R.id.title_textview);
        assertEquals("Dukh ke ghari\nBit jaai", title.getText().toString());

        // Category 7 holds nine items: pages of four, four and one.
        assertEquals(4, list.getCount());
        // The last row bound twice before its page arrives asks for that page once.
        list.getAdapter().getView(3, null, list);
        // A second request would add the same page again, so the count would jump past 8.
        list.getAdapter().getView(3, null, list);
        waitFor(() -> list.getCount() == 8);
        // Selecting the last of the eight rows binds it and fetches the final page, which holds
        // one entry.
        list.setSelection(7);
        waitFor(() -> list.getCount() == 9);
    }
}
