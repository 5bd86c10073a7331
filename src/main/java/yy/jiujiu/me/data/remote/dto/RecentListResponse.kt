package yy.jiujiu.me.data.remote.dto

/**
 * 最近播放列表响应，与列表同形。
 */
typealias RecentListResponse = MusicListResponse
