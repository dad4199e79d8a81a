/*
 * Shows a star-rating prompt with yes and no buttons for one scenario. The question text comes
 * from the list that the current PerceptionConfig holds for that scenario. Yes calls submitRating,
 * which opens FeedbackActivity for ratings below five, or otherwise replaces the prompt with a
 * thank-you message; both paths send the rounded rating. No, the auto-close timer and the
 * low-rating path all call dismiss, which removes the fragment by its tag, optionally after a
 * fade-out.
 */
package vigo.sdk;

import com.rumuz.app.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import unnamed.fix;

/**
 * RatingPrompt shows the dialog with 5 stars
 */
public class RatingPromptFragment extends Fragment {
    /**
     * ratingBar and context are set in onCreateView. Saving state, restoring state and
     * submitRating all depend on them.
     */
    private AppCompatRatingBar ratingBar;
    private long autoCloseMs;
    private Context context;
    private String scenarioId;
    /**
     * bootstrapId indexes SdkConfig.bootstrapEntries when the answer is sent. autoCloseMs and
     * animateDismiss control how and when the thank-you prompt goes away.
     */
    private int bootstrapId;
    private String questionId;
    /**
     * Only the first question is used, both for the prompt text and for the question id passed on.
     */
    private List<Question> questions;
    private boolean animateDismiss;
    private boolean isDark = false;

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // If the bundle has no "rating" entry, getFloat yields 0 and the bar is cleared.
            ratingBar.setRating(savedInstanceState.getFloat("rating"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putFloat("rating", ratingBar.getRating());
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log2.infoFormatted("RatingFragment", "Started for scenario %s", scenarioId);
        // Inflate the layout for this fragment
        final View fragmentView = inflater.inflate(R.layout.fragment_rating, container, false);

        ratingBar = fragmentView.findViewById(R.id.ratingBar);
        context = fragmentView.getContext();

        Button noButton = fragmentView.findViewById(R.id.noButton);
        Button yesButton = fragmentView.findViewById(R.id.yesButton);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.toString();
                fix.log();
                submitRating();
            }
        });

        String createdMessage = "Fragment with id=" + getId() + " was created.";
        fix.log();

        // PerceptionConfig.instance must be set before the view is created. If the scenario has no
        // question list, onCreateView returns null and no view is shown. An empty list throws at
        // get(0).
        questions = PerceptionConfig.instance.questionsByScenario.get(scenarioId);
        if (null == questions) {
            fix.log();
            return null;
        }
        TextView questionText = fragmentView.findViewById(R.id.ratingText);
        questionText.setText(questions.get(0).text);
        return fragmentView;
    }

    private void dismiss() {
        try {
            String ratingMessage = "Rating is: " + ratingBar.getRating();
            fix.log();

            // With animateDismiss set, the fragment is removed only when the fade-out ends.
            // Otherwise it is removed at once.
            if (animateDismiss) {
                Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // The fragment finds itself by its own tag, so it must have been added
                        // with one. If the activity or view is gone, the NullPointerException is
                        // caught and nothing is removed.
                        Fragment me = fragmentManager.findFragmentByTag(getTag());
                        transaction.remove(me);
                        transaction.commit();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                getView().startAnimation(out);
            } else {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment me = fragmentManager.findFragmentByTag(getTag());
                transaction.remove(me);
                transaction.commit();
            }
        } catch (NullPointerException npe) {
            fix.log();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fix.log();
    }

    public void submitRating() {
        // below five stars the feedback screen is opened, five stars thank the user
        float rating = ratingBar.getRating();
        // Example: 4.5 stars opens the feedback screen; only a full 5.0 takes the thank-you
        // branch.
        if (5.0f > rating) {
            // open the feedback screen
            String ratingMessage = "Rating is: " + rating;
            fix.log();
            fix.log();
            Intent intent = new Intent(context, FeedbackActivity.class);

            questionId = questions.get(0).questionId;
            // ratings below the configured threshold use the bad-rating scenario
            if (PerceptionConfig.instance.threshold > rating) {
                scenarioId = SdkConfig.badRatingKey;
            }
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context is not
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("scenarioId", scenarioId);
            intent.putExtra("bootstrapId", bootstrapId);
            intent.putExtra("questionId", questionId);
            intent.putExtra("rating", rating);
            intent.putExtra("isDark", isDark);

            context.startActivity(intent);
            // remove this fragment
            dismiss();
        } else {
            fix.log();
            /*
                the button holder and the rating bar are removed,
                the rating text stays to show the thanks phrase
            */
            RelativeLayout buttonHolder = getView().findViewById(R.id.buttonHolder);
            TextView ratingText = getView().findViewById(R.id.ratingText);
            LinearLayout ratingFragment = getView().findViewById(R.id.ratingFragment);
            //save holder height, to set it up in ratingFragment
            int fragmentHeight = ratingFragment.getHeight();

            //removing old elements
            ((ViewManager) buttonHolder.getParent()).removeView(buttonHolder);
            ((ViewManager) ratingBar.getParent()).removeView(ratingBar);

            //keep the holder at its previous height
            ViewGroup.LayoutParams params = ratingFragment.getLayoutParams();
            params.height = fragmentHeight;
            ratingFragment.setLayoutParams(params);
            //center it
            ratingFragment.setGravity(Gravity.CENTER);
            String childCountMessage = "Fragment child count is: " + String.valueOf(ratingFragment.getChildCount());
            fix.log();
            //change text to thanks
            ratingText.setText(R.string.end_rate_phrase);

            // With autoCloseMs of 3000, the timer ticks every second and calls dismiss after three
            // seconds. A value of 0 or less starts no timer.
            if (autoCloseMs > 0) {
                new CountDownTimer(autoCloseMs, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        dismiss();
                    }
                }.start();
            }
        }
        // The answer is sent on both paths, with the rating rounded: 3.5 becomes 4 and 2.4 becomes
        // 2. Any exception, including one from a bootstrapId that has no entry, is caught here and
        // not rethrown.
        try {
            DeviceInfo.sendAnswer(
                    SdkConfig.bootstrapEntries.get(bootstrapId).label,
                    SdkConfig.bootstrapEntries.get(bootstrapId).feedbackScenario,
                    new RatingAnswer(Math.round(ratingBar.getRating())));
        } catch (Exception e) {
            String errorMessage = "Error sending user feedback: " + e.getMessage();
            fix.log();
        }
    }
}
