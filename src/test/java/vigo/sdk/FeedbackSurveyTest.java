package vigo.sdk;

import static com.app.search.SearchTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.App;
import com.app.ServerRule;
import com.app.quality.monitor.NetworkQualityMonitor;
import com.app.quality.prefs.ClientIdStore;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.rumuz.app.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

/**
 * The feedback survey the quality SDK opens after a playback: the survey comes from the stand-in
 * server, a poor rating leads to the follow-up questions, and every answer is sent back.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSurveyTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private App app;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        vigo.sdk.config.Config.baseUrl = rule.server().baseUrl().replaceAll("/$", "");
        // The SDK keeps its survey statically; each test waits for its own fetch.
        PerceptionConfig.instance = null;
    }

    /**
     * Waits until the survey fetched from the server is loaded. The SDK's stores outlive a test, so
     * a survey stored by an earlier one counts only once the fetch has finished.
     */
    private static void waitForSurvey() throws Exception {
        waitFor(() -> {
            PerceptionConfig config = PerceptionConfig.instance;
            return SdkConfig.pollTask.getStatus() == AsyncTask.Status.FINISHED && config != null && config.questionsByScenario.get(SdkConfig.ratingKey) != null
                    && !config.questionsByScenario.get(SdkConfig.ratingKey).isEmpty();
        });
    }

    /** Plays a stream through the app's quality monitor and returns the SDK session it opened. */
    private VigoSession playMonitored() {
        NetworkQualityMonitor monitor = new NetworkQualityMonitor(app,
                new ClientIdStore(PreferenceManager.getDefaultSharedPreferences(app)));
        monitor.start();
        monitor.play(ExoPlayerFactory.newSimpleInstance(app, new DefaultTrackSelector(
                        new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()))),
                Uri.parse(rule.server().baseUrl() + "audio/1001.mp3"));
        return SdkConfig.bootstrapEntries.valueAt(SdkConfig.bootstrapEntries.size() - 1);
    }

    /** Fetches the survey for the session and opens its rating question on the feedback screen. */
    private ActivityController<FeedbackActivity> openSurvey(VigoSession session) throws Exception {
        DeviceInfo.updateRateInfo(session.label, true);
        waitForSurvey();
        Intent intent = new Intent(app, FeedbackActivity.class)
                .putExtra("scenarioId", SdkConfig.ratingKey).putExtra("bootstrapId", session.sessionId);
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
    }

    private static void send(FeedbackActivity activity) {
        activity.findViewById(R.id.feedback_send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String question(FeedbackActivity activity) {
        return ((TextView) activity.findViewById(R.id.question_holder)).getText().toString();
    }

    @Test
    public void poorRatingLeadsToTheFollowUpQuestionsAndEveryAnswerIsSent() throws Exception {
        // The server outlives a test, so only the answers sent from here on count.
        int before = rule.server().surveyAnswers().size();
        VigoSession session = playMonitored();
        DeviceInfo.updateRateInfo(session.label, true);
        waitForSurvey();
        // The session has to last longer than the server's minimum before a survey is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        session.stop2(app, true, null, false);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get();
        assertEquals("How was the sound?", question(activity));

        ((RatingBar) activity.findViewById(R.id.rating_bar)).setRating(2);
        send(activity);
        assertEquals("What went wrong?", question(activity));
        LinearLayout items = activity.findViewById(R.id.checkItems);
        assertEquals(3, items.getChildCount());
        for (int i = 0; i < items.getChildCount(); i++) {
            CheckBox box = (CheckBox) items.getChildAt(i);
            if ("Stalls".contentEquals(box.getText())) {
                box.setChecked(true);
            }
        }
        send(activity);
        assertEquals("Anything else?", question(activity));
        ((EditText) activity.findViewById(R.id.user_feedback_textedit)).setText("Choppy");
        send(activity);

        assertEquals(activity.getString(R.string.end_rate_phrase), question(activity));
        waitFor(() -> rule.server().surveyAnswers().size() >= before + 3);
        assertEquals(Arrays.asList("rate=2", "answers=1 answer_text=Stalls", "feedback=Choppy"),
                rule.server().surveyAnswers().subList(before, before + 3));
    }

    @Test
    public void topRatingEndsTheSurvey() throws Exception {
        VigoSession session = playMonitored();
        FeedbackActivity activity = openSurvey(session).get();

        ((RatingBar) activity.findViewById(R.id.rating_bar)).setRating(5);
        send(activity);
        assertEquals(activity.getString(R.string.end_rate_phrase), question(activity));
        // Closing the end screen sends no rating of its own; answers go out in order, so the one
        // sent after it shows whether a -1 came first.
        activity.findViewById(R.id.feedback_close_button).performClick();
        DeviceInfo.sendAnswer(session.label, session.feedbackScenario, new RatingAnswer(7));
        waitFor(() -> rule.server().surveyAnswers().contains("rate=7"));
        assertTrue(rule.server().surveyAnswers().contains("rate=5"));
        assertFalse(rule.server().surveyAnswers().contains("rate=-1"));
        // The next survey still has its questions.
        assertEquals(1, PerceptionConfig.instance.questionsByScenario.get(SdkConfig.ratingKey).size());
    }

    /** A rating at the threshold or above, short of 5, has no follow-up questions: the end screen shows. */
    @Test
    public void aFairRatingEndsTheSurvey() throws Exception {
        FeedbackActivity activity = openSurvey(playMonitored()).get();

        ((RatingBar) activity.findViewById(R.id.rating_bar)).setRating(4);
        send(activity);
        assertEquals(activity.getString(R.string.end_rate_phrase), question(activity));
        waitFor(() -> rule.server().surveyAnswers().contains("rate=4"));
    }

    @Test
    @Config(qualifiers = "land")
    public void theQuestionStaysVisibleInLandscape() throws Exception {
        FeedbackActivity activity = openSurvey(playMonitored()).visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("How was the sound?", question(activity));
        assertTrue(activity.findViewById(R.id.question_holder).getHeight() > 0);
    }

    @Test
    public void aSurveyWithAMonthLongTtlStaysLoaded() throws Exception {
        playMonitored();
        ConfigParser.parse(app, new JSONObject("{\"ttl\": 30, \"questions\": [], \"scenarios\": {\""
                + SdkConfig.ratingKey + "\": [], \"" + SdkConfig.badRatingKey + "\": []}}"));
        assertNotNull(PerceptionConfig.getConfig());
    }

    @Test
    public void anExpiredSurveyIsFetchedAgain() throws Exception {
        VigoSession session = playMonitored();
        DeviceInfo.updateRateInfo(session.label, true);
        waitForSurvey();
        // The survey's ttl is one day; it was fetched two days ago.
        SdkConfig.prefs.getPreferences().edit()
                .putLong("requested", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L).apply();
        long fetches = surveyFetches();
        DeviceInfo.updateRateInfo(session.label, false);
        waitFor(() -> surveyFetches() > fetches);
    }

    private long surveyFetches() {
        return rule.server().requests().stream().filter("GET /uxzoom/1/service/rate"::equals).count();
    }

    @Test
    public void noSurveyBeforeTheMinimumSessionTime() throws Exception {
        VigoSession session = playMonitored();
        DeviceInfo.updateRateInfo(session.label, true);
        waitForSurvey();
        session.stop2(app, true, null, false);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
