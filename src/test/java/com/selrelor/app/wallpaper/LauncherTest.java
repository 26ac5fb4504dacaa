/*
 * Walks MainActivity's menu. A fresh start shows MenuFragment with its search field visible, and
 * the live messages item swaps in LiveMessageFragment. The showcase item starts ShowCaseView,
 * whose first content child must show the app name.
 */
package com.selrelor.app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selrelor.app.wallpaper.activity.MainActivity;
import com.selrelor.app.wallpaper.activity.ShowCaseView;
import com.selrelor.app.wallpaper.fragment.LiveMessageFragment;
import com.selrelor.app.wallpaper.fragment.MenuFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LauncherTest extends AppTest {

    @Test
    public void startsHomeSwapsListsAndStartsScreens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MenuFragment);
        assertTrue(activity.findViewById(R.id.searchKeyword).isShown());

        shadowOf(activity).clickMenuItem(R.id.live_messages);
        // The swap is committed asynchronously, so the test runs the main looper until it lands.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LiveMessageFragment);

        shadowOf(activity).clickMenuItem(R.id.showcase);
        // Robolectric only records the intent and does not launch the screen, so ShowCaseView is
        // built from that intent below.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowCaseView.class.getName(), started.getComponent().getClassName());
        ShowCaseView showCase = Robolectric.buildActivity(ShowCaseView.class, started).setup().get();
        TextView content = (TextView) ((android.view.ViewGroup) showCase.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(showCase.getString(R.string.app_name), content.getText().toString());
    }
}
