// Stand-in for the support library's FragmentActivity (com.android.support), which Google sign-in
// (play-services-auth 16) names in its signatures; the build has AndroidX, not the support library.
// No app code calls it: sign-in only asks whether an activity is one, and none is.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
