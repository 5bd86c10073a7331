// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.feed;

/** Events of one feed ad after {@link DCFeedAd#render()}. */
public interface DCFeedAdListener {
    void onRenderSuccess();

    void onRenderFail();

    void onClick();

    void onShow();

    void onClosed(String reason);

    void onShowError();
}
