package yy.jiujiu.me.data.remote.dto

/**
 * 收藏列表响应，与列表同形。
 */
typealias FavoriteListResponse = MusicListResponse
