package com.app.liveset.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.ServerRule;
import com.app.StartTest;
import com.app.liveset.ActiveLiveSets;
import com.app.liveset.model.ItemEvent;
import com.app.liveset.model.LiveSetEvent;
import com.app.liveset.model.SessionEntry;
import com.app.liveset.ui.chat.ChatAdapter;
import com.app.liveset.ui.votes.TrackVoteAdapter;
import com.app.livesets.presentation.LiveSetsFragment;
import com.app.livesets.presentation.PublishedLiveSetTracksActivity;
import com.rumuz.app.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The live sets tab and the active set's screen as a listener uses them: the list, joining a set
 * from it, chatting, voting and proposing a track from the screen's own views.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveLiveSetScreenTest {

  @Rule
  public ServerRule rule = new ServerRule();

  private ActivityController<ActiveLiveSetActivity> controller;

  @org.junit.Before
  public void bindService() {
    StartTest.runPlaybackService();
  }

  @After
  public void close() {
    if (controller != null) controller.pause().stop().destroy();
  }

  private static RecyclerView laidOut(RecyclerView list) {
    list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 600, 4000);
    return list;
  }

  /** Opens the live sets tab, waits for its list and taps the row of the set with this name. */
  private static Intent tapInList(String name) {
    FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    host.getSupportFragmentManager().beginTransaction()
        .add(android.R.id.content, new LiveSetsFragment()).commitNow();
    RecyclerView list = host.findViewById(R.id.live_musicsets_recycler_view);
    final View[] row = new View[1];
    ActiveLiveSets.await(() -> {
      laidOut(list);
      for (int i = 0; i < list.getChildCount(); i++) {
        View child = list.getChildAt(i);
        View title = child.findViewById(R.id.liveset_name);
        if (title != null && name.contentEquals(((android.widget.TextView) title).getText())) {
          row[0] = child;
        }
      }
      return row[0] != null;
    });
    row[0].performClick();
    Intent next = shadowOf(host).getNextStartedActivity();
    assertNotNull("the tapped set opens a screen", next);
    return next;
  }

  @Test
  public void thePublishedSetsRowOpensItsTracks() {
    Intent opened = tapInList("Rock Evening");
    assertEquals(PublishedLiveSetTracksActivity.class.getName(), opened.getComponent().getClassName());
  }

  @Test
  public void aListenerJoinsFromTheListChatsVotesAndProposes() throws Exception {
    ActiveLiveSets.signIn();
    Intent opened = tapInList("Chill Sunday");
    assertEquals(ActiveLiveSetActivity.class.getName(), opened.getComponent().getClassName());
    controller = Robolectric.buildActivity(ActiveLiveSetActivity.class, opened).setup();
    ActiveLiveSetActivity screen = controller.get();

    // Vote: the tracks page's vote button for the set's track counts one more vote.
    ActiveLiveSets.await(() -> screen.getPresenterState() != null
        && screen.findViewById(R.id.send_button).isShown());
    ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
    RecyclerView tracks = screen.findViewById(R.id.tracks_view);
    ActiveLiveSets.await(() -> laidOut(tracks).getChildCount() > 0);
    TrackVoteAdapter votes = (TrackVoteAdapter) tracks.getAdapter();
    long votedId = votes.getCurrentList().get(0).getSession().getTrackId();
    int before = rating(votes, votedId);
    // A service slow mode left by an earlier vote of this account holds the vote back: it is tapped
    // again once the slow mode (five seconds on the stand-in server) is over.
    long[] tapped = {0};
    ActiveLiveSets.await(() -> {
      if (System.currentTimeMillis() - tapped[0] > 6000) {
        laidOut(tracks).getChildAt(0).findViewById(R.id.vote_up).performClick();
        tapped[0] = System.currentTimeMillis();
      }
      return rating(votes, votedId) == before + 1;
    });

    // Propose: the propose button opens the track search over the screen; a found track's action
    // button proposes it, and it shows up among the set's tracks.
    int proposed = votes.getCurrentList().size();
    ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(0);
    ActiveLiveSets.await(() -> {
      screen.findViewById(R.id.propose_track_button).performClick();
      Thread.sleep(100);
      return screen.getSupportFragmentManager().findFragmentByTag(null) != null
          || screen.findViewById(R.id.search_tracks_list) != null;
    });
    EditText search = screen.findViewById(R.id.atvSearch);
    search.setText("Glass City");
    search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    RecyclerView found = screen.findViewById(R.id.search_tracks_list);
    ActiveLiveSets.await(() -> sendButton(laidOut(found)) != null);
    sendButton(found).performClick();
    ActiveLiveSets.await(() -> votes.getCurrentList().size() == proposed + 1);
    // Chat: the typed message goes out and comes back in the chat list (a slow mode left by an
    // earlier action of this account is waited out).
    RecyclerView messages = screen.findViewById(R.id.recycler_view_messages);
    EditText input = screen.findViewById(R.id.chat_edit_text);
    ActiveLiveSets.await(() -> {
      if (!contains(messages, "hello from the chat")) {
        if (input.getText().length() == 0) input.setText("hello from the chat");
        screen.findViewById(R.id.send_button).performClick();
        Thread.sleep(200);
      }
      return contains(messages, "hello from the chat");
    });

  }

  /** The action button of the first found track's row. */
  private static View sendButton(RecyclerView found) {
    for (int i = 0; i < found.getChildCount(); i++) {
      View button = found.getChildAt(i).findViewById(R.id.sendTrack);
      if (button != null) return button;
    }
    return null;
  }

  private static int rating(TrackVoteAdapter votes, long trackId) {
    for (SessionEntry entry : votes.getCurrentList()) {
      if (entry.getSession().getTrackId() == trackId) return entry.getSession().getInfo().getDuration();
    }
    return Integer.MIN_VALUE;
  }

  private static boolean contains(RecyclerView messages, String text) {
    ChatAdapter adapter = (ChatAdapter) messages.getAdapter();
    if (adapter == null) return false;
    for (LiveSetEvent event : adapter.getCurrentList()) {
      if (event instanceof ItemEvent && text.equals(((ItemEvent) event).getName())) return true;
    }
    return false;
  }
}
