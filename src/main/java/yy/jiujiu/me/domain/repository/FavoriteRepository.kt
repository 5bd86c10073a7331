/*
 * Declares suspend operations on a user's favorites, each keyed by uid and wrapped in Result,
 * covering paged listing, adding, removing and checking single or multiple tracks.
 */
package yy.jiujiu.me.domain.repository

import yy.jiujiu.me.domain.model.Music

/**
 * The WithTotal variant pairs one page with a total count; the batch check takes a separate source
 * string and returns its flags in a Map keyed by String, not by Music.
 */
interface FavoriteRepository {
    /**
     * 获取收藏列表
     */
    suspend fun getFavoriteList(uid: String, page: Int): Result<List<Music>>
    
    /**
     * 获取收藏列表（包含总数）
     * @return Pair<列表, 总数>
     */
    suspend fun getFavoriteListWithTotal(uid: String, page: Int): Result<Pair<List<Music>, Int>>
    
    /**
     * 添加收藏
     */
    suspend fun addFavorite(uid: String, music: Music): Result<Unit>
    
    /**
     * 取消收藏
     */
    suspend fun removeFavorite(uid: String, music: Music): Result<Unit>
    
    /**
     * 检查是否已收藏
     */
    suspend fun checkFavorite(uid: String, music: Music): Result<Boolean>
    
    /**
     * 批量检查收藏状态
     */
    suspend fun checkFavoriteBatch(uid: String, musicList: List<Music>, source: String): Result<Map<String, Boolean>>
}
