package com.app.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.App;

/**
 * Base of the app's screens: keeps the App and sets a toolbar up as the action bar with Up. The
 * screen in front is the one the app's dialog helper shows its dialogs on.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    protected App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.getLoginView().attach(this);
    }

    @Override
    protected void onPause() {
        app.getLoginView().detach(this);
        super.onPause();
    }

    /** The toolbar becomes the action bar, showing Up (android.R.id.home). */
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
