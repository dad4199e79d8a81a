// Stand-in for Firebase Dynamic Links: builds long links locally; with no link service here a "short" link is the long link itself.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * A long link is the domain prefix with the parts as query parameters: link, apn (package),
 * amv (minimum version), afl (fallback), st (title), sd (description), si (image).
 */
public final class DynamicLink {

    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private Uri longLink;
        private String domainUriPrefix;
        private Uri link;
        private AndroidParameters androidParameters;
        private SocialMetaTagParameters socialMetaTagParameters;

        Builder() {
        }

        /** A link built elsewhere; it is used as it is. */
        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            this.socialMetaTagParameters = socialMetaTagParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            if (longLink != null) {
                return new DynamicLink(longLink);
            }
            if (domainUriPrefix == null || domainUriPrefix.isEmpty()) {
                throw new IllegalArgumentException("Dynamic link domain is missing");
            }
            String prefix = domainUriPrefix.endsWith("/") ? domainUriPrefix : domainUriPrefix + "/";
            Uri.Builder uri = Uri.parse(prefix).buildUpon();
            if (link != null) {
                uri.appendQueryParameter("link", link.toString());
            }
            if (androidParameters != null) {
                uri.appendQueryParameter("apn", androidParameters.packageName);
                if (androidParameters.minimumVersion != 0) {
                    uri.appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
                }
                if (androidParameters.fallbackUrl != null) {
                    uri.appendQueryParameter("afl", androidParameters.fallbackUrl.toString());
                }
            }
            if (socialMetaTagParameters != null) {
                if (socialMetaTagParameters.title != null) {
                    uri.appendQueryParameter("st", socialMetaTagParameters.title);
                }
                if (socialMetaTagParameters.description != null) {
                    uri.appendQueryParameter("sd", socialMetaTagParameters.description);
                }
                if (socialMetaTagParameters.imageUrl != null) {
                    uri.appendQueryParameter("si", socialMetaTagParameters.imageUrl.toString());
                }
            }
            return new DynamicLink(uri.build());
        }

        /**
         * There is no shortening service here: the task succeeds with the long link as the short
         * one, or fails when no link can be built.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            final Uri built;
            try {
                built = buildDynamicLink().getUri();
            } catch (IllegalArgumentException e) {
                return Tasks.forException(e);
            }
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return built;
                }
            });
        }
    }

    public static final class AndroidParameters {
        final String packageName;
        final int minimumVersion;
        final Uri fallbackUrl;

        AndroidParameters(String packageName, int minimumVersion, Uri fallbackUrl) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
            this.fallbackUrl = fallbackUrl;
        }

        public static final class Builder {
            private final String packageName;
            private int minimumVersion;
            private Uri fallbackUrl;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion, fallbackUrl);
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final String title;
        final String description;
        final Uri imageUrl;

        SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static final class Builder {
            private String title;
            private String description;
            private Uri imageUrl;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }
}
