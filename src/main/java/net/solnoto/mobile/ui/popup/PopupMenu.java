/*
 * Track action popup. The constructor injects a presenter through DownloadMenuComponent, inflates
 * the menu layout into a PopupWindow, sizes it, and routes each item click to the matching
 * presenter call. show attaches this view, hands over the track and drops the window below or over
 * the anchor. The presenter answers through the TrackMenuView methods here, which open screens,
 * show toasts, and toggle or enable items. On every dismissal the presenter is told first, then
 * the optional outside listener.
 */
package net.solnoto.mobile.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.widget.PopupWindowCompat;
import androidx.databinding.DataBindingUtil;

import com.app.Logger;
import com.app.Track;
import com.app.constraints.ConstraintRules;
import com.app.provider.module.ProviderModule;
import com.app.timer.presentation.TimerActivity;
import com.app.tools.ShareHelper;
import com.app.track.AbstractTrackMenuBinding;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.NewDetailActivity;
import com.app.ui.artist.activity.ArtistTracksActivity;
import com.app.ui.custom.IconTextMenuItem;
import com.app.ui.equalizer.EqualizerActivity;
import com.rumuz.app.R;
import net.solnoto.mobile.ui.menu.DownloadMenuComponent;

public class PopupMenu implements TrackMenuContract.TrackMenuView {

    /**
     * Tag for exceptions logged by bindTrack and getDownloadIconRes.
     */
    private static final String TAG = PopupMenu.class.getCanonicalName();

    private final IconTextMenuItem infoItem;
    private final IconTextMenuItem addItem;
    private final IconTextMenuItem downloadItem;
    private final IconTextMenuItem shareItem;
    private final IconTextMenuItem equalizerItem;
    private final IconTextMenuItem timerItem;
    private final IconTextMenuItem likeItem;
    private final IconTextMenuItem dislikeItem;
    private final PopupWindow popupWindow;
    private final Context context;
    private final View contentView;
    /**
     * Null when the inflated layout has no data binding; bindTrack then does nothing.
     */
    private AbstractTrackMenuBinding binding;

    /**
     * Horizontal shift in pixels, already negated by setOffsetX; 0 keeps the popup aligned to the
     * anchor's end edge.
     */
    private int offsetX = 0;
    /**
     * Vertical shift in pixels from setOffsetY; 0 leaves the popup directly under the anchor.
     */
    private int offsetY = 0;
    /**
     * Set through setPresenter during injectDependencies; every click and the dismiss callback
     * assume it is non-null.
     */
    private TrackMenuContract.TrackMenuPresenter presenter;
    /**
     * Optional extra callback, run after the presenter has been told of the dismissal.
     */
    private PopupWindow.OnDismissListener onDismissListener;

