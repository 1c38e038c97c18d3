// Stand-in for the Facebook SDK's link share content (com.facebook.share.model.ShareLinkContent):
// a link with its title and description, made by its Builder.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK's class, this stub has no getters, so the title, description and URL stored here
 * cannot be read back.
 */
public final class ShareLinkContent {

    private final String contentTitle;
    private final String contentDescription;
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
        contentUrl = builder.contentUrl;
    }

    public static final class Builder {

        private String contentTitle;
        private String contentDescription;
        private Uri contentUrl;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
