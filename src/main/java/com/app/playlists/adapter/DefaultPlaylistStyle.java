/*
 * Supplies the colors and track-count caption for a playlist row from the app's resources. Primary
 * text is white and secondary text is the same white at half opacity. The caption is a lowercased
 * count with its plural word, or an empty-list string when the playlist has no tracks.
 */
package com.app.playlists.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.app.Tools;
import com.app.data.Playlist;
import com.rumuz.app.R;

import java.util.Locale;

public class DefaultPlaylistStyle implements PlaylistStyle {

    private final int primaryColor;
    private final int translucentColor;
    private final String emptyDescription;

    public DefaultPlaylistStyle(Context context) {
        Resources resources = context.getResources();

        primaryColor = resources.getColor(android.R.color.white);
        // The alpha is (int) (255 * 0.5f) = 127, so secondary text shows at roughly half opacity.
        translucentColor = Color.argb((int) (255 * 0.5f), 255, 255, 255);
        emptyDescription = resources.getString(R.string.playlist_item_empty_desc);
    }

    @Override
    public int getPrimaryColor() {
        return primaryColor;
    }

    @Override
    public int getTranslucentColor() {
        return translucentColor;
    }

    @Override
    public String formatTrackCount(Playlist playlist) {
        int count = playlist.getTrackCount();
        // A count of zero or below falls back to the empty description. Otherwise the count comes
        // before a plural word picked from three resource forms, e.g. "3 tracks".
        String trackCount = count > 0 ?
                String.format(
                        Locale.getDefault(),
                        "%d %s",
                        count,
                        Tools.getPluralString(playlist.getTrackCount(),
                        R.string.track,
                        R.string.tracks,
                        R.string.tracks2,
                        false)) : emptyDescription;
        // Lowercasing applies to both branches and uses the default locale.
        return trackCount.toLowerCase();
    }

}
