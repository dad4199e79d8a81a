/*
 * Shows the welcome header of a live set. bind fills three texts from the WelcomeEvent's live set:
 * it tints the theme name and the track count with the secondary color and underlines the about
 * link. Tapping the link container toggles the description below it. The only toggle state is that
 * description's visibility: expand or collapse animates its height while the arrow rotates.
 */
package com.app.liveset.ui.chat.holder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.app.App;
import com.app.Tools;
import com.app.liveset.model.WelcomeEvent;
import com.app.livesets.model.ActiveLiveSet;
import com.rumuz.app.R;

/** A header view with a single text and description within a message panel. */
public class AboutViewHolder extends MessageViewHolder {

  private AppCompatTextView themeDescription;
  private AppCompatTextView tracksDescription;
  private ImageView aboutArrow;
  private AppCompatTextView aboutLink;
  private View aboutContainer;
  /**
   * Collapsible description; its visibility decides which way the next tap toggles.
   */
  private AppCompatTextView liveSetDescription;

  public AboutViewHolder(View itemView) {
    super(itemView);
    themeDescription = itemView.findViewById(R.id.theme_description);
    tracksDescription = itemView.findViewById(R.id.number_of_tracks_description);
    aboutArrow = itemView.findViewById(R.id.abount_link_arrow);
    aboutLink = itemView.findViewById(R.id.about_link);
    aboutContainer = itemView.findViewById(R.id.about_link_container);
    liveSetDescription = itemView.findViewById(R.id.liveset_description);

    aboutContainer.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        if (liveSetDescription.getVisibility() == View.VISIBLE) {
          // about description visible - hide it.
          collapse(liveSetDescription);
          // Rotation is absolute, so switching between 180 and 360 degrees turns the arrow half a
          // turn each way over 200 ms.
          aboutArrow.animate().setDuration(200).rotation(180);
        } else {
          // about description not visible - show it.
          expand(liveSetDescription);
          aboutArrow.animate().setDuration(200).rotation(360);
        }
      }
    });
  }

  /**
   * Bind a live set to this holder and make a welcome text in the panel.
   */
  public void bind(WelcomeEvent event) {

    ActiveLiveSet activeLiveSet = event.getLiveSet();

    // Trimmed before formatting so the string searched below is exactly the one inserted into the
    // intro.
    final String theme = activeLiveSet.getName().trim();
    final int numberOfTracks = activeLiveSet.getTracksCount();

    final ForegroundColorSpan fcs = new ForegroundColorSpan(
        ContextCompat.getColor(App.getAppContext(), R.color.secondary));

    final String intro = App.getAppContext().getString(R.string.welcome_message_introduction, theme);
    Spannable themeSpan = new SpannableString(intro);
    // indexOf finds the first occurrence of the theme in the formatted intro, and that match is
    // the one tinted. The theme must appear in the text, since indexOf returns -1 otherwise.
    themeSpan.setSpan(fcs, intro.indexOf(theme),
        intro.indexOf(theme) + theme.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    themeDescription.setText(themeSpan);

    // The count followed by the word Tools.getPluralString picks from the three plural resources;
    // this whole string is then found and tinted inside the formatted sentence.
    final String tracksNumber = numberOfTracks + Tools.getPluralString(numberOfTracks,
        R.string.song, R.string.songs, R.string.songs2);
    final String numberOfTracksText = App.getAppContext().getString(R.string.welcome_message_number_of_tracks,
        tracksNumber);
    Spannable numberOfTracksSpan = new SpannableString(numberOfTracksText);
    numberOfTracksSpan.setSpan(fcs,
        numberOfTracksText.indexOf(tracksNumber),
        numberOfTracksText.indexOf(tracksNumber) + tracksNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    tracksDescription.setText(numberOfTracksSpan);

    String aboutLinkString = App.getAppContext().getString(R.string.welcome_message_about_link);
    Spannable linkSpannable = new SpannableString(aboutLinkString);
    // The underline covers the full link text, from 0 to its length.
    linkSpannable.setSpan(new UnderlineSpan(), 0, aboutLinkString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    aboutLink.setText(linkSpannable);
  }

  /**
   * Measures the view to get its full height, then makes it visible at height 0 and grows it in
   * proportion to interpolatedTime.
   */
  private void expand(final View v) {
    v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    final int targtetHeight = v.getMeasuredHeight();

    v.getLayoutParams().height = 0;
    v.setVisibility(View.VISIBLE);
    Animation a = new Animation() {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        // On the last frame the height goes back to WRAP_CONTENT, so the view follows its content
        // afterwards instead of keeping the measured snapshot.
        v.getLayoutParams().height = interpolatedTime == 1
            ? ViewGroup.LayoutParams.WRAP_CONTENT
            : (int)(targtetHeight * interpolatedTime);
        v.requestLayout();
      }
    };

    // Expansion speed of 1dp/ms
    a.setDuration((long)(targtetHeight / v.getContext().getResources().getDisplayMetrics().density));
    // The duration set above equals the height in dp, e.g. 300 px at density 2 gives 150 ms.
    v.startAnimation(a);
  }

  private static void collapse(final View v) {
    // Starts from the last measured height and removes height times interpolatedTime each frame,
    // e.g. 200 px at 0.25 leaves 150 px.
    final int initialHeight = v.getMeasuredHeight();

    Animation a = new Animation()
    {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        // On the last frame the view becomes GONE instead of being set to 0. Its layout height
        // keeps the last value, which expand resets to 0 before growing.
        if(interpolatedTime == 1){
          v.setVisibility(View.GONE);
        }else{
          v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
          v.requestLayout();
        }
      }
    };

    // Collapse speed of 1dp/ms
    a.setDuration((long)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
    v.startAnimation(a);
  }
}
