/*
 * Lists a folder's contents as FolderItem rows: items without a track (folders and the up-link)
 * use view type 0 and a folder row, items with a track use type 1 and a BaseViewHolder. Folder
 * taps and up-link add-button taps go to a FolderListener, while track taps pass through
 * TrackPolicy and then start or toggle playback on the app's MainService, which may be null and is
 * checked on each use. selectedItem records the item last started, so a repeat tap toggles
 * playback instead of restarting it.
 */
package com.app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.FolderItem;
import com.app.Tools;
import com.app.Track;
import com.app.adapters.listeners.TrackActionListener;
import com.app.analytics2.StringCache;
import com.app.api.ApiClient;
import com.app.backup.BackupTrigger;
import com.app.constraints.TrackListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.model.BaseViewHolder;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.rotation.ListTrackRotator;
import com.app.services.MainService;
import com.rumuz.app.R;
import net.solnoto.mobile.ui.dialog.DialogHelper;

import java.io.File;
import java.util.List;

public class FolderAdapter extends HeaderFooterRecyclerAdapter implements ApiClient {

    private Context context;
    private TrackListener<Track> playerQueue;
    private Resources resources;
    private TrackPolicy trackPolicy;
    private PlaylistTrackRepository playbackSettings;
    private BackupTrigger backupManager;
    private DialogHelper adPlayer;
    private App app;
    private FolderItem selectedItem;
    /**
     * Handles taps from track rows; while an audio ad is playing it only shows a toast and
     * returns.
     */
    private TrackActionListener clickListener = new TrackActionListener() {
        @Override
        public void onTrackClick(Track track, int position, boolean shuffleBtnClick) {
            if (digital.box.AudioAdManager.isInitialized() && digital.box.AudioAdManager.getInstance().isAdPlaying()) {
                Toast.makeText(context, R.string.wait_audio_ad, Toast.LENGTH_LONG).show();
                return;
            }

            // Tapping the track already loaded in the service only toggles play and pause.
            if (retryFailedDownloads() != null && retryFailedDownloads().isCurrentTrack(track)) {
                retryFailedDownloads().togglePlayback();
            } else {
                // The score is checked as exactly 1 for playable, then bit 8 before bit 2, so a
                // score of 10 counts as unavailable; any other value shows the explicit-content
                // notice.
                int status = trackPolicy.score(track);
                if (status == 1) {
                    playFolderItem(position);
                    tryEnqueue(track);
                } else if ((status & 8) == 8) {
                    playerQueue.onUnavailable(track);
                } else if ((status & 2) == 2) {
                    playerQueue.onRejected(null);
                } else {
                    Tools.showToast(resources.getString(R.string.explicit_block_notify, resources.getString(R.string.explicit_block_notify_playback)), true);
                }

                // The play event is logged only when the service exists and the tapped track is
                // not its current one after the branch above.
                if (retryFailedDownloads() != null && !retryFailedDownloads().isCurrentTrack(track)) {
                    StringCache trackEventParams = new StringCache();
                    trackEventParams.put("track_name", track.getDisplayName());
                    App.instance.getEventLogger().logEvent("clik_play_new_track", trackEventParams);
                }
            }
        }

        @Override
        public void onTrackActionClick(Track track, boolean showRetryDialog) {

        }
    };

    private FolderListener folderListener;

    public FolderAdapter(Context ctx, BackupTrigger backupTrigger, TrackListener<Track> playerQueue, TrackPolicy trackPolicy, PlaylistTrackRepository playbackSettings, DialogHelper adPlayer) {
        this.context = ctx;
        this.resources = ctx.getResources();
        this.backupManager = backupTrigger;
        this.playerQueue = playerQueue;
        this.trackPolicy = trackPolicy;
        this.playbackSettings = playbackSettings;
        this.adPlayer = adPlayer;
        app = ((App) ctx.getApplicationContext());
        app.attachBackup(new App.ServiceConnectionListener() {
            @Override
            public void onServiceConnected(MainService service) {

            }
        });
    }

    public FolderItem getFolderItem(int position) {
        // An index outside the list throws from the list itself; a null entry throws
        // NullPointerException, so callers always get a non-null item.
        FolderItem item = (FolderItem) getItems().get(position);

        if (item == null) {
            throw new NullPointerException("FolderItem is null. Something went wrong");
        }

        return item;
    }

    @Override
    public Object getItem(int position) {
        return getFolderItem(position);
    }

    /**
     * Only clears the selection, so the next playFolderItem on the previously selected item plays
     * it afresh rather than toggling.
     */
    public void showRetryDialog() {
        selectedItem = null;
    }

