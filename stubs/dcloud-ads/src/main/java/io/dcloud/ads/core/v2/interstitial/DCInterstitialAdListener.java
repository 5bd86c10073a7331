// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.interstitial;

/** Events of a shown interstitial ad. */
public interface DCInterstitialAdListener {
    void onShow();

    void onClick();

    void onVideoPlayEnd();

    void onSkip();

    void onClose();

    void onShowError(int code, String msg);
}
