package com.selrelor.app.wallpaper.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selrelor.app.wallpaper.fragment.SearchMessageFragment;

/**
 * Shows the messages found for the word that MenuFragment passes as the "title" extra.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MenuFragment puts an Editable, so the extra is read as a CharSequence.
        setTitle(getIntent().getCharSequenceExtra("title"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SearchMessageFragment())
                    .commit();
        }
    }
}
