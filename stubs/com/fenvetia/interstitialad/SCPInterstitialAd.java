// Stand-in for the maker's house interstitial: when ready, show() opens the loaded link.
package com.fenvetia.interstitialad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class SCPInterstitialAd {
    private final Activity activity;
    private String link;

    public SCPInterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void loadAd(String link) {
        this.link = link;
    }

    public boolean isReady() {
        return !TextUtils.isEmpty(link);
    }

    public void show() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
