/*
 * Immutable user record holding uid, display name, avatar and login account.
 */
package yy.jiujiu.me.domain.model

data class User(
    val uid: String,
    val nickname: String,
    val avatar: String,
    val account: String
)
