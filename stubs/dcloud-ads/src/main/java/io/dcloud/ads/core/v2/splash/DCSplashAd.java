// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.ads.core.entry.AdStandIn;
import io.dcloud.ads.core.entry.SplashConfig;

/**
 * Splash ad. load() reports onSplashAdLoad (or onError before init); showIn(container) fills the
 * container with a "广告" panel and reports onShow. A tap on its "跳过" button reports onSkip then
 * onClose; if nobody taps, the ad ends by itself after {@link #DURATION_MS} with onClose. A tap on
 * the panel reports onClick. showIn() without a loaded ad reports onShowError.
 */
public class DCSplashAd {
    /** How long the placeholder splash stays before it closes by itself. */
    public static final long DURATION_MS = 5000;

    private DCSplashAdListener listener;
    private boolean loaded;
    private boolean finished;
    private final Runnable timeUp = () -> finish(false);

    public DCSplashAd(Activity activity) {
    }

    public void setSplashAdListener(DCSplashAdListener listener) {
        this.listener = listener;
    }

    public void load(SplashConfig config, DCSplashAdLoadListener loadListener) {
        AdStandIn.load(AdStandIn.check(config), loadListener::onError, () -> {
            loaded = true;
            loadListener.onSplashAdLoad();
        });
    }

    public void showIn(ViewGroup container) {
        if (!loaded) {
            AdStandIn.notLoaded(() -> listener);
            return;
        }
        loaded = false;
        finished = false;
        View panel = AdStandIn.panel(container.getContext(), AdStandIn.SKIP,
                () -> { if (listener != null) listener.onClick(); },
                () -> finish(true));
        container.removeAllViews();
        container.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        AdStandIn.post(() -> {
            if (listener != null && !finished) listener.onShow();
        });
        AdStandIn.postDelayed(timeUp, DURATION_MS);
    }

    private void finish(boolean skipped) {
        if (finished) return;
        finished = true;
        AdStandIn.cancel(timeUp);
        if (listener == null) return;
        if (skipped) listener.onSkip();
        listener.onClose();
    }
}
