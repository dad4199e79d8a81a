/*
 * Counts ticks from a java.util.Timer and reports them to one listener fixed at construction. Each
 * tick raises elapsed by one and then reports either onTick or onFinished, depending on the limit.
 */
package com.solnoto.timer.service.tick;

import java.util.Timer;
import java.util.TimerTask;

import com.solnoto.timer.TimerListener;

/**
 * Handles the ticking activity of the timer.
 */
public final class Ticker implements TickCounter, Tickable {
  private final TimerListener listener;
  private Timer timer;
  private TimerTask task;
  private int limit;
  private int elapsed;
  private boolean running;

  public Ticker(final TimerListener listener) {
    this.listener = listener;
    this.limit = 0;
    this.elapsed = 0;
    this.running = false;
  }

  @Override
  public void setLimit(final int limit) {
    this.limit = limit;
  }

  @Override
  public int getElapsed() {
    return elapsed;
  }

  @Override
  public void startTicking() {
    timer = new Timer();
    task = new TickTask(this);
    // The first tick comes after 1000 ms and the next ones every 1000 ms after that, all on the
    // Timer's own thread.
    timer.schedule(task, 1000, 1000);
    running = true;
  }

  @Override
  public void stopTicking() {
    timer.cancel();
    task.cancel();
    timer = null;
    task = null;
    running = false;
  }

  @Override
  public int getLimit() {
    return limit;
  }

  @Override
  public void reset() {
    // Only the count is cleared; running state, limit and any active Timer stay as they are.
    elapsed = 0;
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  @Override
  public void tick() {
    elapsed += 1;
    notifyListener();
  }

  private void notifyListener() {
    if (listener != null) {
      // With limit 3, ticks 1 and 2 call onTick and tick 3 calls onFinished; ticking does not stop
      // by itself, so ticks 4 and later call onFinished again.
      if (elapsed < limit) {
        listener.onTick(elapsed);
      } else {
        listener.onFinished();
      }
    }
  }

  private final class TickTask extends TimerTask {
    private Tickable tickable;

    TickTask(final Tickable tickable) {
      this.tickable = tickable;
    }

    @Override
    public void run() {
      tickable.tick();
    }
  }
}
