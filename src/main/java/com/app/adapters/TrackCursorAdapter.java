/*
 * Shows tracks read from a database cursor in the TrackListAdapter2 list, optionally split into
 * sections by a cursor column. swapCursor closes the previous cursor, rebuilds section titles from
 * the new one, converts its rows to tracks and inserts them at the top; later insert or add calls
 * drop tracks equal to those taken from the cursor. Playback goes through the app's main service
 * and the retry button through DownloadService.
 */
package com.app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.api.ApiClient;
import com.app.backup.BackupTrigger;
import com.app.constraints.TrackListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.rotation.ProviderTrackRotator;
import com.app.services.downloader.service.DownloadService;
import com.app.tools.TrackDatabaseHelper;
import com.rumuz.app.R;
import net.solnoto.mobile.ui.dialog.DialogHelper;

import java.util.List;

public class TrackCursorAdapter extends TrackListAdapter2 implements ApiClient {

    private static final String TAG = TrackCursorAdapter.class.getName();
    private String groupColumn = null;
    private List<Track> items;
    private Cursor cursor;
    /**
     * Asks DownloadService to restart failed downloads, then marks failed tracks in memory as
     * queued so their rows change at once without waiting for new data.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DownloadService.restartFailedDownloads(context, downloadRules.isActive());
            for (int i = 0; i < getDataCount(); i++) {
                Track t = getItem(i);
                if (t != null && t.getDownloadState() == Track.DownloadState.FAILED_LAST_DOWNLOAD) {
                    t.setDownloadState(Track.DownloadState.QUEUED_FOR_DOWNLOAD);
                }
            }
            notifyDataSetChanged();
        }
    };
    private SectionListener sectionListener = new SectionListener() {

    };

    public TrackCursorAdapter(Context context, BackupTrigger backupTrigger, TrackPolicy trackPolicy, TrackListener<Track> playerQueue, DialogHelper adPlayer, PlaylistTrackRepository playbackSettings, EventLogger eventLogger) {
        super(context, backupTrigger, trackPolicy, playerQueue, adPlayer, playbackSettings, eventLogger);

        this.stableIds = false;
    }

    public TrackCursorAdapter(Context context, BackupTrigger backupTrigger, TrackPolicy trackPolicy, TrackListener<Track> playerQueue, String groupColumn, DialogHelper adPlayer, PlaylistTrackRepository playbackSettings, EventLogger eventLogger) {
        this(context, backupTrigger, trackPolicy, playerQueue, adPlayer, playbackSettings, eventLogger);

        this.groupColumn = groupColumn;
    }

    public void swapCursor(Cursor cursor) {
        // Passing the current cursor again does nothing; a different one closes the old cursor, so
        // this adapter owns every cursor it is given.
        if (this.cursor != cursor) {
            if (this.cursor != null) {
                this.cursor.close();
            }

            this.cursor = cursor;

            clearItems();
            // Sections are built from the cursor before the items, and buildSections leaves the
            // cursor before its first row.
            buildSections();

            TrackDatabaseHelper.TrackCursor tc = new TrackDatabaseHelper.TrackCursor(cursor);
            this.items = tc.getNonNullTracks();

            // this.items is passed itself, so the identity check in insertAllItems skips the
            // duplicate removal that would otherwise empty it.
            insertAllItems(0, this.items);
        }
    }

    public Cursor showRetryDialog() {
        return this.cursor;
    }

    @Override
    public String formatSectionTitle(String itemTitle) {
        // Section titles are raw group column values: numeric ones are read as DownloadState
        // ordinals, non-numeric ones pass through unchanged and other numbers give an empty title.
        int id = -1;

        try {
            id = Integer.parseInt(itemTitle);
        } catch (NumberFormatException e) {
            return itemTitle;
        }

        if (id == Track.DownloadState.FAILED_LAST_DOWNLOAD.ordinal()) {
            return context.getString(R.string.mc_adapter_failed);
        } else if (id == Track.DownloadState.QUEUED_FOR_DOWNLOAD.ordinal()) {
            return context.getString(R.string.mc_adapter_for_downloading);
        } else if (id == Track.DownloadState.READY.ordinal()) {
            return context.getString(R.string.mc_adapter_on_device);
        }

        return "";
    }

    @Override
    public void insertAllItems(int position, List<? extends Track> items) {
        // Removes from the incoming list, changing it in place, every track equal to one already
        // loaded from the cursor.
        if (items != null && this.items != null && items != this.items) {
            items.removeAll(this.items);
        }

        super.insertAllItems(position, items);
    }

    @Override
    public void addAllItems(List<? extends Track> items) {
        if (items != null && this.items != null && items != this.items) {
            items.removeAll(this.items);
        }

        super.addAllItems(items);
    }

    @Override
    public void playTrack(Track track) {
        // A tap on the current track toggles; otherwise the track plays with a rotator over this
        // adapter's items; without a service nothing happens.
        if (getMainService() != null && getMainService().isCurrentTrack(track)) {
            getMainService().togglePlayback();
        } else if (getMainService() != null) {
            getMainService().play(track, new ProviderTrackRotator(retryFailedDownloads(), getPlaybackHolder()));
        }
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        super.bindItemViewHolder(holder, position, viewType);
    }

    private void buildSections() {
        if (groupColumn == null) {
            return;
        }

        Cursor cur = cursor;

        sectionTitles.clear();

        if (cur != null && !cur.isClosed()) {
            String current = "";

            int i = 0;
            int sectionsCount = 0;

            cur.moveToPosition(-1);

            while (cur.moveToNext()) {
                String val = cur.getString(cur.getColumnIndex(groupColumn));

                // A section starts whenever the value changes; current starts as an empty string,
                // so a first row with a null or non-empty value opens a section but an empty one
                // does not.
                if (current == null ? val != null : !current.equals(val)) {
                    current = val;
                    // Keys count earlier header rows too: values A, A, B give titles at 0 and 3,
                    // with track rows at 1, 2 and 4.
                    sectionTitles.put(i + sectionsCount, current);
                    sectionsCount++;
                }

                i++;
            }

            // Rewinds again so the next reader starts from the first row.
            cur.moveToPosition(-1);
        }
    }

    @Override
    protected View.OnClickListener getRetryClickListener() {
        return downloadClickListener;
    }

    public void setPlaybackHolder(SectionListener sectionListener) {
        this.sectionListener = sectionListener;
    }

    /**
     * Track list handed to ProviderTrackRotator in playTrack.
     */
    protected List<Track> retryFailedDownloads() {
        return getItems();
    }

    public interface SectionListener {

    }
}
