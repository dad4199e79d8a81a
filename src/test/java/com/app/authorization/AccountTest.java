package com.app.authorization;

import static com.app.search.SearchTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.App;
import com.app.ServerRule;
import com.app.api.client.ServiceFactory;
import com.app.api.token.model.AccessToken;
import com.app.authorization.personinfo.model.PersonInfo;
import com.app.authorization.personinfo.ui.PersonInfoActivity;
import com.app.authorization.ui.AuthorizationActivity;
import com.app.registration.presentation.view.SignUpActivity;
import com.app.registration.presentation.view.SignUpSuccessActivity;
import com.app.stubserver.StubServer;
import com.rumuz.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * The account jobs as a user starts them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void forgetStores() throws Exception {
        // Kept in statics across tests; each test starts with its own App.
        java.lang.reflect.Field field = com.app.authorization.personinfo.storage.PersonInfoStorage.class
                .getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private static AuthorizationActivity signIn(String login, String password) {
        AuthorizationActivity activity = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_login)).setText(login);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        return activity;
    }

    private static AccessToken token() {
        return App.instance.getTokenProvider().getToken();
    }

    @Test
    public void signInWithGoodCredentialsKeepsTokensAndPersonInfo() throws Exception {
        final AuthorizationActivity activity = signIn("demo@example.com", "demo123");
        waitFor(() -> activity.isFinishing());

        assertNotNull(token().getRefreshToken());
        PersonInfo info = App.instance.getPersonInfoStore().getPersonInfo();
        assertEquals("demo@example.com", info.getEmail());
        assertEquals("Demo User", info.getName());
    }

    @Test
    public void signInWithWrongPasswordMarksTheFieldsAndStaysSignedOut() throws Exception {
        final AuthorizationActivity activity = signIn("demo@example.com", "wrong-password");
        final View message = activity.findViewById(R.id.text_error_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);

        assertFalse(activity.isFinishing());
        assertNull(token().getRefreshToken());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_login).getVisibility());
    }

    @Test
    public void signInWithAnEmptyPasswordSendsNothing() {
        long before = accountRequests();
        AuthorizationActivity activity = signIn("demo@example.com", "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before, accountRequests());
        assertEquals(View.GONE, activity.findViewById(R.id.text_error_message).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signInWithoutNetworkShowsTheNoConnectionDialogAndSendsNothing() throws Exception {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                App.instance.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        long before = accountRequests();

        final AuthorizationActivity activity = signIn("demo@example.com", "demo123");
        waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());

        assertTrue(activity.getSupportFragmentManager().getFragments().get(0)
                instanceof com.app.ui.error.ErrorDialogFragment);
        assertEquals(before, accountRequests());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resetPasswordOpensTheResetPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://music-service.example/resetPassword/index.php"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(App.instance.getPackageManager()).addResolveInfoForIntent(link, browser);

        AuthorizationActivity activity = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
        activity.findViewById(R.id.button_fogot_password).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link.getData(), started.getData());
    }

    @Test
    public void signUpThenUnverifiedSignInOffersToResendTheLink() throws Exception {
        final String email = "new" + System.nanoTime() + "@example.com";
        final SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.edit_sign_up_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.edit_sign_up_name)).setText("New Person");
        ((EditText) signUp.findViewById(R.id.edit_sign_up_password)).setText("secret1");
        signUp.findViewById(R.id.checkbox_user_agreement).performClick();
        signUp.findViewById(R.id.button_sign_up_submit).performClick();
        waitFor(() -> signUp.isFinishing());
        assertEquals(SignUpSuccessActivity.class.getName(),
                shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, mailsTo(email));

        final AuthorizationActivity activity = signIn(email, "secret1");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AccountNotVerifiedDialog") != null);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("AccountNotVerifiedDialog");
        final View sent = dialog.getDialog().findViewById(R.id.sucess_send_verification_link_message);
        dialog.getDialog().findViewById(R.id.button_send_verification_link).performClick();
        waitFor(() -> sent.getVisibility() == View.VISIBLE);

        assertEquals(2, mailsTo(email));
        assertNull(token().getRefreshToken());
    }

    private int mailsTo(String email) {
        int count = 0;
        for (String mail : rule.server().mails()) {
            if (mail.startsWith(email + " ")) {
                count++;
            }
        }
        return count;
    }

    /** Requests to the account endpoints; other tests' late background requests don't count. */
    private long accountRequests() {
        return rule.server().requests().stream().filter(r -> r.contains(" /person")).count();
    }

    @Test
    public void signUpWithAnEmptyFormMarksEveryFieldAndSendsNothing() {
        long before = accountRequests();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.button_sign_up_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        for (int id : new int[]{R.id.text_sign_up_email_error, R.id.text_sign_up_name_error,
                R.id.text_sign_up_password_error, R.id.text_sign_up_agreement_error}) {
            assertEquals(View.VISIBLE, signUp.findViewById(id).getVisibility());
        }
        assertEquals(signUp.getString(R.string.sign_up_error_email_empty),
                ((TextView) signUp.findViewById(R.id.text_sign_up_email_error)).getText().toString());
        assertEquals(before, accountRequests());
    }

    @Test
    public void personInfoIsReadFromTheServerShownAndSignOutClearsIt() throws Exception {
        final AuthorizationActivity login = signIn("demo@example.com", "demo123");
        waitFor(() -> login.isFinishing());
        // Read again from person/info and kept on the device.
        App.instance.getPersonInfoStore().clear();
        App.instance.getPersonInfoStore().save(App.instance.getPersonInfoStore().observe().blockingGet());

        final PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        assertEquals("demo@example.com", ((TextView) activity.findViewById(R.id.text_email)).getText().toString());
        assertEquals("Demo User", ((TextView) activity.findViewById(R.id.text_name)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.isFinishing()
                && App.instance.getPersonInfoStore().getPersonInfo() == PersonInfo.EMPTY);

        assertNull(token().getRefreshToken());
        assertTrue(rule.server().requests().contains("GET /person/logout"));
    }

    @Test
    public void personInfoScreenClosesWhenNobodyIsSignedIn() {
        Activity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestRepeated() throws Exception {
        final AuthorizationActivity login = signIn("demo@example.com", "demo123");
        waitFor(() -> login.isFinishing());
        AccessToken before = token();

        StubServer.expireTokens();
        PersonInfo info = App.instance.getPersonInfoStore().observe().blockingGet();

        assertEquals("demo@example.com", info.getEmail());
        assertNotEquals(before.getAccessToken(), token().getAccessToken());
        assertNotEquals(before.getRefreshToken(), token().getRefreshToken());
        assertFalse(token().isExpired());
        assertTrue(rule.server().requests().contains("GET /person/auth/refresh"));
    }
}
