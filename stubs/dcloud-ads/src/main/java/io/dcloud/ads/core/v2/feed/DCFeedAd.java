// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.feed;

import android.app.Activity;
import android.view.View;

import io.dcloud.ads.core.entry.AdStandIn;

/**
 * One loaded feed ad. render() reports onRenderSuccess (posted); getFeedAdView then gives a
 * placeholder row ("广告" and a "关闭" button). onShow fires when the row is first attached to a
 * window, onClick on a tap on the row, onClosed("closed") on a tap on "关闭".
 */
public class DCFeedAd {
    private DCFeedAdListener feedAdListener;
    private View view;
    private boolean shown;

    DCFeedAd() {
    }

    public DCFeedAdListener getFeedAdListener() {
        return feedAdListener;
    }

    public void setFeedAdListener(DCFeedAdListener listener) {
        this.feedAdListener = listener;
    }

    public void render() {
        AdStandIn.post(() -> {
            if (feedAdListener != null) feedAdListener.onRenderSuccess();
        });
    }

    /** The same view while the activity stays the same; the caller detaches it from an old parent. */
    public View getFeedAdView(Activity activity) {
        if (view == null || view.getContext() != activity) {
            view = AdStandIn.feedView(activity,
                    () -> { if (feedAdListener != null) feedAdListener.onClick(); },
                    () -> { if (feedAdListener != null) feedAdListener.onClosed("closed"); });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!shown && feedAdListener != null) {
                        shown = true;
                        feedAdListener.onShow();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }
}
