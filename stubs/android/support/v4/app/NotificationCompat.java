// Stand-in for the support library's NotificationCompat (com.android.support:support-compat),
// whose types Google Play services (GoogleApiAvailability) names; the build has AndroidX, not the
// support library. Only the types are here: nothing in the app's runs calls into them.
package android.support.v4.app;

public class NotificationCompat {

    public abstract static class Style {
    }

    public static class BigTextStyle extends Style {
    }

    public static class Builder {
    }
}
