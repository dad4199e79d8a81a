/*
 * Shows a free-text feedback field and turns what the user typed into a comment answer. The view
 * is inflated in onCreateView and the text field is looked up in onViewCreated. Saving state,
 * restoring state and building the answer all read that field, so each of them needs onViewCreated
 * to have run first.
 */
package vigo.sdk;

import com.rumuz.app.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CommentFragment extends FeedbackFragment {
    private TextInputEditText feedbackEdit;

    public CommentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewComment = inflater.inflate(R.layout.fragment_comment, container, false);
        TextInputLayout til = viewComment.findViewById(R.id.comment_textinputlayout);

        // The first two children of the text-input layout get layout weights. If both kinds are
        // present, the FrameLayout child gets 20 and the LinearLayout child gets 1, so the frame
        // takes 20 of every 21 parts of the spare space.
        View nested_layout = til.getChildAt(0);
        adjustWeight(nested_layout);

        nested_layout = til.getChildAt(1);
        adjustWeight(nested_layout);

        return viewComment;
    }

    /**
     * A null child, or a child of any other kind, is left untouched. Width and height are copied
     * from the existing layout params, and only the weight is added.
     */
    private void adjustWeight(View nested_layout) {
        int weight = 0;
        if (nested_layout != null) {
            if (nested_layout instanceof FrameLayout) {
                weight = 20;
            } else if (nested_layout instanceof LinearLayout) {
                weight = 1;
            }
            if (weight != 0)
                nested_layout.setLayoutParams(new LinearLayout.LayoutParams(nested_layout.getLayoutParams().width, nested_layout.getLayoutParams().height, weight));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        feedbackEdit = view.findViewById(R.id.user_feedback_textedit);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Text is restored only when a saved bundle holds the "feedback" key written by
        // onSaveInstanceState.
        if (null != savedInstanceState)
            if (savedInstanceState.containsKey("feedback"))
                feedbackEdit.setText(savedInstanceState.getString("feedback"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("feedback", feedbackEdit.getEditableText().toString());

        super.onSaveInstanceState(outState);
    }

    @Override
    Answer createAnswer() {
        // The answer holds the text as it stands at the moment of the call, which may be empty.
        return new CommentFeedbackResponse(feedbackEdit.getEditableText().toString());
    }
}
