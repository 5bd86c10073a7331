/*
 * Holds the app config reply as Gson parses it; each absent key becomes null.
 */
package yy.jiujiu.me.data.remote.dto

import com.google.gson.annotations.SerializedName

data class AppConfigResponse(
    @SerializedName("code") val code: Int?,
    @SerializedName("msg") val msg: String?,
    @SerializedName("data") val data: List<AppConfigItem>?
)
