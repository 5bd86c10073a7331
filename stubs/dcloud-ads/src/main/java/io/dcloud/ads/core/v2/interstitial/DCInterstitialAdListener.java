// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.interstitial;

import io.dcloud.ads.core.entry.AdStandIn;

/** Events of a shown interstitial ad. */
public interface DCInterstitialAdListener extends AdStandIn.ShowListener {
    void onVideoPlayEnd();

    void onSkip();
}
