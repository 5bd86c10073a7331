// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.reward;

import org.json.JSONArray;

/** Result of {@link DCRewardAd#load}, called on the main thread. */
public interface DCRewardAdLoadListener {
    void onRewardAdLoad();

    void onError(int code, String msg, JSONArray details);
}
