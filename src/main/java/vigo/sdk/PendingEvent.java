package vigo.sdk;

import android.net.Uri;

/**
 * A report waiting in EventSender's queue: the URL that carries it and the wall-clock time it was
 * made at, which bounds how long a failed send is retried.
 */
class PendingEvent {
    Uri uri;
    long createdAt;
}
