// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.interstitial;

import android.app.Activity;
import android.view.View;

import org.json.JSONArray;

import io.dcloud.ads.core.entry.AdStandIn;
import io.dcloud.ads.core.entry.DCloudAdSlot;

/**
 * Interstitial ad. load() reports onInterstitialAdLoad (or onError before init / without adpid);
 * show(activity) puts a full-size "广告" panel over the activity's content view and reports onShow;
 * a tap on its "关闭" button removes it and reports onClose; a tap on the panel reports onClick.
 * A loaded ad shows once; show() without a loaded ad reports onShowError.
 */
public class DCInterstitialAd {
    private DCInterstitialAdListener listener;
    private boolean loaded;
    private View panel;

    public DCInterstitialAd(Activity activity) {
    }

    public void setInterstitialAdListener(DCInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load(DCloudAdSlot slot, DCInterstitialAdLoadListener loadListener) {
        int code = AdStandIn.check(slot);
        AdStandIn.post(() -> {
            if (code != 0) {
                loadListener.onError(code, AdStandIn.message(code), new JSONArray());
            } else {
                loaded = true;
                loadListener.onInterstitialAdLoad();
            }
        });
    }

    public void show(Activity activity) {
        if (!loaded) {
            AdStandIn.post(() -> {
                if (listener != null) {
                    listener.onShowError(AdStandIn.ERROR_NOT_LOADED, AdStandIn.message(AdStandIn.ERROR_NOT_LOADED));
                }
            });
            return;
        }
        loaded = false;
        AdStandIn.remove(panel);
        View shown = AdStandIn.overlay(activity,
                () -> { if (listener != null) listener.onClick(); },
                this::close);
        panel = shown;
        AdStandIn.post(() -> {
            if (listener != null && panel == shown) listener.onShow();
        });
    }

    private void close() {
        AdStandIn.remove(panel);
        panel = null;
        if (listener != null) listener.onClose();
    }
}
