package com.app.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.app.Tools;

/**
 * The base of the live set screens: an AppCompat activity that can hide the soft keyboard.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    protected void hideKeyboard() {
        Tools.hideKeyboard(this);
    }
}
