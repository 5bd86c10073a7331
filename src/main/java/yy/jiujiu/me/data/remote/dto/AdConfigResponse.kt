/*
 * Gson envelope pairing the server's code and msg with a nullable ad configuration body.
 */
package yy.jiujiu.me.data.remote.dto

import com.google.gson.annotations.SerializedName

data class AdConfigResponse(
    @SerializedName("code") val code: Int?,
    @SerializedName("msg") val msg: String?,
    @SerializedName("data") val data: AdConfigData?
)
