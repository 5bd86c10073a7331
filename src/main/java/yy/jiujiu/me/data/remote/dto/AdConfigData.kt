/*
 * Gson model for the ad configuration payload; every field is nullable, so keys missing from the
 * JSON arrive as null rather than failing parsing.
 */
package yy.jiujiu.me.data.remote.dto

import com.google.gson.annotations.SerializedName

data class AdConfigData(
    @SerializedName("ad_list") val adList: List<AdItem>?,
    @SerializedName("total") val total: Int?,
    // 搜索激励冷却小时
    @SerializedName("sousuojili") val searchRewardIntervalHours: Int?,
    // 我的页插屏冷却小时
    @SerializedName("mycp") val mineInterstitialIntervalHours: Int?,
    // 播放器插屏冷却分钟
    @SerializedName("player_cp") val playerInterstitialIntervalMinutes: Int?,
    @SerializedName("appid") val appid: String?,
    @SerializedName("lmid") val lmid: Long?
)
