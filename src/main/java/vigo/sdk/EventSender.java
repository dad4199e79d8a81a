package vigo.sdk;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Represents the VigoUserPerception send thread
 */
public class EventSender implements Runnable {
    private static long retryWindowMs = 1000 * 60 * 5;
    private final ReentrantLock queueLock = new ReentrantLock();
    LinkedList<PendingEvent> pending = new LinkedList<>();
    private long retryDelayMs = 50L;

    /**
     * Send a single event; on a network error the event is queued again.
     * @param event to send
     */
    protected boolean sendEvent(PendingEvent event) {
        Response response = SdkConfig.eventApi.selector.send(event.uri.toString(), null);
        // A status of -1 marks a network error. The event is requeued only within retryWindowMs
        // (five minutes) of its timestamp, and the next sleep grows to 5 s.
        if (-1 == response.statusCode) {
            // network error has occurred
            // retry only while the event is less than five minutes old
            long deadline = event.createdAt + retryWindowMs;
            if (deadline > System.currentTimeMillis())
                enqueue(event);
            retryDelayMs = 5000L;
            Log2.info("vigo.eventsender", "sendVigoEvent: error occured while send request");

            return false;
        } else {
            // Any other status, including HTTP error codes, counts as delivered and restores the
            // 50 ms sleep.
            retryDelayMs = 50L;
            int responseLen = 0;
            if (response.body != null) {
                responseLen = response.body.length;
            }

            return true;
        }
    }

    /**
     * Adds a new event to the queue of pending events awaiting transmission.
     * @param se the new pending and serialized event to enqueue
     */
    void enqueue(PendingEvent se) {
        queueLock.lock();
        pending.addLast(se);
        queueLock.unlock();
    }

    @Override
    public void run() {
        while(true) {
            queueLock.lock();
            // The list is swapped under the lock, so sending happens without holding it and
            // enqueue never blocks on the network.
            final LinkedList<PendingEvent> currentPending = pending;
            pending = new LinkedList<>();
            queueLock.unlock();

            // A pass stops at the first failed send.
            boolean flush = true;
            while(flush && !currentPending.isEmpty()) {
                final PendingEvent current = currentPending.getFirst();
                currentPending.removeFirst();
                flush = flush && sendEvent(current);
            }
            if (!currentPending.isEmpty()) {
                queueLock.lock();
                pending.addAll(currentPending);
                queueLock.unlock();
            }

            // A real sleep: the host's SystemClock.sleep only moves its clock on, which would make
            // this loop spin.
            try { Thread.sleep(retryDelayMs); } catch (InterruptedException e) { return; }
        }
    }
}
