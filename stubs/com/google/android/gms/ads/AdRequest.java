// Stand-in for Google Mobile Ads: a request that carries nothing, since no ad is fetched here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
