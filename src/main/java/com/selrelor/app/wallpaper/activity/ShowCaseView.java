/*
 * Shows the activity_show_case_view layout and does nothing more; it holds no state and starts no
 * work.
 */
package com.selrelor.app.wallpaper.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selrelor.app.wallpaper.R;

public class ShowCaseView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_case_view);

    }
}
