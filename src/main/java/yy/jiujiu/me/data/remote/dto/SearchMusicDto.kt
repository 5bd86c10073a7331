package yy.jiujiu.me.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * 搜索结果项；source 为提供方（netease、qq、kugou、kuwo、server）。
 */
data class SearchMusicDto(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("artist") val artist: String?,
    @SerializedName("pic") val pic: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("lyric") val lyric: String?,
    @SerializedName("source") val source: String?
)
