/*
 * Tests adapters and utilities away from the app's screens, on a bare Activity. Each adapter is
 * seeded with one item and shown, so that its last row binds, and the list it was given is then
 * expected to grow by a page whose ids follow the seed's id. The other tests compare the file
 * written by DownloadTask with stubs/server/media, read the raw video resources, and read the
 * status list that the feed executor fills.
 */
package com.selrelor.app.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selrelor.app.wallpaper.adapter.RecycleVideoAdapter;
import com.selrelor.app.wallpaper.adapter.TextAdapter;
import com.selrelor.app.wallpaper.model.HindiStatus;
import com.selrelor.app.wallpaper.model.Video;
import com.selrelor.app.wallpaper.utility.DownloadTask;
import com.selrelor.app.wallpaper.utility.FileReaderFromResource;
import com.selrelor.app.wallpaper.utility.RestServiceExcutor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UtilitiesTest extends AppTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets an activity of its
     * own.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Shows adapter in a list of its own, so that its one row, the last, is bound. */
    private void show(RecyclerView.Adapter<?> adapter) {
        // A new RecyclerView replaces the content on every call, so a second show in the same test
        // binds the new adapter's row, not the old one.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(adapter);
    }

    @Test
    public void otherSourcesPageFromTheirOwnApis() {
        // A mutable list is needed because the adapter is expected to append to this same list,
        // and that is what the size check waits on. The seed ids 10 and 20 are expected to be
        // followed by 11 and 21.
        List<HindiStatus> statuses = new ArrayList<>(List.of(new HindiStatus(10, "seed")));
        show(new TextAdapter(activity, statuses, null, 1));
        waitFor(() -> statuses.size() > 1);
        assertEquals(11, statuses.get(1).getId());
        assertEquals("Jeevan ek yatra ba\nHans ke jiya", statuses.get(1).getMessageText());

        List<HindiStatus> jokes = new ArrayList<>(List.of(new HindiStatus(20, "seed")));
        show(new TextAdapter(activity, jokes, null, 4));
        waitFor(() -> jokes.size() > 1);
        assertEquals(21, jokes.get(1).getId());

        List<Video> videos = new ArrayList<>(List.of(new Video(50, "http://media.example/media/clip.mp4", "http://media.example/media/picture1.png")));
        show(new RecycleVideoAdapter(activity, videos, null, 2));
        waitFor(() -> videos.size() > 1);
        // One seed plus a page of four new videos makes five.
        assertEquals(5, videos.size());
        assertEquals("http://media.example/media/clip.mp4", videos.get(1).getVideoUrl());
    }

    @Test
    public void downloadTaskWritesTheServedBytes() throws Exception {
        // The constructor alone starts the download. The test waits for the completion toast and
        // then reads the file in the activity's cache dir that is named after the URL's last
        // segment.
        new DownloadTask(activity, "http://media.example/media/picture2.png");
        waitFor(() -> "download completed".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/picture2.png")),
                Files.readAllBytes(new File(activity.getCacheDir(), "picture2.png").toPath()));
    }

    @Test
    public void localVideoListsComeFromTheirRawResources() {
        List<Video> love = new FileReaderFromResource().getVideoLocalData(activity, 2);
        assertEquals(3, love.size());
        assertEquals(201, love.get(0).getId());
        assertEquals("http://media.example/media/clip.mp4", love.get(0).getVideoUrl());
        assertEquals("http://media.example/media/picture1.png", love.get(0).getImageUrl());
        // Argument 9 gives a list whose first id is 101, where argument 2 gave 201.
        assertEquals(101, new FileReaderFromResource().getVideoLocalData(activity, 9).get(0).getId());
    }

    @Test
    public void feedFillsTheStatusList() {
        RestServiceExcutor executor = new RestServiceExcutor();
        executor.execute("http://content.example/api/feed");
        // The wait is for exactly four statuses; only then is the first one checked.
        waitFor(() -> executor.getStatusList().size() == 4);
        assertEquals("Jeevan ek yatra ba\nHans ke jiya", executor.getStatusList().get(0).getMessageText());
    }
}
