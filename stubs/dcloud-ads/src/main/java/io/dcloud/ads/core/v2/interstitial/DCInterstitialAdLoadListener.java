// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.interstitial;

import org.json.JSONArray;

/** Result of {@link DCInterstitialAd#load}, called on the main thread. */
public interface DCInterstitialAdLoadListener {
    void onInterstitialAdLoad();

    void onError(int code, String msg, JSONArray details);
}
