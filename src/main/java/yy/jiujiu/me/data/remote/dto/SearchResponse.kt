package yy.jiujiu.me.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * 搜索响应 DTO
 */
data class SearchResponse(
    @SerializedName("code") val code: Int?,
    @SerializedName("msg") val msg: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("total") val total: Int?,
    @SerializedName("data") val data: List<SearchMusicDto>?,
    @SerializedName("sources") val sources: List<String>?
)