    @Override
    public int getContentViewType(int position) {
        FolderItem item = getFolderItem(position);
        // The same numbers 0 and 1 key getLayoutResId and createViewHolder.
        if (item.getTrack() == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public String formatSectionTitle(String itemTitle) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position, int viewType) {
        final FolderItem item = getFolderItem(position);

        switch (getContentViewType(position)) {
            case 0: {
                final FolderViewHolder holder1 = (FolderViewHolder) holder;
                File file = item.getFile();

                // The up-link row shows the add button and the name ...; its button reports a
                // folder long click with the item looked up again at tap time.
                if (item.isUpLink()) {
                    holder1.addButton.setVisibility(View.VISIBLE);
                    holder1.nameView.setText("...");

                    holder1.addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FolderItem item = getFolderItem(position);
                            notifyFolderLongClick(item);
                        }
                    });
                } else if (file.isDirectory()) {
                    holder1.addButton.setVisibility(View.GONE);
                    holder1.nameView.setText(file.getName());
                }


                // Row taps go through onItemClick, which plays items that carry a track and
                // reports the others as folder clicks.
                holder1.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(position);
                    }
                });

                break;
            }
            case 1: {
                BaseViewHolder holder1 = (BaseViewHolder) holder;
                holder1.bindTrackData(item.getTrack(), position, false, false, trackPolicy, clickListener);
                break;
            }
        }
    }

    private boolean isSelected(FolderItem item) {
        FolderItem selectedItem = this.selectedItem;
        // True only when both items exist and carry tracks with equal media ids.
        return selectedItem != null && item != null && selectedItem.getTrack() != null && item.getTrack() != null && item.getTrack().getMediaId() == selectedItem.getTrack().getMediaId();
    }

    private void tryEnqueue(Track track) {
        if (trackPolicy.isEligible(track)) {
            playerQueue.onDismissed();
        }
    }

    @Override
    protected int getLayoutResId(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.pl_folder_row;
            case 1:
                return R.layout.track_top_row;
        }

        // Unknown view types get layout 0 and a null holder from createViewHolder, so only types 0
        // and 1 may reach these methods.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View contentView, int contentType) {
        switch (contentType) {
            case 0: {
                return new FolderViewHolder(contentView);
            }
            case 1: {
                return new BaseViewHolder(contentView);
            }
            default: {
                break;
            }
        }

        return null;
    }

    private void onItemClick(int position) {
        FolderItem item = getFolderItem(position);

        if (item.getTrack() != null) {
            playFolderItem(position);
        } else {
            notifyFolderClick(item);
        }
    }

    public void playFolderItem(int position) {
        if (retryFailedDownloads() == null) {
            return;
        }

        FolderItem item = getFolderItem(position);

        // A repeat call for the selected item toggles playback; an item without a track leaves the
        // selection and playback unchanged.
        if (isSelected(item)) {
            retryFailedDownloads().togglePlayback();
        } else {
            Track track = item.getTrack();

            if (track != null) {
                selectedItem = item;
                // The rotator is built from the whole item list, folder entries included.
                retryFailedDownloads().play(track, new ListTrackRotator(getItems()));
            }
        }
    }

    @Override
    public int getTrackAction(Track track) {
        if (track == null) {
            return -1;
        }

        // Linear scan over content rows returning the first index whose track has the same media
        // id, or -1 for a null track or no match.
        for (int i = 0; i < getContentCount(); i++) {
            Track t = getFolderItem(i).getTrack();
            if (t != null && track.getMediaId() == t.getMediaId()) {
                return i;
            }
        }

        return -1;
    }

    public void setSelectedItem(int position) {
        selectedItem = getFolderItem(position);
    }

    private void notifyFolderClick(FolderItem item) {
        if (folderListener != null) {
            folderListener.onFolderClick(item);
        }
    }

    private void notifyFolderLongClick(FolderItem item) {
        if (folderListener != null) {
            folderListener.onFolderLongClick(item);
        }
    }

    public void setFolderListener(FolderListener folderListener) {
        this.folderListener = folderListener;
    }

    private MainService retryFailedDownloads() {
        // Fetched from the app on each call and may be null; every caller checks before use.
        return App.instance.getMainService();
    }

    public interface FolderListener {
        void onFolderClick(FolderItem folderItem);

        void onFolderLongClick(FolderItem folderItem);
    }

    private static class FolderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rowLayout;
        TextView nameView;
        ImageView addButton;

        public FolderViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        public void bindViews(View itemView) {

            this.rowLayout = (LinearLayout) itemView.findViewById(R.id.rlFolderRow);
            this.nameView = (TextView) itemView.findViewById(R.id.fName);
            this.addButton = (ImageView) itemView.findViewById(R.id.add_folder);
        }
    }
}
