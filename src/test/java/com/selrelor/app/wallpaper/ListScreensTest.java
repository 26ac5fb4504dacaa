/*
 * Exercises the list screens against the content server that AppTest starts, and against a
 * temporary local server for bad answers. Some tests go through MainActivity's menu, and others
 * build an adapter on a bare Activity. Together they check paging, where the native ad row is
 * slotted in, and that a remade view holds no entry twice. They also check that unreadable entries
 * are dropped, and that error or non-JSON answers show the "something went wrong" toast and close
 * the progress dialog.
 */
package com.selrelor.app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.NativeAdsManager;
import com.selrelor.app.wallpaper.activity.MainActivity;
import com.selrelor.app.wallpaper.activity.MenuActivity;
import com.selrelor.app.wallpaper.activity.SadImagesActivity;
import com.selrelor.app.wallpaper.activity.VideoActivity;
import com.selrelor.app.wallpaper.adapter.RecycleVideoAdapter;
import com.selrelor.app.wallpaper.adapter.TextAdapter;
import com.selrelor.app.wallpaper.model.HindiStatus;
import com.selrelor.app.wallpaper.model.Video;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ListScreensTest extends AppTest {

    @Test
    public void liveMessagesFillAndPage() {
        RecyclerView list = waitForList(openFromMenu(R.id.live_messages), R.id.hindi_status_recycle);
        // Four rows means the first page alone, with no ad row yet, because the ad slot at
        // position 5 lies past the end.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_textview);
        assertEquals("Subah ki ram ram", title.getText().toString());
        // Scrolling to the last status binds it, and that bind asks for the next page.
        list.scrollToPosition(3);
        // Eight statuses and the ad row at position 5, which hides none of them.
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        // Position 6 comes after the ad row, so it shows the sixth status. The wait lets the
        // layout bind that row first.
        list.scrollToPosition(6);
        waitFor(() -> list.findViewHolderForAdapterPosition(6) != null);
        title = list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.title_textview);
        assertEquals("Mehnat kara", title.getText().toString());
    }

    @Test
    public void theLastStatusPagesWhenAnAdSlotWouldFallOnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<HindiStatus> statuses = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            statuses.add(new HindiStatus(0, "status " + i));
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(new TextAdapter(activity, statuses, new NativeAdsManager(activity, "ads", 5), 2));
        // Six statuses plus the ad row at position 5 give seven rows, and the last row is status
        // 5.
        assertEquals(7, list.getAdapter().getItemCount());
        // Binding that last row, a status rather than the ad row, must still request the next
        // page. The page adds four statuses, making ten.
        list.scrollToPosition(6);
        waitFor(() -> statuses.size() == 10);
        TextView title = list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.title_textview);
        // The row at 6 still shows status 5, so the ad row took no status's place.
        assertEquals("status 5", title.getText().toString());
    }

    @Test
    public void marathiVideosFillPageAndRefresh() {
        checkVideoGrid(R.id.marathi_videos);
    }

    @Test
    public void bhojpuriVideosFillPageAndRefresh() {
        checkVideoGrid(R.id.bhojpuri_videos);
    }

    /**
     * The data file holds six videos of each kind: a page of four, then the next page of two, with
     * the ad row at position 5 between them.
     */
    private void checkVideoGrid(int menuItem) {
        Activity activity = openFromMenu(menuItem);
        RecyclerView grid = waitForList(activity, R.id.rvMain);
        grid.scrollToPosition(3);
        // Row 3 is the last of the first page, and binding it fetches the second page. Four
        // videos, the ad row and two more videos give seven rows.
        waitFor(() -> grid.getAdapter().getItemCount() == 7);

        SwipeRefreshLayout swipeRefresh = activity.findViewById(R.id.swipeRefresh);
        RecyclerView.Adapter<?> before = grid.getAdapter();
        swipeRefresh.setRefreshing(true);
        // setRefreshing does not call the listener and no swipe gesture is simulated, so onRefresh
        // is called directly through the listener field.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipeRefresh, "mListener").onRefresh();
        // The old adapter is emptied at once, before the reload returns.
        assertEquals(0, before.getItemCount());
        // The refresh installs a new adapter and turns the spinner off once the first page is in.
        waitFor(() -> grid.getAdapter() != before && !swipeRefresh.isRefreshing());
        // The new adapter must page the same way from a fresh start.
        grid.scrollToPosition(3);
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
    }

    @Test
    public void theLastVideoBoundTwiceAsksForItsPageOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Video> videos = new ArrayList<>();
        for (int id = 31; id <= 34; id++) {
            videos.add(new Video(id, "http://media.example/media/clip.mp4", "http://media.example/media/picture1.png"));
        }
        RecycleVideoAdapter adapter = new RecycleVideoAdapter(activity, videos, null, 1);
        // The FrameLayout only serves as the parent for inflating the row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), 0);
        // Position 3 is the last of the four videos, the row whose bind asks for the next page.
        adapter.bindViewHolder(row, 3);
        adapter.bindViewHolder(row, 3);
        // AsyncTasks run one after another: once this one has run, every page asked for is in.
        AtomicBoolean pagesIn = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> pagesIn.set(true));
        waitFor(pagesIn::get);
        // Idling runs the onPostExecute calls queued on the main looper, which append the fetched
        // page to the list.
        shadowOf(Looper.getMainLooper()).idle();
        // Four videos plus the two of the next page. A repeated request would have pushed the size
        // past 6.
        assertEquals(6, videos.size());
    }

    @Test
    public void videoListShowsMarathiVideos() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(openFromMenu(R.id.video_list)).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.videoListView);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, list.getCount());
        // Each row is a plain TextView showing Video.toString, which is the video URL.
        assertEquals("http://media.example/media/clip.mp4", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void screensMadeAgainShowEachEntryOnce() {
        for (int menuItem : new int[] {R.id.live_messages, R.id.bhojpuri_videos, R.id.marathi_videos}) {
            MainActivity activity = openFromMenu(menuItem);
            int listId = menuItem == R.id.live_messages ? R.id.hindi_status_recycle : R.id.rvMain;
            waitForList(activity, listId);
            // The fragment instance and its list field survive the detach, so building the view
            // again must not append a second copy of entries already loaded.
            remakeView(activity);
            waitForList(activity, listId);
            // The names are the fragments' own list fields, which are read by reflection.
            assertEachEntryOnce(activity, menuItem == R.id.live_messages ? "messageList" : "mVideosList");
        }
        MenuActivity search = Robolectric.buildActivity(MenuActivity.class, new Intent().putExtra("title", "holi")).setup().get();
        waitFor(() -> ((ListView) search.findViewById(R.id.hindi_status_listview)).getAdapter() != null);
        remakeView(search);
        waitFor(() -> ((ListView) search.findViewById(R.id.hindi_status_listview)).getAdapter() != null);
        assertEachEntryOnce(search, "messageList");
    }

    /** Destroys the fragment's view and makes it again, as coming back from the back stack does. */
    private static void remakeView(FragmentActivity activity) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(android.R.id.content);
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
    }

    private static void assertEachEntryOnce(FragmentActivity activity, String listField) {
        List<?> entries = ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentById(android.R.id.content), listField);
        // Entries are compared by their getId result, and any repeated id makes the distinct count
        // smaller than the size.
        assertEquals(entries.size(), entries.stream().map(entry -> ReflectionHelpers.callInstanceMethod(entry, "getId")).distinct().count());
    }

    @Test
    public void entriesThatCantBeReadAreSkipped() throws Exception {
        // The single entry has only an id and a url. Both screens must drop it and show an empty
        // list instead of failing.
        answerEverythingWith("{\"error\":0,\"data\":[{\"id\":31,\"url\":\"http://media.example/media/clip.mp4\"}]}", () -> {
            RecyclerView grid = waitForList(openFromMenu(R.id.marathi_videos), R.id.rvMain);
            // The adapter is still set on an empty answer, so waitForList returns and the count
            // can be checked.
            assertEquals(0, grid.getAdapter().getItemCount());
            ListView list = Robolectric.buildActivity(VideoActivity.class).setup().get().findViewById(R.id.videoListView);
            waitFor(() -> list.getAdapter() != null);
            assertEquals(0, list.getCount());
        });
    }

    @Test
    public void errorAnswersShowTheToastAndCloseTheSpinner() throws Exception {
        Intent search = new Intent().putExtra("title", "holi");
        // Every request gets the same error answer, so each screen opened below must show the
        // toast and dismiss its spinner.
        answerEverythingWith("{\"error\":1}", () -> {
            for (int menuItem : new int[] {R.id.live_messages, R.id.marathi_videos, R.id.bhojpuri_videos}) {
                toastsAndClosesTheSpinner(() -> openFromMenu(menuItem));
            }
            toastsAndClosesTheSpinner(() -> Robolectric.buildActivity(SadImagesActivity.class).setup());
            toastsAndClosesTheSpinner(() -> Robolectric.buildActivity(VideoActivity.class).setup());
            toastsAndClosesTheSpinner(() -> Robolectric.buildActivity(MenuActivity.class, search).setup());
        });
        // Text that isn't JSON takes the parse-failure path, and the two message screens are
        // checked for it.
        answerEverythingWith("not json", () -> {
            toastsAndClosesTheSpinner(() -> openFromMenu(R.id.live_messages));
            toastsAndClosesTheSpinner(() -> Robolectric.buildActivity(MenuActivity.class, search).setup());
        });
    }

    private static void toastsAndClosesTheSpinner(Runnable openScreen) {
        ShadowToast.reset();
        openScreen.run();
        // The toast follows the background request, so the test waits for it instead of checking
        // at once.
        waitFor(() -> "something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs checks with a server in the content server's place that answers body to every request. */
    private static void answerEverythingWith(String body, Runnable checks) throws Exception {
        // The app's requests must reach this server, so ContentServer is stopped first to free the
        // loopback port 80 that this server binds.
        ContentServer.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes();
            // The known length lets the client read exactly the body and stop.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            checks.run();
        } finally {
            // Because this sits in finally, ContentServer is back even when a check fails, so
            // later tests still find it.
            server.stop(0);
            ContentServer.start();
        }
    }
}
