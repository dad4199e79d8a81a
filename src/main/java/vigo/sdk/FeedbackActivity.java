/*
 * Runs one feedback scenario in a window sized as a fraction of the screen, showing that
 * scenario's questions from PerceptionConfig.instance one at a time. Each question puts a select,
 * star-rating or comment fragment into fragment_holder; onSend sends its answer through
 * DeviceInfo.sendAnswer and calls showNextQuestion, while close and back send cancel answers. When
 * SdkConfig.audioScenario is "audio_z", RATE questions use a RatingBar in the layout instead, and
 * showRatingOrEnd swaps the holder between that rating view and an end screen. questionId, the
 * shown text, the rating lock and finished survive recreation through onSaveInstanceState and
 * onCreate.
 */
package vigo.sdk;

import com.rumuz.app.R;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FeedbackActivity extends FragmentActivity
{
    /**
     * Every fragment is added under this tag, and send, close, back, save and the audio_z views
     * find the current one by it.
     */
    private static final String TAG_CURRENT_FRAGMENT = "currentFragment";

    private String scenarioId;
    /**
     * Walked in order by showNextQuestion; onSend may swap it for the bad-rating list, or for an
     * empty list after a 5-star audio_z rating, which ends the flow.
     */
    private List<Question> questions;
    /**
     * Id of the question on screen; null until the first is chosen, and showNextQuestion moves to
     * the one after it.
     */
    private String questionId;
    private boolean dark = false;
    /**
     * Set once no next question exists; showRatingOrEnd then shows the end screen or closes, and
     * close or back no longer count a missing audio_z fragment as a closed rating.
     */
    private boolean finished = false;
    /**
     * Index into SdkConfig.bootstrapEntries supplying the label and feedback scenario of every
     * answer sent.
     */
    private int bootstrapId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        final Intent intent = getIntent();
        final Bundle args = intent.getExtras();
        // The scenario, dark flag, bootstrap index and optional starting question and rating are
        // all read from these extras, so an intent without extras is rejected.
        if (null == args)
            throw new IllegalArgumentException("No group provided to FeedbackActivity");
        dark = args.getBoolean("isDark", false);

        // The screen size is used below to size the window as fractions of it.
        final Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int width = size.x;
        final int height = size.y;

        super.onCreate(savedInstanceState);
        final int orientation = getResources().getConfiguration().orientation;

        // audio_z uses its own layout with an in-layout RatingBar, in light or dark form chosen by
        // the isDark extra.
        if("audio_z".equals(SdkConfig.audioScenario)){
            if(dark){
                setContentView(R.layout.activity_feedback_audio_z_dark);
            }else{
                setContentView(R.layout.activity_feedback_audio_z);
            }
            // Landscape compacts the audio_z layout: the rating bar loses its bottom margin, and
            // the header and fragment holder get the landscape weights from the dimens.
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);
                ViewGroup.MarginLayoutParams ratingBarMarginParams =
                        (ViewGroup.MarginLayoutParams) ratingBar.getLayoutParams();
                ratingBarMarginParams.bottomMargin = 0;
                ratingBar.setLayoutParams(ratingBarMarginParams);

                final TextView questionHolder1 = (TextView) findViewById(R.id.question_holder);
                // Halved once laid out; before that its height is still 0.
                questionHolder1.post(new Runnable() {
                    @Override
                    public void run() {
                        int height1stPart = questionHolder1.getHeight() /2;
                        questionHolder1.setHeight(height1stPart);
                    }
                });

                final RelativeLayout starsHeader = (RelativeLayout) findViewById(R.id.stars_header);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) starsHeader.getLayoutParams();
                TypedValue typedValue = new TypedValue();
                // The dimen resource holds a plain float weight, read through TypedValue.getFloat.
                getResources().getValue(R.dimen.starsHeaderWeightLandscape, typedValue, true);
                params.weight = typedValue.getFloat();
                starsHeader.setLayoutParams(params);

                final FrameLayout fragmentHolder = (FrameLayout) findViewById(R.id.fragment_holder);

                params = (LinearLayout.LayoutParams) fragmentHolder.getLayoutParams();
                Resources resources = fragmentHolder.getResources();
                resources.getValue(R.dimen.fragmentHolderWeightLandscape, typedValue, true);
                params.weight = typedValue.getFloat();

                fragmentHolder.setLayoutParams(params);
                // Top padding is cut to a quarter and the send button's bottom margin halved to
                // fit the shorter height.
                fragmentHolder.setPadding(fragmentHolder.getPaddingLeft(),
                        fragmentHolder.getPaddingTop() / 4,
                        fragmentHolder.getPaddingRight(),
                        fragmentHolder.getPaddingBottom());

                final Button sendButton = (Button) findViewById(R.id.feedback_send_button);
                params = (LinearLayout.LayoutParams) sendButton.getLayoutParams();
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin / 2);
                sendButton.setLayoutParams(params);

                // Landscape audio_z takes 85% of each side, so 2000x1000 px gives a 1700x850
                // window; portrait keeps 85% width but only 65% height.
                getWindow().setLayout((int) (width * 0.85), (int) (height * 0.85));
            }else{
                getWindow().setLayout((int) (width * 0.85), (int) (height * 0.65));
            }
        }else{
            setContentView(R.layout.activity_feedback);
            // Other scenarios get 85% width and 75% height.
            getWindow().setLayout((int) (width * 0.85), (int) (height * 0.75));
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("questionId")) {
            questionId = savedInstanceState.getString("questionId");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("scenarioId")) {
            scenarioId = savedInstanceState.getString("scenarioId");
        }
        // A restored scenarioId wins, and the intent extra is only used when none was restored.
        scenarioId = scenarioId != null ? scenarioId : args.getString("scenarioId");
        bootstrapId = args.getInt("bootstrapId");
        Log2.infoFormatted("FeedbackActivity", "Started for scenario %s", scenarioId);

        // Without a scenario or a loaded PerceptionConfig nothing can be shown, so the activity
        // closes.
        if (null == scenarioId || null == PerceptionConfig.instance) {
            Log2.debug("FeedbackActivity", "No scenario provided to feedback activity");

            finish();
            return;
        }
        questions = PerceptionConfig.instance.questionsByScenario.get(scenarioId);

        final TextView questionHolder = (TextView) findViewById(R.id.question_holder);
        // A rating passed in the extras is shown in the bar and locked so it cannot be changed.
        if ("audio_z".equals(SdkConfig.audioScenario) && args.containsKey("rating")){
            float rating = args.getFloat("rating");

            RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);
            ratingBar.setRating(rating);

            ratingBar.setIsIndicator(true);
        }

        // An unknown scenarioId has no question list and closes the activity.
        if (null == questions) {
            Log2.debugFormatted("FeedbackActivity", "Invalid scenarioId %s given to FeedbackActivity", scenarioId);
            finish();
            return;
        }

        final Button sendButton = (Button) findViewById(R.id.feedback_send_button);
        Typeface fontBold = null;
        // With the config enabled, the send button and question text use the bold asset font.
        if ( vigo.sdk.config.Config.isEnabled() ) {
            fontBold = Typeface.createFromAsset(getAssets(), "fonts/custom1.otf");
            sendButton.setTypeface(fontBold);
        }
        // A restored questionId only needs its text back; the fragment itself comes back through
        // the fragment manager with the activity's saved state.
        if (questionId != null) {
            for (Question question : questions) {
                if (question.questionId.equals(questionId)) {
                    if ( vigo.sdk.config.Config.isEnabled() ) {
                        questionHolder.setTypeface(fontBold);
                    }
                    questionHolder.setText(question.text);
                    break;
                }
            }
        } else {
            // A questionId extra makes the flow start after that question: extra q1 with [q1, q2]
            // shows q2. Without it the first question is shown.
            if (args.containsKey("questionId")) {
                questionId = args.getString("questionId");
            }
            showNextQuestion();
        }

        // The audio_z rating and end views are not fragments, so after the lock state, text and
        // finished flag are restored, showRatingOrEnd rebuilds them.
        if (null != savedInstanceState) {
            if ("audio_z".equals(SdkConfig.audioScenario) && savedInstanceState.containsKey("ratinBarIsIndicator")) {
                RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);
                ratingBar.setIsIndicator(savedInstanceState.getBoolean("ratinBarIsIndicator"));
            }
            if (savedInstanceState.containsKey("questionText")) {
                questionHolder.setText(savedInstanceState.getString("questionText"));
            }
            if (savedInstanceState.containsKey("isFinished")) {
                finished = savedInstanceState.getBoolean("isFinished");
            }
            showRatingOrEnd();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // questionId is always saved; scenarioId is not, so on restore it comes from the intent.
        outState.putString("questionId", questionId);

        TextView questionHolder = (TextView) findViewById(R.id.question_holder);
        outState.putString("questionText", questionHolder.getText().toString());

        FeedbackFragment currentFragment =
                (FeedbackFragment) getSupportFragmentManager().
                        findFragmentByTag(TAG_CURRENT_FRAGMENT);
        if(currentFragment != null){
            getSupportFragmentManager().saveFragmentInstanceState(currentFragment);
        }

        // Only audio_z saves the lock state and finished, so other scenarios restore with finished
        // false.
        if ("audio_z".equals(SdkConfig.audioScenario)) {
            RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);
            outState.putBoolean("ratinBarIsIndicator", ratingBar.isIndicator());
            outState.putBoolean("isFinished", finished);
        }
    }

    /**
     * Picks the question after questionId, or the first one when questionId is null. Example: [a,
     * b, c] with b gives c; with c the loop ends without a successor, questionId stays c and the
     * flow finishes. An id missing from the list, as after the swap to the bad-rating list, or an
     * empty list also finishes.
     */
    private void showNextQuestion() {
        String lastQuestionId = questionId;
        boolean foundNext = false;
        Question question = null;
        for (Question q : questions) {
            question = q;
            if (foundNext || this.questionId == null) {
                this.questionId = q.questionId;
                foundNext = true;
                break;
            }
            if (q.questionId.equals(this.questionId)) {
                foundNext = true;
            }
        }

        // no next question: show the end screen or close
        if (!foundNext || (null != lastQuestionId && lastQuestionId.equals(questionId)) || question == null) {
            // finished must be set before showRatingOrEnd so that it picks the end screen or
            // closes.
            finished = true;
            showRatingOrEnd();

            Log2.info("FeedbackActivity", "No more questions, leaving the feedback now");
            return;
        }
        Log2.infoFormatted("FeedbackActivity", "Next question type %s", question.type);

        final TextView questionHolder = (TextView) findViewById(R.id.question_holder);

        if ( vigo.sdk.config.Config.isEnabled() ) {
            Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/custom1.otf");
            questionHolder.setTypeface(fontBold);
        }
        questionHolder.setText(question.text);

        Fragment fragment;
        // The question type picks the fragment; select types require variants and pass the single
        // flag as true only for SELECT_SINGLE.
        switch (question.type) {
            case SELECT:
            case SELECT_SINGLE:
                if (question.variants == null) {
                    throw new IllegalArgumentException("Variants are not provided for Select answers feedback question");
                } else {
                    fragment = SelectAnswersFragment.newInstance(question.variants.toArray(new String[0]),
                            question.type == QuestionType.SELECT_SINGLE, dark);
                }
                break;
            case RATE:
                // Under audio_z a RATE question uses the in-layout rating bar instead of a
                // fragment.
                if("audio_z".equals(SdkConfig.audioScenario)){
                    showRatingOrEnd();
                    return;
                }
                fragment = new StarRatingFragment();
                break;
            default:
                fragment = new CommentFragment();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace drops the previous question's fragment from the holder.
        fragmentTransaction.replace(R.id.fragment_holder, fragment, TAG_CURRENT_FRAGMENT);
        fragmentTransaction.commit();
    }

    /**
     * Closing a rating sends -1. Closing a select question sends an empty CROSS_PRESSED answer,
     * and other fragments send nothing. Under audio_z, having no fragment before the end counts as
     * closing a rating.
     */
    public void onClosed(View view) {
        finish();
        // finish only schedules closing, so the fragment is still found here to choose the answer.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CURRENT_FRAGMENT);
        if (fragment instanceof StarRatingFragment || ("audio_z".equals(SdkConfig.audioScenario) && fragment == null && !finished)) {
            DeviceInfo.sendAnswer(SdkConfig.bootstrapEntries.get(bootstrapId).label,
                    SdkConfig.bootstrapEntries.get(bootstrapId).feedbackScenario,
                    new RatingAnswer(-1));
        } else if (fragment instanceof SelectAnswersFragment) {
            DeviceInfo.sendAnswer(SdkConfig.bootstrapEntries.get(bootstrapId).label,
                    SdkConfig.bootstrapEntries.get(bootstrapId).feedbackScenario,
                    new MultiChoiceAnswer(Collections.emptyList(),
                    Collections.emptyList(),
                    MultiChoiceAnswer.AnswerMode.CROSS_PRESSED));
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CURRENT_FRAGMENT);
        // Back mirrors onClosed but sends -2 and BACK_PRESSED, so the two exits can be told apart.
        if (fragment instanceof StarRatingFragment || ("audio_z".equals(SdkConfig.audioScenario) && fragment == null && !finished)) {
            DeviceInfo.sendAnswer(SdkConfig.bootstrapEntries.get(bootstrapId).label,
                    SdkConfig.bootstrapEntries.get(bootstrapId).feedbackScenario,
                    new RatingAnswer(-2));
        } else if (fragment instanceof SelectAnswersFragment) {
            DeviceInfo.sendAnswer(SdkConfig.bootstrapEntries.get(bootstrapId).label,
                    SdkConfig.bootstrapEntries.get(bootstrapId).feedbackScenario,
                    new MultiChoiceAnswer(Collections.emptyList(),
                            Collections.emptyList(),
                    MultiChoiceAnswer.AnswerMode.BACK_PRESSED));
        }
    }

    public void onSend(View view) {
        FeedbackFragment currentFragment = (FeedbackFragment) getSupportFragmentManager().findFragmentByTag(TAG_CURRENT_FRAGMENT);

        if (currentFragment != null) {
            // createAnswer is called twice, once for this numeric check and once for sending.
            Integer currentRating = currentFragment.createAnswer().getNumericValue();
            // A rating under the threshold swaps in the questions stored under
            // SdkConfig.badRatingKey; an answer with no number keeps the list. showNextQuestion then
            // looks for the current questionId in that list.
            Integer rating = currentRating;
            // Example: with threshold 4, a rating of 3 swaps the list and a rating of 4 keeps it.
            if (null != rating && PerceptionConfig.instance.threshold > rating) {
                questions = PerceptionConfig.instance.questionsByScenario.get(SdkConfig.badRatingKey);
            }

            // A failed send is swallowed so the flow still advances below.
            try {
                DeviceInfo.sendAnswer(SdkConfig.bootstrapEntries.get(bootstrapId).label,
                        SdkConfig.bootstrapEntries.get(bootstrapId).feedbackScenario,
                        currentFragment.createAnswer());
            } catch (Exception e) { /*do nothing, we tried*/ }
        } else if("audio_z".equals(SdkConfig.audioScenario)){
            // No fragment under audio_z means the rating bar was on screen, so it is locked and
            // its value truncated: 3.5 stars sends 3.
            RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);
            ratingBar.setIsIndicator(true);
            int rating = (int) ratingBar.getRating();
            // Five stars empties the list, so showNextQuestion finds nothing and shows the end
            // screen; below 5, a rating under the threshold swaps in the bad-rating list,
            // otherwise the list is kept.
            if(rating == 5){
                questions = Collections.emptyList();
            } else if (PerceptionConfig.instance.threshold > rating){
                questions = PerceptionConfig.instance.questionsByScenario.get(SdkConfig.badRatingKey);
            }

            DeviceInfo.sendAnswer(SdkConfig.bootstrapEntries.get(bootstrapId).label,
                    SdkConfig.bootstrapEntries.get(bootstrapId).feedbackScenario,
                    new RatingAnswer(rating));
            // Removes the rating background that showRatingOrEnd inflated and undoes its negative
            // margins.
            final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fragment_holder);
            frameLayout.removeView(findViewById(R.id.rating_bg_audio_z));
            ViewGroup.MarginLayoutParams frameLayoutMargins =
                    (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
            frameLayoutMargins.setMargins(0, 0, 0, 0);
            frameLayout.setLayoutParams(frameLayoutMargins);
        } else {
            Log2.debug("FeedbackActivity", "Failed to find the fragment, skip send response");
        }

        // Advances in every branch, even when nothing was sent.
        showNextQuestion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        // Height in dp: 1280 px at density 2 is 640 dp, which is under 700 and gets the short
        // layout.
        float dpHeight = outMetrics.heightPixels / density;

        if (dpHeight < 700) {
            applyShortLayout();
        }
    }

    void applyShortLayout() {
        final RelativeLayout starsHeader = (RelativeLayout) findViewById(R.id.stars_header);
        // Fresh params give the stars header weight 55 and fill its parent, replacing any
        // landscape weight set in onCreate.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 55);
        starsHeader.setLayoutParams(params);
    }

    /**
     * For an audio_z RATE question not yet finished, swaps the fragment for the rating background
     * and makes the rating bar editable. Otherwise, once finished, audio_z gets an end screen whose
     * button only closes, and other scenarios just close. Does nothing while neither applies.
     */
    void showRatingOrEnd(){
        // Type of the current question in the current list; stays null when questionId is not in
        // it.
        QuestionType questionType = null;

        for (Question question : questions){
            if(question.questionId.equals(questionId)){
                questionType = question.type;
                break;
            }
        }
        if(questionType == QuestionType.RATE && "audio_z".equals(SdkConfig.audioScenario) && !finished){
            final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fragment_holder);

            FragmentManager fm = getSupportFragmentManager();
            try{
                // The current fragment is removed so the in-layout views take its place; a failing
                // removal is only logged.
                Fragment fragmentToRemove = fm.findFragmentByTag(TAG_CURRENT_FRAGMENT);
                if(fragmentToRemove != null){
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.remove(fragmentToRemove);
                    fragmentTransaction.commit();
                }
            }catch (Exception e) {
                Log2.infoWithThrowable("FeedbackActivity", "exception", e);
            }

            // Inflated into the fragment holder; onSend later removes it by id.
            getLayoutInflater().inflate(R.layout.rating_bg_audio_z, frameLayout);

            ViewGroup.MarginLayoutParams marginParams =
                    (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
            // -20 dp converted to pixels for the current density, such as -60 px at density 3,
            // applied to top and bottom.
            int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    -20, getResources().getDisplayMetrics());
            marginParams.setMargins(0, marginPx, 0, marginPx);
            frameLayout.setLayoutParams(marginParams);

            RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);
            // Unlocks the bar so the user can pick a rating for onSend to read.
            ratingBar.setIsIndicator(false);
        } else if (finished){
            if ("audio_z".equals(SdkConfig.audioScenario)){
                final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fragment_holder);

                FragmentManager fm = getSupportFragmentManager();
                try{
                    Fragment fragmentToRemove = fm.findFragmentByTag(TAG_CURRENT_FRAGMENT);
                    if(fragmentToRemove != null){
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.remove(fragmentToRemove);
                        fragmentTransaction.commit();
                    }
                }catch (Exception e) {
                    Log2.infoWithThrowable("FeedbackActivity", "exception", e);
                }
                // The end screen replaces the fragment in the same way.
                getLayoutInflater().inflate(R.layout.airplane_bg, frameLayout);

                ViewGroup.MarginLayoutParams marginParams =
                        (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
                int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        -20, getResources().getDisplayMetrics());
                marginParams.setMargins(0, marginPx, 0, marginPx);
                frameLayout.setLayoutParams(marginParams);

                final Button closeButton = (Button) findViewById(R.id.feedback_send_button);
                // The send button becomes a close button: its new listener only finishes the
                // activity.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                closeButton.setText(R.string.close);
                TextView questionHolder = (TextView) findViewById(R.id.question_holder);
                questionHolder.setText(R.string.end_rate_phrase);
            } else {
                // Outside audio_z, a finished flow just closes.
                finish();
            }
        }
    }
}
