/*
 * Feedback screen that shows one checkbox per entry of the "items" argument. newInstance packs
 * items, single and isDark into arguments, and onViewCreated inflates the boxes into checkItems in
 * reverse order, attaching a listener to each. Save, restore and createAnswer convert between that
 * reversed view order and the original item order. The first box in view order, which shows the
 * last item, is exclusive: checking it clears the others, and checking any other box clears it.
 * createAnswer yields one flag and one label per item, with an empty label when unchecked.
 */
package vigo.sdk;

import com.rumuz.app.R;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vigo.sdk.config.Config;

public class SelectAnswersFragment extends FeedbackFragment {
    private static String TAG = "SelectAnswersFragment";

    private boolean single;
    /**
     * Kept in view order, the reverse of the items array, so index 0 holds the last item.
     */
    private final java.util.ArrayList<CheckBox> checkBoxes = new java.util.ArrayList<>();

    /**
     * items must be non-null, because onViewCreated throws when they are missing.
     */
    static SelectAnswersFragment newInstance(String[] items, boolean single, boolean isDark) {
        Bundle args = new Bundle();
        SelectAnswersFragment result = new SelectAnswersFragment();
        args.putStringArray("items", items);
        args.putBoolean("single", single);
        args.putBoolean("isDark", isDark);
        result.setArguments(args);
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_answers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            String[] items = args.getStringArray("items");
            if (items != null) {
                // Reverses a clone so the array stored in the arguments keeps its order for later
                // view recreation.
                List<String> reversed = Arrays.asList(items.clone());
                Collections.reverse(reversed);

                this.single = args.getBoolean("single", false);
                boolean isDark = args.getBoolean("isDark", false);
                LinearLayout layout = view.findViewById(R.id.checkItems);

                int checkItemId = R.layout.check_item;
                // The audio_z scenario swaps in a music-styled item layout, with a dark variant.
                if ("audio_z".equals(SdkConfig.audioScenario)) {
                    checkItemId = !isDark ? R.layout.check_item_music : R.layout.check_item_music_dark;
                }

                int orientation = getResources().getConfiguration().orientation;

                // Emptied first so a recreated view does not keep boxes from an earlier view.
                this.checkBoxes.clear();
                layout.removeAllViews();
                int count = 0;

                // Items are added in reverse order
                for (String item : reversed) {
                    CheckBox checkBox = (CheckBox) getActivity().getLayoutInflater().inflate(checkItemId, layout, false);
                    checkBox.setText(item);
                    // Ids run from 0 in view order, so id 0 is the last item.
                    checkBox.setId(count++);

                    if (Config.isEnabled()) {
                        checkBox.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/custom1.otf"));
                    }

                    // In landscape under audio_z, the vertical padding is halved to fit the list.
                    if ("audio_z".equals(SdkConfig.audioScenario) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        checkBox.setPadding( checkBox.getPaddingLeft(),
                                checkBox.getPaddingTop()/2,
                                checkBox.getPaddingRight(),
                                checkBox.getPaddingBottom()/2);
                    }

                    checkBoxes.add(checkBox);
                    layout.addView(checkBox);
                    adjustPadding(checkBox);

                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Only a check reacts. Checking the first box, or any box in single
                            // mode, clears all boxes and re-checks the pressed one. Checking
                            // another box in multi mode only unchecks the first box.
                            if (isChecked == (boolean) (true)) {
                                CheckBox checkBoxSingle = checkBoxes.get(0);
                                if (checkBoxSingle.equals(buttonView) || single) {
                                    for (int i = 0; i < checkBoxes.size(); i++) {
                                        checkBoxes.get(i).setChecked(false);
                                    }
                                    buttonView.setChecked(true);
                                } else {
                                    checkBoxSingle.setChecked(false);
                                }
                            }
                        }
                    });
                }
            } else {
                throw new InvalidParameterException("No items to select provided to SelectAnswersFragment");
            }
        } else {
            throw new InvalidParameterException("No arguments provided to SelectAnswersFragment");
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A missing key leaves the boxes as they are, but a saved array whose length differs from
        // the current box count throws.
        if (savedInstanceState != null && savedInstanceState.containsKey("checkedStates")) {
            boolean[] checkedStates = savedInstanceState.getBooleanArray("checkedStates");
            if (checkedStates != null && checkedStates.length == checkBoxes.size()) {
                for(int i = 0; i < checkedStates.length; ++i) {
                    // The saved array is in item order, so entry i goes to view position length -
                    // i - 1. With 3 boxes, entry 0 goes to box 2.
                    checkBoxes.get(checkedStates.length - i - 1).setChecked(checkedStates[i]);
                }
            } else {
                throw new InvalidParameterException("Invalid saved state");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when there are no boxes, so restore then has nothing to apply.
        if (checkBoxes.isEmpty()) {
            return;
        }
        boolean[] checkedStates = new boolean[checkBoxes.size()];
        for (int i = 0; i < checkBoxes.size(); ++i) {
            checkedStates[i] = checkBoxes.get(checkBoxes.size() - i - 1).isChecked();
        }

        outState.putBooleanArray("checkedStates", checkedStates);
    }

    @Override
    Answer createAnswer() {
        // Built in view order, then reversed into item order. For items a, b, c the view shows c,
        // b, a, so checking only a gives view flags false, false, true, and the answer becomes
        // true, false, false.
        List<Boolean> answer = new ArrayList<>(checkBoxes.size());
        List<String> strings = new ArrayList<>(checkBoxes.size());
        for (CheckBox box : checkBoxes) {
            boolean isChecked = box.isChecked();
            answer.add(isChecked);
            if (isChecked) {
                strings.add(String.valueOf(box.getText()));
            } else {
                strings.add("");
            }
        }

        Collections.reverse(answer);
        Collections.reverse(strings);
        return new MultiChoiceAnswer(answer, strings, MultiChoiceAnswer.AnswerMode.DEFAULT);
    }

    private void adjustPadding(CheckBox checkBox) {

        // Below API 17 the width of the check drawable is added to the left padding by hand
        if (Build.VERSION.SDK_INT < 17) {
            int delta = 0;
            try {
                if ("audio_z".equals(SdkConfig.audioScenario)) {
                    Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.ic_check_circle);
                    int width = d.getIntrinsicWidth();
                    delta += width;
                }
            } catch (Exception e) {
                Log2.infoWithThrowable(TAG, "Exception: ", e);
            }
            Log2.info(TAG, "delta is: " + delta);
            checkBox.setPadding(checkBox.getPaddingLeft() + delta,
                    checkBox.getPaddingTop(),
                    checkBox.getPaddingRight(),
                    checkBox.getPaddingBottom());
        }
    }
}
