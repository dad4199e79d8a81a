package com.app.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.app.ServerRule;
import com.app.SuggestionAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.app.search.SearchTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class DelayAutoCompleteTextViewTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private long autocompleteRequests() {
        return rule.server().requests().stream().filter(r -> r.startsWith("GET /autocomplete")).count();
    }

    @Test
    public void typingAsksForSuggestionsOnceItPauses() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DelayAutoCompleteTextView search = new DelayAutoCompleteTextView(host);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(search);
        long before = autocompleteRequests();

        search.setText("G");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        search.setText("Gl");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        search.setText("Glass");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(before, autocompleteRequests());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DelayAutoCompleteTextView.DEFAULT_DELAY_MS));
        final SuggestionAdapter adapter = (SuggestionAdapter) search.getAdapter();
        waitFor(() -> adapter.getCount() > 0);

        assertEquals(before + 1, autocompleteRequests());
        assertEquals("Glass City", adapter.getSuggestion(0));
    }
}
