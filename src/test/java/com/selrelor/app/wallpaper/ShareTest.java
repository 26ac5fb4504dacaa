/*
 * Checks what the share buttons of list rows do. Each test finds a bound row, clicks one of its
 * buttons and then inspects the Intent that Robolectric records as started, the clipboard or the
 * latest toast. Packages are registered with the shadow package manager before a click, so a send
 * aimed at a registered package can start. A button whose package was not registered is expected
 * to show a toast and start nothing. The last test calls the package lookup directly and asks
 * about a miss before a hit.
 */
package com.selrelor.app.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.selrelor.app.wallpaper.activity.SadImagesActivity;
import com.selrelor.app.wallpaper.utility.Constant;
import com.selrelor.app.wallpaper.utility.FacebookInstalled;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {

    /**
     * Registers packageName with Robolectric's shadow package manager, so that lookups through
     * context's package manager find it; nothing else of an install takes place.
     */
    private static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static Intent clickAndGetIntent(Activity activity, View row, int button) {
        row.findViewById(button).performClick();
        // The start is not assumed to happen inside performClick, so the helper peeks, which
        // leaves the Intent queued, until one appears. getNextStartedActivity then removes it, so
        // a later call sees only starts made after this one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ListView categoryList() {
        SadImagesActivity activity = Robolectric.buildActivity(SadImagesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.love_recycler_view);
        // More than one child is required because the tests use child 0 as an image row and child
        // 1 as a text row.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
        return list;
    }

    @Test
    public void textRowButtonsShareCopyOrSayTheAppIsMissing() {
        Activity activity = openFromMenu(R.id.live_messages);
        // Registered before any click so that this send can start; facebookButton further down
        // covers a package that was never registered.
        install(activity, "com.whatsapp");
        RecyclerView list = waitForList(activity, R.id.hindi_status_recycle);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        Intent whatsapp = clickAndGetIntent(activity, row, R.id.whatsappButton);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("text/plain", whatsapp.getType());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).startsWith("Subah ki ram ram\nAaj ka din"));

        Intent chooser = clickAndGetIntent(activity, row, R.id.shareButton);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Subah ki ram ram"));

        row.findViewById(R.id.twitterButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The twitterButton click is expected to put on the clipboard the same full text that was
        // sent with whatsappButton.
        assertEquals(whatsapp.getStringExtra(Intent.EXTRA_TEXT), clipboard.getPrimaryClip().getItemAt(0).getText());

        row.findViewById(R.id.facebookButton).performClick();
        assertEquals("This app is not installed", ShadowToast.getTextOfLatestToast());
        // This gives null only because both earlier Intents were already taken off the queue by
        // clickAndGetIntent and this click started none.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A text row of the category images sends its instaButton's share to Twitter.
        ListView images = categoryList();
        install(images.getContext(), "com.twitter.android");
        // Child 1 of the category list is a text row; the cast works because the list's context is
        // the activity that categoryList built.
        Intent twitter = clickAndGetIntent((Activity) images.getContext(), images.getChildAt(1), R.id.instaButton);
        assertEquals("com.twitter.android", twitter.getPackage());
        assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dukh ke ghari"));
    }

    @Test
    public void imageRowSendsTheDownloadedImage() throws Exception {
        ListView images = categoryList();
        install(images.getContext(), "com.whatsapp");
        Intent share = clickAndGetIntent((Activity) images.getContext(), images.getChildAt(0), R.id.whatsappButton);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/*", share.getType());
        // The stream Uri's path is read as a local file, which must sit directly in
        // Constant.FOLDER_LOCATION and match the bytes of stubs/server/media/picture1.png.
        File image = new File(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
        assertEquals(new File(Constant.FOLDER_LOCATION), image.getParentFile());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/picture1.png")), Files.readAllBytes(image.toPath()));
    }

    @Test
    public void packageLookupAnswersForThePackageAskedAfterAMiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install(activity, "com.whatsapp");
        // The order matters: the hit is asked after a miss, so its answer has to depend on the
        // package named in that call and not on the earlier one.
        assertFalse(FacebookInstalled.isPackageInstalled(activity, "com.facebook.katana"));
        assertTrue(FacebookInstalled.isPackageInstalled(activity, "com.whatsapp"));
    }
}