    public PopupMenu(Context context) {
        this.context = context;
        // Injection runs first so the presenter exists before any listener below can fire.
        injectDependencies();
        popupWindow = new PopupWindow(context);
        // Inflated with no parent, so the window size comes from measurePopup rather than from
        // layout params.
        contentView = LayoutInflater.from(context).inflate(R.layout.menu_track, null);
        binding = (AbstractTrackMenuBinding) DataBindingUtil.bind(contentView);
        popupWindow.setContentView(contentView);
        // The content is measured without limits and the window is set to exactly that size.
        measurePopup();
        // Outside touches close the window and focus lets the back key close it; both paths go
        // through the dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_popup_menu));
        // Elevation exists only from API 21 on; 5 dp becomes 10 px at density 2.0.
        if (Build.VERSION.SDK_INT >= 21)
            popupWindow.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()));
        popupWindow.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The presenter hears first, then the optional listener, however the
                        // window closed.
                        presenter.onDismissed();
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss();
                        }
                    }
                }
        );

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves every item and dispatches by view id; an id not listed does
                // nothing.
                switch (v.getId()) {
                    case R.id.item_all_tracks: {
                        presenter.onAllTracksClicked();
                        break;
                    }
                    case R.id.item_info: {
                        presenter.onInfoClicked();
                        break;
                    }
                    case R.id.item_add: {
                        presenter.onAddClicked();
                        break;
                    }
                    case R.id.item_share: {
                        presenter.onShareClicked();
                        break;
                    }
                    case R.id.item_download_or_delete: {
                        // Only this action receives the popup's context.
                        presenter.onDownloadOrDeleteClicked(context);
                        break;
                    }
                    case R.id.item_equalizer: {
                        presenter.onEqualizerClicked();
                        break;
                    }
                    case R.id.item_timer: {
                        presenter.onTimerClicked();
                        break;
                    }
                    case R.id.item_like: {
                        presenter.onLikeClicked();
                        break;
                    }
                    case R.id.item_dislike: {
                        presenter.onDislikeClicked();
                        break;
                    }
                }
            }
        };

        // Not kept as a field because it is never enabled, hidden or re-measured later.
        View allTracks = contentView.findViewById(R.id.item_all_tracks);
        allTracks.setOnClickListener(listener);

        infoItem = (IconTextMenuItem) contentView.findViewById(R.id.item_info);
        infoItem.setOnClickListener(listener);

        addItem = (IconTextMenuItem) contentView.findViewById(R.id.item_add);
        addItem.setOnClickListener(listener);

        shareItem = (IconTextMenuItem) contentView.findViewById(R.id.item_share);
        shareItem.setOnClickListener(listener);

        downloadItem = (IconTextMenuItem) contentView.findViewById(R.id.item_download_or_delete);
        downloadItem.setOnClickListener(listener);

        equalizerItem = (IconTextMenuItem) contentView.findViewById(R.id.item_equalizer);
        equalizerItem.setOnClickListener(listener);

        timerItem = (IconTextMenuItem) contentView.findViewById(R.id.item_timer);
        timerItem.setOnClickListener(listener);

        likeItem = (IconTextMenuItem) contentView.findViewById(R.id.item_like);
        likeItem.setOnClickListener(listener);

        dislikeItem = (IconTextMenuItem) contentView.findViewById(R.id.item_dislike);
        dislikeItem.setOnClickListener(listener);

    }

    public void setPresenter(TrackMenuContract.TrackMenuPresenter presenter) {
        this.presenter = presenter;
    }

    /** Told after the popup has closed, whichever way (TrackMenuActivity then finishes). */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // Only one listener is kept: a new call replaces the old one, and null turns it off.
        this.onDismissListener = listener;
    }

    /**
     * Both specs are UNSPECIFIED, so the content reports its natural size with no screen limit,
     * and the window takes exactly that width and height.
     */
    private void measurePopup() {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.contentView.measure(widthSpec, heightSpec);
        popupWindow.setWidth(this.contentView.getMeasuredWidth());
        popupWindow.setHeight(this.contentView.getMeasuredHeight());
    }

    /**
     * Re-measures because a newly visible row grows the content; without this the window keeps its
     * old height and clips the item.
     */
    public void showEqualizerItem() {
        equalizerItem.setVisibility(View.VISIBLE);
        measurePopup();
    }

    /**
     * Same re-measure as showEqualizerItem, for the timer row.
     */
    public void showTimerItem() {
        timerItem.setVisibility(View.VISIBLE);
        measurePopup();
    }

    /**
     * Converts dp to pixels and negates the result, so a positive value moves the popup left; 8 dp
     * at density 1.5 gives 12 px, stored as -12.
     */
    public void setOffsetX(int offsetX) {
        this.offsetX = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetX, context.getResources().getDisplayMetrics());
    }

    /**
     * Converts dp to pixels without negation, so a positive value moves the popup down; the int
     * cast truncates, so 5 dp at density 1.5 gives 7.
     */
    public void setOffsetY(int offsetY) {
        this.offsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetY, context.getResources().getDisplayMetrics());
    }

    /**
     * Builds a fresh component for each popup. appModule only null-checks the module, and inject
     * hands this popup its presenter.
     */
    private void injectDependencies() {
        DownloadMenuComponent.builder()
                .appModule(new ProviderModule(context))
                .build()
                .inject(this);
    }

    public void show(View anchor, Track track) {
        // The view is attached before the track is set, so the presenter already has this popup
        // when it receives the track.
        presenter.attachView(this);

        presenter.setTrack(track);

        // The orientation is read from the anchor's context, not the popup's.
        if (anchor.getContext()
                .getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the popup overlaps the anchor instead of opening below it.
            PopupWindowCompat.setOverlapAnchor(popupWindow, true);
            // Below API 21 in landscape, an extra showAsDropDown runs first with a fixed 36 dp
            // upward shift in place of offsetY; the call after this block runs in every case.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                int offsetY = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
                PopupWindowCompat.showAsDropDown(popupWindow, anchor, offsetX, offsetY, Gravity.END);
            }
        } else {
            PopupWindowCompat.setOverlapAnchor(popupWindow, false);
        }
        // Gravity.END aligns the popup's end edge with the anchor's end edge, and the offsets
        // apply from there.
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, offsetX, offsetY, Gravity.END);
    }

    @Override
    public void dismiss() {
        // Fires the dismiss listener set in the constructor, so the presenter also hears of closes
        // it requested.
        popupWindow.dismiss();
    }

    @Override
    public void openTrackDetails(Track track) {
        NewDetailActivity.start(context, track);
    }

    @Override
    public void openArtistTracks(long artistId) {
        Intent intent = new Intent(context, ArtistTracksActivity.class);
        // The artist id is passed as a long extra under this key.
        intent.putExtra("extra_artist_id", artistId);
        context.startActivity(intent);
    }

    @Override
    public void openMainScreen(String message) {
        MainActivity.startSearch(context, message);
    }

    @Override
    public void shareTrack(Track track) {
        ShareHelper.shareTrack(track);
    }

    @Override
    public void showLikeButton() {
        // Like and dislike exclude each other: one is hidden and the other shown.
        dislikeItem.setVisibility(View.GONE);
        likeItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDislikeButton() {
        likeItem.setVisibility(View.GONE);
        dislikeItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void openTimer() {
        Intent intent = new Intent(context, TimerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openEqualizer() {
        Intent intent = new Intent(context, EqualizerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void showNoInternetToast() {
        Toast toast = Toast.makeText(context, context.getString(R.string.cannot_download_without_internet_connective), Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void showAddedToast() {
        Toast toast = Toast.makeText(context, context.getString(R.string.toast_added_to_favorite), Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void showRemovedFromFavoriteToast() {
        Toast toast = Toast.makeText(context, context.getString(R.string.toast_remove_from_favorite), Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void showTrackRemovedToast() {
        Toast toast = Toast.makeText(context, context.getString(R.string.toast_removed_track), Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        shareItem.setEnabled(enabled);
    }

    @Override
    public void setAddAndLikeEnabled(boolean enabled) {
        // One flag governs both adding and liking; dislike keeps its own state.
        addItem.setEnabled(enabled);
        likeItem.setEnabled(enabled);
    }

    @Override
    public void setDownloadEnabled(boolean enabled) {
        downloadItem.setEnabled(enabled);
    }

    @Override
    public void setInfoEnabled(boolean enabled) {
        infoItem.setEnabled(enabled);
    }

    @Override
    public void showExplicitShareBlocked() {
        showExplicitBlockNotify(R.string.explicit_block_notify_share);
    }

    @Override
    public void showExplicitAddBlocked() {
        showExplicitBlockNotify(R.string.explicit_block_notify_add_to_playlist);
    }

    /**
     * The action text becomes the format argument of the explicit_block_notify template, so one
     * template serves both share and add.
     */
    private void showExplicitBlockNotify(int textId){
        String action = context.getString(textId);
        String message = context.getString(R.string.explicit_block_notify, action);
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void bindTrack(Track track) {
        if (binding != null) {
            binding.setTrack(track);
            try {
                // Applies the binding now instead of on the next frame; any failure is logged and
                // swallowed so the menu keeps working.
                binding.executePendingBindings();
            } catch (Exception e) {
                Logger.logExceptionForTag(TAG, e);
            }
        }
    }

    /**
     * Maps a download state to the icon for the download item. For example, FAILED_LAST_DOWNLOAD
     * with hasFlag(2) false gives ic_cache_interrupted_popup.
     */
    public static int getDownloadIconRes(Track.DownloadState downloadState, ConstraintRules constraintRules) {

        // Missing input is logged as an exception rather than thrown, and falls back to the plain
        // download icon.
        if (downloadState == null || constraintRules == null) {
            Logger.logExceptionForTag(
                    TAG,
                    new RuntimeException("getPopupDownloadBtnState nullable: downloadState = " + downloadState + ", constraintRules = " + constraintRules));
            return R.drawable.ic_download_popup;
        }

        switch (downloadState) {
            case READY: {
                // A track in the READY state gets the delete icon.
                return R.drawable.ic_track_menu_delete;
            }
            case QUEUED_FOR_DOWNLOAD: {
                // A queued track gets the cancel icon.
                return R.drawable.ic_download_cancel_popup;
            }
            case FAILED_LAST_DOWNLOAD: {
                // The flag picks the download or the cache variant of the interrupted icon.
                return constraintRules.hasFlag(2)
                        ? R.drawable.ic_download_interrupted_popup
                        : R.drawable.ic_cache_interrupted_popup;
            }
            default: {
                // Every other state gets the plain download or cache icon, chosen by the same
                // flag.
                return constraintRules.hasFlag(2)
                        ? R.drawable.ic_download_popup
                        : R.drawable.ic_cache_popup;
            }
        }
    }

}
