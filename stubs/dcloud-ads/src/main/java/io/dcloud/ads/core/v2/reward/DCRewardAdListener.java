// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.reward;

import io.dcloud.ads.core.entry.AdStandIn;

import org.json.JSONObject;

/** Events of a shown reward (video) ad. */
public interface DCRewardAdListener extends AdStandIn.ShowListener {
    void onReward(JSONObject data);

    void onVideoPlayEnd();

    void onSkip();
}
