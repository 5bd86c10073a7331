/*
 * Gson login check result; unlike the other envelopes here, its code is a string.
 */
package yy.jiujiu.me.data.remote.dto

import com.google.gson.annotations.SerializedName

data class VerifyLoginResponse(
    @SerializedName("code") val code: String?,
    @SerializedName("msg") val msg: String?,
    @SerializedName("valid") val valid: Int?
)
