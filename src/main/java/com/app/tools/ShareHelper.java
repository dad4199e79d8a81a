/*
 * Builds a share message for a track or a music set, logs an analytics event, and opens
 * ShareActivity from the current activity with the text and, when one can be found or made, an
 * image. shareTrack and shareMusicSet format the message from string resources and the store URL,
 * then call shareImage. shareImage reuses a MediaStore image whose title equals the subject, or
 * else inserts the bundled default picture or one loaded by Picasso. Each of these paths ends in
 * sendShareIntent, which sends an ACTION_SEND intent and registers a listener that logs the chosen
 * network.
 */
package com.app.tools;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.Tools;
import com.app.analytics2.StringCache;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.rumuz.app.R;

import r00we.sharelib.ShareActivity;
import r00we.sharelib.ShareManager;
import r00we.sharelib.model.ShareNetworkInfo;

public class ShareHelper {

    /**
     * Kept in a static field because Picasso holds targets only by weak reference, so a local
     * Target could be collected before its callback fires; each new share replaces the previous
     * one.
     */
    private static Target picassoTarget;

    public static void shareTrack(Track track) {
        String artistName;

        // The first tag is used before the artist name, and a missing artist name becomes ""; this
        // value is passed to shareImage as its image URL argument, so an empty value selects the
        // bundled default image.
        if (track.getFirstTag() != null) {
            artistName = track.getFirstTag();
        } else {
            artistName = track.getArtistName() != null ? track.getArtistName() : "";
        }

        Logger.logDebug("Share", "shareTrack - " + track.getDisplayName());

        StringCache eventParams = new StringCache();
        eventParams.put("track_name", track.getDisplayName());
        eventParams.put("section_name", track.getSourceName());

        App.instance.getEventLogger().logEvent("share_track", eventParams);

        String shareTrackString = track.getDisplayName();

        // Only quality 1 tracks get the formatted link, built from the artist name and media id,
        // appended after a space; other tracks share just the display name.
        if (track.getQuality() == 1) {
            shareTrackString += " " + App.instance.getString(R.string.share_link_pattern,
                            track.getArtist().getName(),
                            track.getMediaId());
        }

        String length = App.getAppContext().getString(R.string.app_name);
        String packagename = "com.rumuz.app";
        String result = App.getAppContext().getString(R.string.store_application_url_form, packagename);
        String string = App.getAppContext().getString(R.string.share_track, shareTrackString,
                length, result);
        shareImage(string, shareTrackString, artistName);
    }

    public static void shareMusicSet(String setName, String imageUrl) {
        String length = App.getAppContext().getString(R.string.app_name);
        String packagename = "com.rumuz.app";
        String result = App.getAppContext().getString(R.string.store_application_url_form, packagename);
        String str = App.getAppContext().getString(R.string.share_musicset, setName, length, result);

        StringCache eventParams = new StringCache();
        eventParams.put("musicset_name", setName);
        App.instance.getEventLogger().logEvent("share_musicset", eventParams);

        // Here the third argument is the set's image URL, so sets take the Picasso path whenever a
        // non-empty URL is given.
        shareImage(str, setName, imageUrl);
    }

