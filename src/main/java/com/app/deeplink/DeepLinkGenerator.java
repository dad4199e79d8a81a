/*
 * Turns a link request into a Firebase Dynamic Link URL string, built synchronously. createLink
 * takes the target url, the params' host and id, and the preview data from the request.
 * buildDynamicLink feeds them to the Dynamic Links builder, and buildDynamicLinkParams turns the
 * data into social preview tags.
 */
package com.app.deeplink;

import android.net.Uri;

import com.app.deeplink.model.LinkData;
import com.app.deeplink.model.LinkRequestParams;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

public class DeepLinkGenerator implements LinkGenerator {

    @Override
    public String createLink(LinkRequestParams request) {
        return buildDynamicLink(
                request.getUrl(),
                request.getParams().getHost(),
                request.getParams().getId(),
                request.getData())
                .toString();
    }

    /**
     * Only non-null fields are set, so a LinkData whose getters all return null yields empty
     * preview tags. The data's uri string fills the description slot.
     */
    private DynamicLink.SocialMetaTagParameters buildDynamicLinkParams(LinkData data) {
        DynamicLink.SocialMetaTagParameters.Builder params = new DynamicLink.SocialMetaTagParameters.Builder();
        if (data.getImageUrl() != null) {
            params.setImageUrl(Uri.parse(data.getImageUrl()));
        }
        if (data.getTitle() != null) {
            params.setTitle(data.getTitle());
        }
        if (data.getUri() != null) {
            params.setDescription(data.getUri());
        }
        return params.build();
    }

    /**
     * The host is passed as the Android package name and the id becomes the minimum app version.
     * The url serves both as the deep link and as the fallback for devices that can't open it in
     * the app.
     */
    private Uri buildDynamicLink(String url, String host, int id, LinkData data) {
        return FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setDomainUriPrefix("https://dynamiclinks.example")
                .setLink(Uri.parse(url))
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(host)
                        .setMinimumVersion(id)
                        .setFallbackUrl(Uri.parse(url))
                        .build())
                .setSocialMetaTagParameters(buildDynamicLinkParams(data))
                .buildDynamicLink()
                .getUri();
    }

}
