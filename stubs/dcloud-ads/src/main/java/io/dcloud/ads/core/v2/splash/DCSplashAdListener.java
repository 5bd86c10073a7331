// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.splash;

/** Events of a shown splash ad. */
public interface DCSplashAdListener {
    void onShow();

    void onClick();

    void onVideoPlayEnd();

    void onSkip();

    void onClose();

    void onShowError(int code, String msg);
}
