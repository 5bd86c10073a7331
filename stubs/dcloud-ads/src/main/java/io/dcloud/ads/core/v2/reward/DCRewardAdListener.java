// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.reward;

import org.json.JSONObject;

/** Events of a shown reward (video) ad. */
public interface DCRewardAdListener {
    void onReward(JSONObject data);

    void onShow();

    void onClick();

    void onVideoPlayEnd();

    void onSkip();

    void onClose();

    void onShowError(int code, String msg);
}
