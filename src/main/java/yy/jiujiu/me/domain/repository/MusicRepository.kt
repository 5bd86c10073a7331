package yy.jiujiu.me.domain.repository

import yy.jiujiu.me.domain.model.Music

/**
 * searchMusic defaults to page 1 with only 2 items per page. searchMusicPage accepts a null filter
 * and returns a second list of strings alongside the results.
 */
interface MusicRepository {
    /**
     * 获取首页音乐
     */
    suspend fun getHomeMusic(page: Int): Result<List<Music>>
    
    /**
     * 搜索音乐
     */
    suspend fun searchMusic(keyword: String, page: Int = 1, pageSize: Int = 2): Result<List<Music>>
    
    /**
     * 搜索音乐（支持分页和过滤）
     * @param keyword 搜索关键词
     * @param page 页码
     * @param pageSize 每页数量
     * @param filter 过滤条件
     */
    suspend fun searchMusicPage(
        keyword: String,
        page: Int,
        pageSize: Int,
        filter: String?
    ): Result<Pair<List<Music>, List<String>>>
    
    /**
     * 获取音乐详情
     */
    suspend fun getMusicDetail(id: String, source: String): Result<Music>
    
    /**
     * 上报播放计数
     */
    suspend fun reportPlayCount(musicId: String): Result<Unit>
    
    /**
     * 获取推荐音乐
     */
    suspend fun getRecommendMusic(): Result<List<Music>>
}
