/*
 * Gson model for one entry in the ad list; every field is nullable.
 */
package yy.jiujiu.me.data.remote.dto

import com.google.gson.annotations.SerializedName

data class AdItem(
    @SerializedName("id") val id: Int?,
    // 广告名称
    @SerializedName("name") val name: String?,
    @SerializedName("ggid") val ggid: String?,
    // 应用 ID
    @SerializedName("appid") val appid: String?,
    @SerializedName("lmid") val lmid: String?
)
