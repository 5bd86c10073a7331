/*
 * Parses a song detail reply: data holds name, singer, cover, play url and LRC text, any of which
 * may be null.
 */
package yy.jiujiu.me.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * 歌曲详情：播放地址与 LRC 歌词。
 */
data class MusicDetailResponse(
    @SerializedName("code") val code: Int?,
    @SerializedName("msg") val msg: String?,
    @SerializedName("data") val data: MusicDetailDto?
)

data class MusicDetailDto(
    @SerializedName("name") val name: String?,
    @SerializedName("singer") val singer: String?,
    @SerializedName("pic") val pic: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("lrc") val lrc: String?
)
