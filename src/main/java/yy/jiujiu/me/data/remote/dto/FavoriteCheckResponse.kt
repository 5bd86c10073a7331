/*
 * Single favourite-check reply; isFavorite is top-level rather than under data, and may be null.
 */
package yy.jiujiu.me.data.remote.dto

import com.google.gson.annotations.SerializedName

data class FavoriteCheckResponse(
    @SerializedName("code") val code: Int?,
    @SerializedName("msg") val msg: String?,
    @SerializedName("isFavorite") val isFavorite: Boolean?
)
