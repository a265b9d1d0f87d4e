// Stand-in for Google Mobile Ads: the listener of an interstitial.
package com.google.android.gms.ads;

/**
 * Google's AdListener also has load, open and failure callbacks; only onAdClosed exists here.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
