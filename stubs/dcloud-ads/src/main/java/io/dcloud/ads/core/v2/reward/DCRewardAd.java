// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.reward;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import io.dcloud.ads.core.entry.DCloudAdSlot;
import io.dcloud.ads.core.entry.OverlayAd;

/**
 * Reward ad: load() reports onRewardAdLoad; shown as {@link OverlayAd} describes, where showing
 * also reports onVideoPlayEnd and onReward (the placeholder "video" ends at once).
 */
public class DCRewardAd extends OverlayAd<DCRewardAdListener> {

    public DCRewardAd(Activity activity) {
    }

    public void setRewardAdListener(DCRewardAdListener listener) {
        this.listener = listener;
    }

    public void load(DCloudAdSlot slot, DCRewardAdLoadListener loadListener) {
        load(slot, loadListener::onError, loadListener::onRewardAdLoad);
    }

    @Override
    protected void shown(DCRewardAdListener listener) {
        listener.onShow();
        listener.onVideoPlayEnd();
        JSONObject data = new JSONObject();
        try {
            data.put("rewarded", true);
        } catch (JSONException ignored) {
            // put() of a boolean under a non-null key does not throw
        }
        listener.onReward(data);
    }
}
