package com.app.launch;

import static org.junit.Assert.*;

import android.content.Intent;

import com.app.App;
import com.app.model.musicset.MusicSetBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What an intent opening the main screen asks for, by its start id; each intent is handled once. */
@RunWith(RobolectricTestRunner.class)
public class IntentHandlerTest {

    private final StringBuilder heard = new StringBuilder();

    private final IntentHandler.Callback callback = new IntentHandler.Callback() {
        @Override
        public void onSearchRequested(String query, boolean resetMode) {
            heard.append("search ").append(query).append(' ').append(resetMode).append(';');
        }

        @Override
        public void onMusicSetSelected(MusicSetBean musicSet) {
            heard.append("set;");
        }

        @Override
        public void onLaunchRequested() {
            heard.append("downloads;");
        }

        @Override
        public void onSectionSelected(int section, int pagePosition) {
            heard.append("section ").append(section).append(' ').append(pagePosition).append(';');
        }
    };

    @Test
    public void searchIsHandledOnce() {
        Intent intent = new Intent().putExtra("com.app.EXTRA_START_ID", 103).putExtra("EXTRA_SEARCH_TEXT", "rock");
        new IntentHandler(App.instance, intent, callback);
        new IntentHandler(App.instance, intent, callback);
        assertEquals("search rock true;", heard.toString());
    }

    @Test
    public void sectionDownloadsAndPlainIntents() {
        new IntentHandler(App.instance, new Intent().putExtra("com.app.EXTRA_START_ID", 104)
                .putExtra("com.rumuz.appmainActivityMode", 1).putExtra("com.rumuz.appmainActivitySection", 3), callback);
        new IntentHandler(App.instance, new Intent().putExtra("com.app.EXTRA_START_ID", 102), callback);
        new IntentHandler(App.instance, new Intent(), callback);
        new IntentHandler(App.instance, null, callback);
        assertEquals("section 1 3;downloads;", heard.toString());
    }
}
