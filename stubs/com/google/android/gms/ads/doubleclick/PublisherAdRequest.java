// Stand-in for Google Mobile Ads (an ad service, not rebuilt): only the members this app calls.
package com.google.android.gms.ads.doubleclick;

/**
 * One ad request; carries nothing here.
 */
public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
