/*
 * Follows a video from the list into the player. A play click records an Intent, which is given to
 * a new VideoPlayActivity, and its VideoView is expected to take the clip's URI. Sharing is tried
 * twice: first with the target package absent, which must give a toast and no start, and then
 * after registering it. The second time, the video is expected in Constant.FOLDER_LOCATION and
 * sent as a stream. A second test gives the player a video whose download is expected to fail.
 */
package com.selrelor.app.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import com.selrelor.app.wallpaper.activity.MainActivity;
import com.selrelor.app.wallpaper.activity.VideoPlayActivity;
import com.selrelor.app.wallpaper.utility.Constant;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VideoPlayTest extends AppTest {

    @Test
    public void playButtonPlaysThenDownloadsAndSharesTheVideo() throws Exception {
        MainActivity home = openFromMenu(R.id.marathi_videos);
        RecyclerView grid = waitForList(home, R.id.rvMain);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.playButton).performClick();

        // The Intent recorded by the play click is passed to the player, so the player gets the
        // extras that the row put in it.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        VideoView videoView = player.findViewById(R.id.videoView);
        waitFor(() -> "http://media.example/media/clip.mp4".equals(shadowOf(videoView).getVideoURIString()));

        player.findViewById(R.id.whatsappButton).performClick();
        waitFor(() -> "This app is not installed".equals(ShadowToast.getTextOfLatestToast()));
        // With the package not registered, the click must start nothing.
        assertNull(shadowOf(player).getNextStartedActivity());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(player.getPackageManager()).installPackage(whatsapp);
        player.findViewById(R.id.whatsappButton).performClick();
        // peek leaves the Intent queued, and getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        File video = new File(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
        assertEquals(new File(Constant.FOLDER_LOCATION), video.getParentFile());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/clip.mp4")), Files.readAllBytes(video.toPath()));
        // Checked after the share, so this has to be the latest toast, shown once the download has
        // finished.
        assertEquals("Video Stored In Bhojpuri Video Status folder", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadIsToldAndSharesNothing() {
        // The Intent carries only the "video" extra, the key that the play click's Intent is
        // expected to fill as well.
        Intent missing = new Intent().putExtra("video", "http://media.example/media/missing.mp4");
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, missing).setup().get();
        player.findViewById(R.id.shareButton).performClick();
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
