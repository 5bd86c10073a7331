/*
 * Fetches the ad configuration from the remote service and returns it as an AdConfig wrapped in a
 * Result. The body must report code 200. Ad slot IDs are then picked out of the ad list by display
 * name, and the three intervals fall back to constants and are converted to milliseconds. A
 * non-200 status, a null body or a thrown exception becomes a failed Result instead of
 * propagating.
 */
package yy.jiujiu.me.data.repository

import javax.inject.Inject
import javax.inject.Singleton

import timber.log.Timber

import yy.jiujiu.me.data.remote.api.AdApiService
import yy.jiujiu.me.domain.model.AdConfig
import yy.jiujiu.me.domain.repository.AdRepository

/**
 * 广告配置仓库实现
 */
@Singleton
class AdRepositoryImpl @Inject constructor(
    private val adApiService: AdApiService
) : AdRepository {

    /**
     * Fallback intervals, used whenever the server leaves the matching field null.
     */
    companion object {
        private const val TAG = "AdRepository"
        // 默认值常量
        private const val DEFAULT_SEARCH_REWARD_INTERVAL_HOURS = 3   // 搜索激励视频间隔
        private const val DEFAULT_MINE_INTERSTITIAL_INTERVAL_HOURS = 3     // 插屏广告间隔
        private const val DEFAULT_PLAYER_INTERSTITIAL_INTERVAL_MINUTES = 20 // 播放器插屏广告间隔
    }

    override suspend fun getAdConfig(): Result<AdConfig> {
        return try {
            Timber.d("[AdRepository] Fetching ad config from server")
            val response = adApiService.getAdConfig()

            // With a null body the comparison is null == 200, which is false, so control goes to
            // the failure branch.
            if (response.isSuccessful && response.body()?.code == 200) {
                val data = response.body()?.data
                val adList = data?.adList ?: emptyList()

                // 根据广告名称提取对应的 ggid
                var rewardVideoGgid = ""
                var interstitialGgid = ""
                var feedGgid = ""
                var splashGgid = ""

                // Names other than the four known ones are ignored. A repeated name keeps the last
                // entry's ggid, a null ggid becomes an empty string, and slots that never appear
                // stay empty.
                for (ad in adList) {
                    when (ad.name) {
                        "激励视频" -> rewardVideoGgid = ad.ggid ?: ""
                        "插屏广告" -> interstitialGgid = ad.ggid ?: ""
                        "信息流广告" -> feedGgid = ad.ggid ?: ""
                        "开屏广告" -> splashGgid = ad.ggid ?: ""
                    }
                }

                // 搜索激励视频间隔（统一小时）
                val rewardIntervalHours = data?.searchRewardIntervalHours ?: DEFAULT_SEARCH_REWARD_INTERVAL_HOURS
                // The hours are multiplied as Int and widened to Long only at the last factor: the
                // default 3 gives 3 * 3600 = 10800, then 10,800,000 ms.
                val rewardIntervalMs = rewardIntervalHours * 60 * 60 * 1000L

                // 插屏广告间隔（统一小时）
                val interstitialIntervalHours = data?.mineInterstitialIntervalHours ?: DEFAULT_MINE_INTERSTITIAL_INTERVAL_HOURS
                val interstitialIntervalMs = interstitialIntervalHours * 60 * 60 * 1000L

                // 播放界面插屏广告间隔（统一分钟）
                val playerIntervalMinutes = data?.playerInterstitialIntervalMinutes ?: DEFAULT_PLAYER_INTERSTITIAL_INTERVAL_MINUTES
                // The default of 20 minutes gives 20 * 60 * 1000 = 1,200,000 ms.
                val playerIntervalMs = playerIntervalMinutes * 60 * 1000L

                // 平台配置
                val appId = data?.appid ?: ""
                // The ID is converted with toString, and a missing ID becomes an empty string.
                val lmId = data?.lmid?.toString() ?: ""

                Timber.d("[AdRepository] Success: reward=$rewardVideoGgid, interstitial=$interstitialGgid, feed=$feedGgid, splash=$splashGgid")
                // Integer division rounds the logged values down, so 10,800,000 ms prints as 3h.
                Timber.d("[AdRepository] Intervals: search=${rewardIntervalMs/3600000}h, mine=${interstitialIntervalMs/3600000}h, player=${playerIntervalMs/60000}min")
                Timber.d("[AdRepository] AppId=$appId, LmId=$lmId")

                Result.success(
                    AdConfig(
                        rewardVideoId = rewardVideoGgid,
                        interstitialId = interstitialGgid,
                        feedAdId = feedGgid,
                        splashAdId = splashGgid,
                        searchRewardIntervalMs = rewardIntervalMs,
                        mineInterstitialIntervalMs = interstitialIntervalMs,
                        playerInterstitialIntervalMs = playerIntervalMs,
                        appid = appId,
                        lmid = lmId
                    )
                )
            } else {
                Timber.e("[AdRepository] Failed: ${response.body()?.msg}")
                // When the server message is null, a fixed fallback text becomes the exception
                // message.
                Result.failure(Exception(response.body()?.msg ?: "获取广告配置失败"))
            }
        } catch (e: Exception) {
            // Exceptions from the API call, such as I/O errors, come back as a failed Result
            // rather than being thrown to the caller.
            Timber.e("[AdRepository] Error: ${e.message}")
            Result.failure(e)
        }
    }
}
