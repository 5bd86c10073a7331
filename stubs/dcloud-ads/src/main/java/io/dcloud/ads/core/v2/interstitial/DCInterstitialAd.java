// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.interstitial;

import android.app.Activity;

import io.dcloud.ads.core.entry.DCloudAdSlot;
import io.dcloud.ads.core.entry.OverlayAd;

/** Interstitial ad: load() reports onInterstitialAdLoad; shown as {@link OverlayAd} describes. */
public class DCInterstitialAd extends OverlayAd<DCInterstitialAdListener> {

    public DCInterstitialAd(Activity activity) {
    }

    public void setInterstitialAdListener(DCInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load(DCloudAdSlot slot, DCInterstitialAdLoadListener loadListener) {
        load(slot, loadListener::onError, loadListener::onInterstitialAdLoad);
    }
}
