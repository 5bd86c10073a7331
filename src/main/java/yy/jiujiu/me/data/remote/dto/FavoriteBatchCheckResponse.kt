package yy.jiujiu.me.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * data maps each yid (or, for "sou", the md5 of name+artist) to its favourite state.
 */
data class FavoriteBatchCheckResponse(
    @SerializedName("code") val code: Int?,
    @SerializedName("msg") val msg: String?,
    @SerializedName("data") val data: Map<String, Boolean>?
)
