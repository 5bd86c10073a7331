package yy.jiujiu.me.data.remote.dto

/**
 * 榜单响应，与列表同形。
 */
typealias RankingResponse = MusicListResponse