    private static void shareImage(final String message, final String shareTrackString, String imageUrl) {
        // Images are inserted with the subject as their title, so an image left by an earlier
        // share of the same item is found here and reused instead of adding another gallery entry.
        Uri imagePath = findImageUri(shareTrackString);
        if (imagePath == null) {
            if (Tools.isEmptyText(imageUrl)) {
                Logger.logInfo("Share", "Load default image");
                Bitmap img = BitmapFactory.decodeResource(Tools.getAppResources(), R.drawable.default_share);
                // insertImage returns null when the insert fails; the share then goes out without
                // an attachment.
                String url = MediaStore.Images.Media.insertImage(
                        App.getAppContext().getContentResolver(), img, shareTrackString, shareTrackString);

                if (!Tools.isEmptyText(url)) {
                    imagePath = Uri.parse(url);
                }
                sendShareIntent(message, shareTrackString, imagePath);
            } else {
                Logger.logInfo("Share", "Start load Picasso");
                picassoTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
                        Logger.logInfo("Share", "Picasso bitmap");
                        if (bmp != null) {
                            String url = MediaStore.Images.Media.insertImage(
                                    App.getAppContext().getContentResolver(), bmp, shareTrackString, shareTrackString);

                            if (!Tools.isEmptyText(url)) {
                                Uri imagePath = Uri.parse(url);
                                sendShareIntent(message, shareTrackString, imagePath);
                            } else {
                                sendShareIntent(message, shareTrackString, null);
                            }
                        } else {
                            // A null bitmap is handled like a failed load and replaced by the
                            // bundled default picture.
                            Bitmap img = BitmapFactory.decodeResource(Tools.getAppResources(), R.drawable.default_share);
                            String url = MediaStore.Images.Media.insertImage(
                                    App.getAppContext().getContentResolver(), img, shareTrackString, shareTrackString);

                            if (!Tools.isEmptyText(url)) {
                                Uri imagePath = Uri.parse(url);
                                sendShareIntent(message, shareTrackString, imagePath);
                            } else {
                                sendShareIntent(message, shareTrackString, null);
                            }
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable d) {
                        Logger.logInfo("Share", "Picasso onBitmapFailed");
                        // The drawable is cast to BitmapDrawable, so the default_share resource
                        // must stay a bitmap image.
                        Drawable img = Tools.getAppResources().getDrawable(R.drawable.default_share);
                        if (img != null) {
                            Bitmap bmp = ((BitmapDrawable) img).getBitmap();

                            String url = MediaStore.Images.Media.insertImage(
                                    App.getAppContext().getContentResolver(), bmp, shareTrackString, shareTrackString);
                            if (!Tools.isEmptyText(url)) {
                                Uri imagePath = Uri.parse(url);
                                sendShareIntent(message, shareTrackString, imagePath);
                            } else {
                                sendShareIntent(message, shareTrackString, null);
                            }
                        } else {
                            sendShareIntent(message, shareTrackString, null);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Logger.logInfo("Share", "Picasso onPrepareLoad");
                    }
                };
                // NetworkPolicy.OFFLINE serves the image only from Picasso's disk cache, so an
                // uncached URL ends in onBitmapFailed and the default picture; a loaded image is
                // center-cropped to a dp250 square.
                Picasso.with(App.getAppContext())
                        .load(imageUrl).centerCrop().networkPolicy(NetworkPolicy.OFFLINE, new NetworkPolicy[0]).resizeDimen(R.dimen.dp250, R.dimen.dp250).
                        into(picassoTarget);
            }
        } else {
            Logger.logInfo("Share", "imagePath not null");
            sendShareIntent(message, shareTrackString, imagePath);
        }
    }

    private static void sendShareIntent(String message, String shareTrackString, Uri imagePath) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // EXTRA_STREAM is added only when an image URI exists, while subject and text are
            // always set.
            if (imagePath != null) {
                sendIntent.putExtra(Intent.EXTRA_STREAM, imagePath);
            }
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareTrackString);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            sendIntent.setType("image/text");

            // A listener is installed only when none is registered, so an existing one is never
            // replaced; this one logs share_in_network with the network name and ignores a null
            // network.
            if (ShareManager.getListener() == null) {
                ShareManager.ShareListener listener = new ShareManager.ShareListener() {
                    @Override
                    public void onShare(ShareNetworkInfo networkInfo) {
                        if (networkInfo != null) {
                            StringCache eventParams = new StringCache();
                            eventParams.put("share_network_name", networkInfo.getName());
                            App.instance.getEventLogger().logEvent("share_in_network", eventParams);
                        }
                    }
                };

                ShareManager.setListener(listener);
            }

            // With no current activity the intent is dropped silently; the explicit component
            // sends it straight to ShareActivity.
            if (App.instance.getCurrentActivity() != null) {
                sendIntent.setComponent(new ComponentName(App.instance.getCurrentActivity(), ShareActivity.class));
                App.instance.getCurrentActivity().startActivity(sendIntent);
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent is logged under the Share tag and
            // not rethrown.
            Logger.logExceptionForTag("Share", e);
        }
    }

    private static Uri findImageUri(String displayName) {
        Uri logoImagePath = null;
        ContentResolver cr = App.getAppContext().getContentResolver();
        // Matches images whose TITLE equals displayName exactly, passed as a bound selection
        // argument.
        String selection = MediaStore.Images.Media.TITLE + " = ?";
        String[] selectionArgs = new String[]{displayName};
        Cursor query = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
        // Only the first matching row is used; with no match or no cursor the method returns null,
        // and shareImage then inserts an image instead.
        if (query != null && query.moveToFirst()) {
            int id = query.getInt(query.getColumnIndex(MediaStore.MediaColumns._ID));
            logoImagePath = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            query.close();
        }
        return logoImagePath;
    }
}
