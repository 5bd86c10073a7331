// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.entry;

import android.app.Activity;
import android.view.View;

/**
 * What the interstitial and reward ads share (stand-in plumbing, not SDK surface): load() reports
 * loaded (or onError before init / without adpid); show(activity) puts a full-size "广告" panel over
 * the activity's content view and reports {@link #shown}; a tap on its "关闭" button removes it and
 * reports onClose; a tap on the panel reports onClick. A loaded ad shows once; show() without a
 * loaded ad reports onShowError.
 */
public abstract class OverlayAd<L extends AdStandIn.ShowListener> {
    protected L listener;
    private boolean loaded;
    private View panel;

    protected void load(DCloudAdSlot slot, AdStandIn.LoadError onError, Runnable onLoaded) {
        AdStandIn.load(AdStandIn.check(slot), onError, () -> {
            loaded = true;
            onLoaded.run();
        });
    }

    public void show(Activity activity) {
        if (!loaded) {
            AdStandIn.notLoaded(() -> listener);
            return;
        }
        loaded = false;
        AdStandIn.remove(panel);
        View shown = AdStandIn.overlay(activity,
                () -> { if (listener != null) listener.onClick(); },
                this::close);
        panel = shown;
        AdStandIn.post(() -> {
            if (listener != null && panel == shown) shown(listener);
        });
    }

    /** Reports the panel shown. */
    protected void shown(L listener) {
        listener.onShow();
    }

    private void close() {
        AdStandIn.remove(panel);
        panel = null;
        if (listener != null) listener.onClose();
    }
}
