/*
 * Nests a page of songs under data: MusicListData pairs a list of MusicDto items with its
 * Pagination. Every field is nullable, so an absent list or pagination arrives as null rather than
 * as an empty value.
 */
package yy.jiujiu.me.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Song list reply ({ code, msg, data: { list, pagination } }) shared by home, ranking, favourites
 * and recent plays.
 */
data class MusicListResponse(
    @SerializedName("code") val code: Int?,
    @SerializedName("msg") val msg: String?,
    @SerializedName("data") val data: MusicListData?
)

data class MusicListData(
    @SerializedName("list") val list: List<MusicDto>?,
    @SerializedName("pagination") val pagination: Pagination?
)

/**
 * Each item carries no play url or lyric, which only MusicDetailDto holds.
 */
data class MusicDto(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("singer") val singer: String?,
    @SerializedName("pic") val pic: String?
)

data class Pagination(
    @SerializedName("page") val page: Int?,
    @SerializedName("pageSize") val pageSize: Int?,
    @SerializedName("total") val total: Int?
)
