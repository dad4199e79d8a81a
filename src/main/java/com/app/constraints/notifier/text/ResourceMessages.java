/*
 * Builds the notifier's messages from string resources, choosing each text from the permission
 * flags of a ConstraintState. Freemium and premium texts are picked through nested conditions over
 * the playback, download and cache flags. The description joins a base line with either a
 * full-constraint line or a premium-constraint line. For cached tracks that may play freely, it
 * also adds a listen-online hint.
 */
package com.app.constraints.notifier.text;

import android.content.res.Resources;

import com.app.constraints.state.ConstraintState;
import com.rumuz.app.R;

public class ResourceMessages implements MessageProvider {
    private Resources resources;

    public ResourceMessages(Resources resources) {
        this.resources = resources;
    }

    @Override
    public String getFreemiumMessage(ConstraintState rules) {
        // Four outcomes: free playback (or unrestricted) with download, playback alone, download
        // alone, or none; for example, unrestricted with download allowed gives the
        // download-playback text.
        return isFreemium(rules)
                ? rules.isFreemiumDownloadAllowed()
                        ? resources.getString(R.string.reject_notifier_freemium_download_playback_enable)
                        : resources.getString(R.string.reject_notifier_freemium_playback_enable)
                : (rules.isFreemiumDownloadAllowed()
                        ? resources.getString(R.string.reject_notifier_freemium_download_enable)
                        : resources.getString(R.string.reject_notifier_freemium_all_disible));
    }

    private boolean isFreemium(ConstraintState rules) {
        return rules.isFreemiumPlaybackAllowed() || rules.isUnrestricted();
    }

    @Override
    public String getPremiumMessage(ConstraintState rules) {
        // Premium playback picks the playback family of texts. Within either family the download
        // flag is checked before the premium cache flag, so a state allowing both gets the
        // download text.
        return rules.isPremiumPlaybackAllowed()
                ? rules.isFreemiumDownloadAllowed()
                        ? resources.getString(R.string.reject_notifier_premium_download_playback_enable)
                        : rules.isPremiumCacheAllowed()
                        ? resources.getString(R.string.reject_notifier_premium_cache_playback_enable)
                        : resources.getString(R.string.reject_notifier_premium_playback_enable)
                : rules.isFreemiumDownloadAllowed()
                        ? resources.getString(R.string.reject_notifier_premium_download_enable)
                        : rules.isPremiumCacheAllowed()
                        ? resources.getString(R.string.reject_notifier_premium_cache_enable)
                        : resources.getString(R.string.reject_notifier_premium_all_disible);
    }

    @Override
    public String getDescriptionMessage(ConstraintState rules) {
        String description = resources.getString(R.string.reject_notifier_description_has_constraint);
        // A regional restriction goes straight to the fully-constrained line and never adds the
        // listen-online hint.
        return rules.isRegionallyRestricted()
                ? description + "\n" + resources.getString(R.string.reject_notifier_description_fully_constraint)
                : getListenOnlineMessage(description + "\n" + resources.getString(R.string.reject_notifier_description_premium_constraint), rules);
    }

    private String getListenOnlineMessage(String description, ConstraintState rules) {
        // The hint follows a blank line and appears only when the track is cached and either free
        // playback or unrestricted access is allowed, the same test that isFreemium uses.
        return rules.isCached() && (rules.isFreemiumPlaybackAllowed() || rules.isUnrestricted())
                ? description + "\n\n" + resources.getString(R.string.reject_notifier_description_listen_online)
                : description;
    }

    @Override
    public String getCachedPlaybackMessage() {
        return resources.getString(R.string.reject_notifier_description_has_constraint)
                + "\n" + resources.getString(R.string.cached_playback_reject_explanation);
    }

    @Override
    public String getFullyConstrainedMessage() {
        return resources.getString(R.string.reject_notifier_description_fully_constraint);
    }
}
