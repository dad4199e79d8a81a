package com.app.liveset;

import static org.junit.Assert.*;

import com.app.liveset.proposal.node.permission.Bounds;
import com.app.liveset.proposal.node.permission.PermissionEntry;
import com.app.liveset.proposal.node.permission.timing.Span;
import com.app.liveset.store.PlaybackController;

import org.junit.Test;

/** The chat's slow mode as PlaybackController keeps it: who may send, and when again. */
public class SlowModeTest {

  private final PlaybackController slowMode = new PlaybackController();

  @Test
  public void anOwnMessageBlocksBothKindsUntilTheLongerIntervalHasRun() {
    // connectConfig: messages every 2 s, votes and proposals every 5 s, nothing to wait for now.
    slowMode.update(new PermissionEntry(new Bounds.Builder().setMin(0).setMax(0).build(), new Span(2000, 5000)));
    assertFalse(slowMode.canTrigger(false));
    assertFalse(slowMode.canTrigger(true));

    slowMode.refresh(false);
    assertTrue(slowMode.canTrigger(false));
    assertTrue(slowMode.canTrigger(true));
    assertEquals(5000, slowMode.getState().getStart());

    slowMode.reset();
    assertFalse(slowMode.canTrigger(false));
  }

  @Test
  public void aWaitGivenOnJoiningIsCountedDown() {
    slowMode.update(new PermissionEntry(new Bounds.Builder().setMin(1500).setMax(4000).build(), new Span(2000, 5000)));

    assertTrue(slowMode.canTrigger(true));
    assertEquals(4000, slowMode.getState().getDelay());
  }

  @Test
  public void waitsOfHalfASecondOrLessDoNotCount() {
    slowMode.update(new PermissionEntry(new Bounds.Builder().setMin(300).setMax(500).build(), new Span(2000, 5000)));

    assertFalse(slowMode.canTrigger(true));
  }
}
