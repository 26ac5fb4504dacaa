/*
 * Hosts the home screen in the activity's own content view and routes its options menu. Three menu
 * items swap a list fragment into that view, and three others start separate activities. Each swap
 * goes through showFragment, which pushes the transaction on the back stack, so Back returns to
 * the fragment shown before.
 */
package com.selrelor.app.wallpaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.selrelor.app.wallpaper.R;
import com.selrelor.app.wallpaper.fragment.LiveMessageFragment;
import com.selrelor.app.wallpaper.fragment.LoveVideoFragments;
import com.selrelor.app.wallpaper.fragment.MenuFragment;
import com.selrelor.app.wallpaper.fragment.VideoFragment;

/**
 * The launcher. It opens on MenuFragment; its options menu swaps in the list fragments and
 * starts the other screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Replacing rather than adding keeps a single fragment in android.R.id.content. The null
     * back-stack name lets Back undo just this one swap.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the saved fragment itself, so adding here
        // too would put a second fragment over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MenuFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment items swap the content and stay on this activity. The activity items start
        // a new screen on top and leave the current fragment as it is.
        switch (item.getItemId()) {
            case R.id.live_messages:
                showFragment(new LiveMessageFragment());
                return true;
            case R.id.marathi_videos:
                showFragment(new VideoFragment());
                return true;
            case R.id.bhojpuri_videos:
                showFragment(new LoveVideoFragments());
                return true;
            case R.id.category_images:
                startActivity(new Intent(this, SadImagesActivity.class));
                return true;
            case R.id.video_list:
                startActivity(new Intent(this, VideoActivity.class));
                return true;
            case R.id.showcase:
                startActivity(new Intent(this, ShowCaseView.class));
                return true;
            default:
                // Any other id, such as the home item, gets the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
