/*
 * Gson model for one app configuration entry; each field is a nullable String, so absent JSON keys
 * map to null.
 */
package yy.jiujiu.me.data.remote.dto

import com.google.gson.annotations.SerializedName

data class AppConfigItem(
    // 类型 ID
    @SerializedName("lxid") val typeId: String?,
    // 应用名称
    @SerializedName("appName") val appName: String?,
    // 内容
    @SerializedName("nr") val content: String?,
    // 版本号
    @SerializedName("bbh") val version: String?,
    @SerializedName("url") val url: String?
)
