// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.reward;

import android.app.Activity;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.dcloud.ads.core.entry.AdStandIn;
import io.dcloud.ads.core.entry.DCloudAdSlot;

/**
 * Reward ad. load() reports onRewardAdLoad (or onError before init / without adpid);
 * show(activity) puts a full-size "广告" panel over the activity's content view and reports
 * onShow, onVideoPlayEnd and onReward (the placeholder "video" ends at once); a tap on its "关闭"
 * button removes it and reports onClose; a tap on the panel reports onClick. A loaded ad shows
 * once; show() without a loaded ad reports onShowError.
 */
public class DCRewardAd {
    private DCRewardAdListener listener;
    private boolean loaded;
    private View panel;

    public DCRewardAd(Activity activity) {
    }

    public void setRewardAdListener(DCRewardAdListener listener) {
        this.listener = listener;
    }

    public void load(DCloudAdSlot slot, DCRewardAdLoadListener loadListener) {
        int code = AdStandIn.check(slot);
        AdStandIn.post(() -> {
            if (code != 0) {
                loadListener.onError(code, AdStandIn.message(code), new JSONArray());
            } else {
                loaded = true;
                loadListener.onRewardAdLoad();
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
            if (listener == null || panel != shown) return;
            listener.onShow();
            listener.onVideoPlayEnd();
            JSONObject data = new JSONObject();
            try {
                data.put("rewarded", true);
            } catch (JSONException ignored) {
                // put() of a boolean under a non-null key does not throw
            }
            listener.onReward(data);
        });
    }

    private void close() {
        AdStandIn.remove(panel);
        panel = null;
        if (listener != null) listener.onClose();
    }
}
