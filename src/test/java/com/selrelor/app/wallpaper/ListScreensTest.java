package com.selrelor.app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selrelor.app.wallpaper.activity.MainActivity;
import com.selrelor.app.wallpaper.activity.SadImagesActivity;
import com.selrelor.app.wallpaper.activity.VideoActivity;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ListScreensTest extends AppTest {

    @Test
    public void liveMessagesFillAndPage() {
        RecyclerView list = waitForList(openFromMenu(R.id.live_messages), R.id.hindi_status_recycle);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_textview);
        assertEquals("Subah ki ram ram", title.getText().toString());
        list.scrollToPosition(3);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
    }

    @Test
    public void marathiVideosFillPageAndRefresh() {
        checkVideoGrid(R.id.marathi_videos);
    }

    @Test
    public void bhojpuriVideosFillPageAndRefresh() {
        checkVideoGrid(R.id.bhojpuri_videos);
    }

    /** The data file holds six videos of each kind: a page of four, then the next page of two. */
    private void checkVideoGrid(int menuItem) {
        Activity activity = openFromMenu(menuItem);
        RecyclerView grid = waitForList(activity, R.id.rvMain);
        grid.scrollToPosition(3);
        waitFor(() -> grid.getAdapter().getItemCount() == 6);

        SwipeRefreshLayout swipeRefresh = activity.findViewById(R.id.swipeRefresh);
        RecyclerView.Adapter<?> before = grid.getAdapter();
        swipeRefresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipeRefresh, "mListener").onRefresh();
        assertEquals(0, before.getItemCount());
        waitFor(() -> grid.getAdapter() != before && !swipeRefresh.isRefreshing());
        grid.scrollToPosition(3);
        waitFor(() -> grid.getAdapter().getItemCount() == 6);
    }

    @Test
    public void videoListFetchesMarathiVideos() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(openFromMenu(R.id.video_list)).getNextStartedActivity()).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, ReflectionHelpers.<List<?>>getField(activity, "mVideosList").size());
    }

    @Test
    public void errorAnswersShowTheToast() throws Exception {
        ContentServer.stop();
        HttpServer errors = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        errors.createContext("/", exchange -> {
            byte[] body = "{\"error\":1}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        errors.start();
        try {
            openFromMenu(R.id.live_messages);
            waitFor(() -> "something went wrong".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            Robolectric.buildActivity(SadImagesActivity.class).setup();
            waitFor(() -> "something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            errors.stop(0);
            ContentServer.start();
        }
    }
}
