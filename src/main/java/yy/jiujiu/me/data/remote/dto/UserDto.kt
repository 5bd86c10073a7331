/*
 * Gson mapping of a user record; the JSON field id is read into uid.
 */
package yy.jiujiu.me.data.remote.dto

import com.google.gson.annotations.SerializedName

data class UserDto(
    @SerializedName("id") val uid: String?,
    @SerializedName("nickname") val nickname: String?,
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("account") val account: String?
)
