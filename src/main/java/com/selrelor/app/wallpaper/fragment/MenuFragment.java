/*
 * Shows the home menu layout with a search box and a button, and opens MenuActivity with the typed
 * text when the button is pressed. onViewCreated finds the views and registers the fragment as the
 * button's click listener. onClick checks the text and either starts the activity or shows a toast
 * asking for a word.
 */
package com.selrelor.app.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.facebook.ads.NativeAdsManager;
import com.selrelor.app.wallpaper.R;
import com.selrelor.app.wallpaper.activity.MenuActivity;
import com.selrelor.app.wallpaper.model.HindiStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 */
public class MenuFragment extends Fragment implements View.OnClickListener{
    private NativeAdsManager nativeAdsManager;
    private Toolbar toolbar;
    private EditText editText;
    private ImageButton buttonSearch;


    private List<HindiStatus> getHindiStatusData() {
        List<HindiStatus> list = new ArrayList<>();

        list.add(new HindiStatus(new Random().nextInt(), "Hiiiiiiiiiiiiiiiiiiiiiii"));
        list.add(new HindiStatus(new Random().nextInt(), "Hiiiiiiiiiiiiiiiiiiiiiii"));
        list.add(new HindiStatus(new Random().nextInt(), "Hiiiiiiiiiiiiiiiiiiiiiii"));
        list.add(new HindiStatus(new Random().nextInt(), "Hiiiiiiiiiiiiiiiiiiiiiii"));
        list.add(new HindiStatus(new Random().nextInt(), "Hiiiiiiiiiiiiiiiiiiiiiii"));
        list.add(new HindiStatus(new Random().nextInt(), "Hiiiiiiiiiiiiiiiiiiiiiii"));
        list.add(new HindiStatus(new Random().nextInt(), "Hiiiiiiiiiiiiiiiiiiiiiii"));
        list.add(new HindiStatus(new Random().nextInt(), "Hiiiiiiiiiiiiiiiiiiiiiii"));
        list.add(new HindiStatus(new Random().nextInt(), "Hiiiiiiiiiiiiiiiiiiiiiii"));
        list.add(new HindiStatus(new Random().nextInt(), "Hiiiiiiiiiiiiiiiiiiiiiii"));
        return list;
    }


    /**
     * The system re-creates fragments through this constructor, so any setup data has to go
     * through arguments rather than constructor parameters.
     */
    public MenuFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
        // Compared by identity; the button is the only view this fragment registers with the
        // listener.
        if(v == buttonSearch){
            // editText is null if the layout has no view with that id. Any non-empty text passes,
            // even text made only of spaces.
            if (editText != null && editText.getText().length() > 0) {
                Intent i = new Intent(getContext(), MenuActivity.class);
                // The Editable is stored through the CharSequence overload of putExtra, so the
                // extra is a CharSequence, not a String.
                i.putExtra("title", editText.getText());
                getContext().startActivity(i);
            } else {
                Toast.makeText(getContext(), "Please Enter Any Word !", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       return inflater.inflate(R.layout.fragment_home_menu,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        editText = view.findViewById(R.id.searchKeyword);
        buttonSearch = view.findViewById(R.id.search);
        // Until this runs, no click can reach onClick.
        buttonSearch.setOnClickListener(this);
    }
}
