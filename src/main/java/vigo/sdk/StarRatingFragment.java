/*
 * Shows a five-star rating scale and builds a rating answer from it. The bar is looked up in
 * onViewCreated and then read when saving state, restoring state and creating the answer, so each
 * of those needs the view to exist first.
 */
package vigo.sdk;

import com.rumuz.app.R;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;

import vigo.sdk.config.Config;

/**
 * StarRatingFragment shows the dialog with 5 stars
 */
public class StarRatingFragment extends FeedbackFragment {
	private AppCompatRatingBar ratingBar;

	public StarRatingFragment() {
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View viewComment = inflater.inflate(R.layout.fragment_rate_audio_z, container, false);

        return viewComment;
    }

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ratingBar = view.findViewById(R.id.rating_bar);
        // When Config is enabled, the two end labels use a font loaded from the app's assets;
        // otherwise they keep the layout's font.
        if (Config.isEnabled()) {
			final Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/custom1.otf");
			((TextView) view.findViewById(R.id.text_awful)).setTypeface(customFont);
			((TextView) view.findViewById(R.id.text_awesome)).setTypeface(customFont);
		}
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// The rating is restored only when the saved bundle has the "rating" key written by
		// onSaveInstanceState.
		if (null != savedInstanceState)
			if (savedInstanceState.containsKey("rating"))
				ratingBar.setRating(savedInstanceState.getFloat("rating"));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putFloat("rating", ratingBar.getRating());
		super.onSaveInstanceState(outState);
	}

	@Override
	Answer createAnswer() {
		// Half stars round up and anything below a half rounds down: 2.5 gives 3 and 2.4 gives 2.
		return new RatingAnswer(Math.round(ratingBar.getRating()));
	}
}
