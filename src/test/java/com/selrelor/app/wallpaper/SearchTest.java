/*
 * Drives the search on the home screen. An empty word only shows a toast and starts nothing. A
 * word starts MenuActivity with that word as its title, and the screen lists four matching
 * messages, then pages to eight when the last one is selected.
 */
package com.selrelor.app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelor.app.wallpaper.activity.MainActivity;
import com.selrelor.app.wallpaper.activity.MenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

    @Test
    public void searchOpensTheWordsMessageListThatPages() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.search).performClick();
        assertEquals("Please Enter Any Word !", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null here because the empty search started nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        ((EditText) home.findViewById(R.id.searchKeyword)).setText("holi");
        home.findViewById(R.id.search).performClick();
        // The search screen is built from the recorded intent, so the word reaches it as the title
        // extra.
        MenuActivity search = Robolectric.buildActivity(MenuActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("holi", search.getTitle().toString());
        ListView list = search.findViewById(R.id.hindi_status_listview);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(4, list.getCount());
        TextView title = list.getChildAt(0).findViewById(R.id.title_textview);
        assertEquals("Subah ki ram ram", title.getText().toString());
        // Selecting row 3, the last of the first page, makes the adapter fetch the next four
        // messages.
        list.setSelection(3);
        waitFor(() -> list.getCount() == 8);
    }
}
