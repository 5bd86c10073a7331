package yy.jiujiu.me.domain.model

/**
 * 广告配置：各广告位 id、三个冷却间隔（毫秒）与 SDK 的 appid、lmid。
 */
data class AdConfig(
    val rewardVideoId: String,
    val interstitialId: String,
    val feedAdId: String,
    val splashAdId: String,
    val searchRewardIntervalMs: Long,
    val mineInterstitialIntervalMs: Long,
    val playerInterstitialIntervalMs: Long,
    val appid: String,
    val lmid: String
)
