/*
 * Dialog fragment that explains why a track was rejected. It inflates the reject layout, gets its
 * RejectPresenter through setPresenter and attaches itself, so the presenter can drive the screen
 * through the View2 callbacks. Track data reaches the presenter only through the fragment
 * arguments, so setTrackArguments must run before the dialog is created. Each screen state is
 * shown by switching visibility among the freemium, premium, fully constrained, connection-problem
 * and progress containers. Toggle, expand, collapse, billing and action-button calls are passed on
 * to a ScrollingNotifierView built over the dialog's buttons, and onDetach detaches the presenter.
 */
package com.app.constraints.reject;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;

import com.app.App;
import com.app.Track;
import com.app.billing.BillingActivity;
import com.app.constraints.notifier.view.NotifierViewContract;
import com.app.constraints.notifier.view.ScrollingNotifierView;
import com.app.constraints.di.ConstraintsModule;
import com.app.constraints.state.ConstraintState;
import com.app.dialog.BaseDialogFragment;
import com.app.tools.FileTypeUtils;
import com.rumuz.app.R;

import javax.annotation.Nonnull;

public class RejectDialog extends BaseDialogFragment implements RejectPresenter.View2 {
    /**
     * Assigned only in setPresenter, by the members injector. It must be non-null by the time
     * onCreateDialog passes it to ScrollingNotifierView and attaches this view.
     */
    private RejectPresenter presenter;
    /**
     * Null until onCreateDialog builds it, so the NotifierViewContract methods at the end of the
     * class, which all pass through to it, must not be called before then.
     */
    private NotifierViewContract buttonsPresenter;

    /**
     * Dialog title. The error states, showCachedPlayback, showConstraints and showFullyConstrained
     * all rewrite it, and the last two also set its gravity.
     */
    private TextView messageText;

    /**
     * Freemium column. freemiumContainer holds these views and is hidden for connection problems
     * and for the fully constrained state.
     */
    private ImageView freemiumImage;
    private ImageView freemiumPlaybackImage;
    private ImageView freemiumDownloadImage;
    private TextView freemiumDescription;
    private View freemiumContainer;

    private ImageView premiumImage;
    private ImageView premiumPlaybackImage;
    private ImageView premiumDownloadImage;
    private TextView premiumDescription;
    private View premiumContainer;

    /**
     * Made visible only by showFullyConstrained, which hides both plan columns; showConstraints
     * hides it again.
     */
    private View fullyConstraintContainer;
    private ImageView fullyConstraintImage;
    private TextView fullyConstraintDescription;

    /**
     * Swapped with rootContainer by showLoading and hideLoading, so only one of the two is visible
     * at a time.
     */
    private View progressContainer;
    /**
     * Filled and shown by showConnectionProblem for both server and no-internet errors.
     */
    private View connectionProblemContainer;
    private ImageView connectionProblemIcon;
    private TextView connectionProblemDescription;
    private View rootContainer;
    /**
     * Kept as a field because its label moves between Cancel and OK depending on which state is
     * shown.
     */
    private TextView cancelButton;

    public void setPresenter(RejectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because AlertDialog.Builder.setView adds it to the dialog
        // below.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.reject_dialog, null);
        // Runs before presenter is read below. It builds the constraints component from the
        // fragment arguments, so setTrackArguments must already have been called.
        injectDependencies();

        rootContainer = root.findViewById(R.id.root_container);

        messageText = root.findViewById(R.id.primaryTopMessageText);

        freemiumImage = root.findViewById(R.id.freemium_img);
        freemiumPlaybackImage = root.findViewById(R.id.freemium_playback_img);
        freemiumDownloadImage = root.findViewById(R.id.freemium_download_img);
        freemiumDescription = root.findViewById(R.id.freemium_description);
        freemiumContainer = root.findViewById(R.id.freemium_container);

        premiumImage = root.findViewById(R.id.premium_img);
        premiumPlaybackImage = root.findViewById(R.id.premium_playback_img);
        premiumDownloadImage = root.findViewById(R.id.premium_download_img);
        premiumDescription = root.findViewById(R.id.premium_description);
        premiumContainer = root.findViewById(R.id.premium_container);

        fullyConstraintContainer = root.findViewById(R.id.fully_constraint_container);
        fullyConstraintImage = root.findViewById(R.id.fully_constraint_img);
        fullyConstraintDescription = root.findViewById(R.id.fully_constraint_description);

        TextView dialogMessageText = root.findViewById(R.id.description_message_text);
        View whySoButton = root.findViewById(R.id.why_so);
        View whySoImage = root.findViewById(R.id.why_so_image);
        TextView confirmButton = root.findViewById(R.id.confirm_button);
        // Default labels. showFullyConstrained later changes the cancel text to OK, and
        // showConstraints sets it back.
        confirmButton.setText(R.string.want_without_restrictions_button);
        cancelButton = root.findViewById(R.id.cancel_button);
        cancelButton.setText(R.string.alert_dialog_negative_button_cancel);
        ScrollView scrollView = root.findViewById(R.id.scroll);

        // Built over the dialog's buttons, message text and scroll view, and given the presenter,
        // which implements NotifierListener for details toggles and action clicks.
        buttonsPresenter = new ScrollingNotifierView(presenter,
                whySoButton,
                whySoImage,
                dialogMessageText,
                dialogMessageText,
                cancelButton,
                confirmButton,
                getActivity(),
                scrollView);

        progressContainer = root.findViewById(R.id.progress_container);

        connectionProblemContainer = root.findViewById(R.id.connection_problem_container);
        connectionProblemIcon = root.findViewById(R.id.connection_problem_icon);
        connectionProblemDescription = root.findViewById(R.id.connection_problem_description);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity()).setView(root);

