/*
 * Maps a link string to an artist action when it is the app host followed by exactly
 * artist/<digits>, optionally with a trailing slash. Anything else yields the factory's unknown
 * action. For example, a link to the host with path /artist/42/ is stripped to artist/42/ and
 * gives artistLink(42).
 */
package com.app.deeplinks;

import com.app.deeplinks.action.DeepLinkAction;
import com.app.deeplinks.action.DeepLinkFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArtistDeepLinkResolver implements DeepLinkResolver {
    private final DeepLinkFactory factory;

    public ArtistDeepLinkResolver(DeepLinkFactory factory) {
        this.factory = factory;
    }

    @Override
    public DeepLinkAction resolve(String deepLink) {
        // The full-string host check must pass first, because stripHost only removes a matching
        // prefix and would leave any other link untouched.
        if (isDeepLink(deepLink)) {
            String path = stripHost(deepLink);
            if (isArtistPath(path)) {
                return artistFromPath(path);
            }
        }
        return unknownLink();
    }

    @Override
    public DeepLinkAction unknown() {
        return unknownLink();
    }

    private String stripHost(String deepLink) {
        Pattern pattern = Pattern.compile("^(https?://)?(([\\da-z\\-])+\\.)*(music-host.example)(/|$)");
        Matcher matcher = pattern.matcher(deepLink);
        return matcher.replaceAll("");
    }

    private boolean isArtistPath(String deepLink) {
        String regex = "^(artist)/([0-9]+)(/|$)$";
        return Pattern.matches(regex, deepLink);
    }

    private boolean isDeepLink(String deepLink) {
        String regex = "^(https?://)?(([\\da-z\\-])+\\.)*(music-host.example)(/|$).*";
        return Pattern.matches(regex, deepLink);
    }

    private DeepLinkAction artistFromPath(String path) {
        String artistRegex = "^(artist)/([0-9]+)(/|$)$";
        Pattern pattern = Pattern.compile(artistRegex);
        Matcher matcher = pattern.matcher(path);
        if (matcher.find()) {
            try {
                // A digit string too long for a long throws NumberFormatException, which is caught
                // and falls through to the unknown action.
                long artistId = Long.valueOf(matcher.group(2));
                return factory.artistLink(artistId);
            } catch (NumberFormatException ignore) {
            }
        }
        return unknownLink();
    }

    private DeepLinkAction unknownLink() {
        return factory.unknown();
    }
}
