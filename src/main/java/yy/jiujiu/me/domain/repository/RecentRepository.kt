/*
 * Declares suspend operations on a user's recently played list, each keyed by uid and wrapped in
 * Result.
 */
package yy.jiujiu.me.domain.repository

import yy.jiujiu.me.domain.model.Music

/**
 * Adding and deleting name a track only by its musicId string, while the list calls return full
 * Music objects, one variant paired with a total count.
 */
interface RecentRepository {
    /**
     * 获取最近播放列表
     */
    suspend fun getRecentList(uid: String, page: Int): Result<List<Music>>
    
    /**
     * 获取最近播放列表（包含总数）
     * @return Pair<列表, 总数>
     */
    suspend fun getRecentListWithTotal(uid: String, page: Int): Result<Pair<List<Music>, Int>>
    
    /**
     * 添加至最近播放
     */
    suspend fun addRecent(uid: String, musicId: String): Result<Unit>
    
    /**
     * 清空历史记录
     */
    suspend fun clearRecent(uid: String): Result<Unit>
    
    /**
     * 删除最近播放记录
     */
    suspend fun deleteRecent(uid: String, musicId: String): Result<Unit>
}