        // Attaching calls showPrimaryAction straight away and starts the constraint load. Every
        // view lookup and buttonsPresenter must therefore be in place before this line.
        presenter.attachView(this);

        return builder.create(); }

    /**
     * Packs the track's display name, constraint rules, media id and whether FileTypeUtils.isZaes
     * accepts its path into the arguments. injectDependencies later hands them to
     * ConstraintsModule, so call this before the dialog is shown.
     */
    public void setTrackArguments(Track track) {
        Bundle bundle = new Bundle();
        bundle.putString("failed_track_name", track.getDisplayName());
        bundle.putParcelable("track_constraint_rules", track.getConstraintRules());
        bundle.putLong("track_uid", track.getMediaId());
        bundle.putBoolean("cached_track", FileTypeUtils.isZaes(track.getPath()));
        setArguments(bundle);
    }

    private void injectDependencies() {
        // The cast needs a host activity whose application is App, and getActivity needs the
        // fragment to be attached.
        App app = (App) getActivity().getApplication();
        app.getAppComponentGraph()
                .createConstraintsComponent(new ConstraintsModule(getArguments()))
                .bind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the view and disposes the presenter's running subscription, so later results no
        // longer reach this dialog's views.
        presenter.detachView();
    }

    @Override
    public void showServerError() {
        // The title becomes the generic error string, and the description formats
        // no_response_from_server with the app name.
        messageText.setText(R.string.error);
        showConnectionProblem(R.drawable.ic_cloud_off_constraints_reject_70dp,
                              getString(R.string.no_response_from_server, getString(R.string.app_name)));
    }

    @Override
    public void showNoInternet() {
        messageText.setText(R.string.error);
        showConnectionProblem(R.drawable.ic_internet_connection_off_constraints_reject,
                              getString(R.string.no_internet_connection));
    }

    @Override
    public void showCachedPlayback() {
        messageText.setText(getResources().getString(R.string.constraint_dialog_title));
        freemiumImage.setImageResource(R.drawable.ic_offline_track_validation_error);
        freemiumDescription.setTextColor(getResources().getColor(R.color.reject_notifier_freemium_enable_color));
        freemiumDescription.setText(R.string.cached_playback_reject_title);
        premiumContainer.setVisibility(View.GONE);
        freemiumContainer.setVisibility(View.VISIBLE);
        freemiumImage.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces both plan columns with the connection-problem block carrying the given icon and
     * text.
     */
    private void showConnectionProblem(@DrawableRes int icon, String description) {
        freemiumContainer.setVisibility(View.GONE);
        premiumContainer.setVisibility(View.GONE);
        connectionProblemIcon.setImageResource(icon);
        connectionProblemDescription.setText(description);
        connectionProblemContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        rootContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        rootContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    public void showFreemiumDescription(String freemium) {
        freemiumDescription.setText(freemium);
    }

    @Override
    public void showPremiumDescription(String premium) {
        premiumDescription.setText(premium);
    }

    @Override
    public void showConstraints(ConstraintState constraint) {
        freemiumContainer.setVisibility(View.VISIBLE);
        premiumContainer.setVisibility(View.VISIBLE);
        fullyConstraintContainer.setVisibility(View.GONE);

        // An unrestricted state puts the foreground icon in the freemium playback slot whatever
        // the freemium playback flag says; otherwise that flag chooses the enable or disible icon.
        if (constraint.isUnrestricted()) {
            freemiumPlaybackImage.setImageResource(R.drawable.ic_constraint_foreground);
        }else {
            setPlaybackIcon(freemiumPlaybackImage, constraint.isFreemiumPlaybackAllowed());
        }
        setPlaybackIcon(premiumPlaybackImage, constraint.isPremiumPlaybackAllowed());

        // Example: with freemium download off and premium cache on, freemium shows cache_disible
        // and premium shows cache_enable. With both off, both show cache_disible. With freemium
        // download on, both show download_enable whatever the cache flag is.
        if (constraint.isFreemiumDownloadAllowed()) {
            freemiumDownloadImage.setImageResource(R.drawable.ic_constraint_download_enable);
            premiumDownloadImage.setImageResource(R.drawable.ic_constraint_download_enable);
        } else {
            if (constraint.isPremiumCacheAllowed()) {
                freemiumDownloadImage.setImageResource(R.drawable.ic_constraint_cache_disible);
                premiumDownloadImage.setImageResource(R.drawable.ic_constraint_cache_enable);
            } else {
                freemiumDownloadImage.setImageResource(R.drawable.ic_constraint_cache_disible);
                premiumDownloadImage.setImageResource(R.drawable.ic_constraint_cache_disible);
            }
        }

        // Any one of the three conditions is enough. For example, a state with only freemium
        // download set still shows the available icon with the enabled colour.
        if (constraint.isFreemiumPlaybackAllowed() || constraint.isFreemiumDownloadAllowed() || constraint.isUnrestricted()) {
            freemiumImage.setImageResource(R.drawable.ic_constraint_freemium_available);
            freemiumDescription.setTextColor(getResources().getColor(R.color.reject_notifier_freemium_enable_color));
        } else {
            freemiumImage.setImageResource(R.drawable.ic_constraint_freemium_locked);
            freemiumDescription.setTextColor(getResources().getColor(R.color.reject_notifier_disible_color));
        }

        // Premium counts as available on playback or cache alone; the freemium flags do not affect
        // it.
        if (constraint.isPremiumPlaybackAllowed() || constraint.isPremiumCacheAllowed()) {
            premiumImage.setImageResource(R.drawable.ic_constraint_premium_available);
            premiumDescription.setTextColor(getResources().getColor(R.color.reject_notifier_premium_enable_color));
        } else {
            premiumImage.setImageResource(R.drawable.ic_constraint_premium_locked);
            premiumDescription.setTextColor(getResources().getColor(R.color.reject_notifier_disible_color));
        }
        messageText.setGravity(Gravity.START);
        messageText.setText(getResources().getString(R.string.constraint_dialog_title));
        cancelButton.setText(getResources().getString(R.string.alert_dialog_negative_button_cancel));
    }

    @Override
    public void showFullyConstrained(String message) {
        freemiumContainer.setVisibility(View.GONE);
        premiumContainer.setVisibility(View.GONE);
        fullyConstraintContainer.setVisibility(View.VISIBLE);
        fullyConstraintDescription.setText(message);
        fullyConstraintDescription.setTextColor(getResources().getColor(R.color.reject_notifier_fully_constraint_color));
        fullyConstraintImage.setImageResource(R.drawable.ic_fully_constraints);
        messageText.setGravity(Gravity.CENTER_HORIZONTAL);
        messageText.setText(getResources().getString(R.string.constraint_dialog_regional_restrictions_title));
        cancelButton.setText(getResources().getString(R.string.ok));
    }

    @Override
    public void openBilling2() {
        Intent intent = new Intent(getActivity(), BillingActivity.class);
        intent.putExtra("tryOpenBillingFlow", true);
        startActivity(intent);
    }

    @Override
    public void showToggle() {
        buttonsPresenter.showToggle();
    }

    @Override
    public void expand(String message) {
        buttonsPresenter.expand(message);
    }

    @Override
    public void collapse() {
        buttonsPresenter.collapse();
    }

    @Override
    public void openBilling() {
        buttonsPresenter.openBilling();
    }

    @Override
    public void showPrimaryAction() {
        buttonsPresenter.showPrimaryAction();
    }

    @Override
    public void showSecondaryAction() {
        buttonsPresenter.showSecondaryAction();
    }

    /**
     * Picks the playback enable or disible icon for either column.
     */
    private void setPlaybackIcon(@Nonnull ImageView view, boolean enabled) {
        if (enabled) {
            view.setImageResource(R.drawable.ic_constraint_playback_enable);
        } else {
            view.setImageResource(R.drawable.ic_constraint_playback_disible);
        }
    }

}
