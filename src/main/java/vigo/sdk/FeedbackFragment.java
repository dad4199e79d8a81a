package vigo.sdk;

import androidx.fragment.app.Fragment;

/**
 * A feedback fragment shows a feedback prompt on the screen
 * and creates the answer the user has given.
 */
public abstract class FeedbackFragment extends Fragment {
	/**
	 * Builds the answer from the current UI state. Implementations read their views, so the view
	 * must already be created.
	 */
	abstract Answer createAnswer();
}
