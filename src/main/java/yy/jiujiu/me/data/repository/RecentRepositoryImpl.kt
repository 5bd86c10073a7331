/*
 * Wraps the recent-play HTTP endpoints in Result values. Each method makes one RecentApiService
 * call and treats it as a success only when the HTTP status succeeds and the body's code is 200.
 * Otherwise it returns a failure carrying the server's msg or a fixed fallback text. Exceptions
 * thrown during the call are logged through Timber and returned as failures instead of
 * propagating. The two list methods map each entry to Music the same way; one also returns a total
 * count.
 */
package yy.jiujiu.me.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber
import yy.jiujiu.me.data.remote.api.RecentApiService
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.repository.RecentRepository

@Singleton
class RecentRepositoryImpl @Inject constructor(
    private val recentApiService: RecentApiService
) : RecentRepository {

    override suspend fun getRecentList(uid: String, page: Int): Result<List<Music>> {
        return try {
            val response = recentApiService.getRecentList(uid = uid, page = page)
            // Both checks are needed because a successful HTTP status can still carry a non-200
            // business code. A null body makes the code comparison false, so it lands in the
            // failure branch.
            if (response.isSuccessful && response.body()?.code == 200) {
                // Missing name and singer fall back to fixed placeholder texts, so every entry
                // yields a Music. A null data or list gives an empty list rather than a failure.
                val musicList = response.body()?.data?.list?.map { dto ->
                    Music(
                        id = dto.id ?: "",
                        name = dto.name ?: "未知歌曲",
                        artist = dto.singer ?: "未知歌手",
                        cover = dto.pic ?: "",
                        source = "liebiao"
                    )
                } ?: emptyList()
                Result.success(musicList)
            } else {
                // When the body is null or has no msg, the fixed fallback message is used.
                Result.failure(Exception(response.body()?.msg ?: "获取播放历史失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Get recent list failed")
            Result.failure(e)
        }
    }

    /**
     * Uses the same request and mapping as getRecentList, and adds the pagination total for
     * callers that page through results.
     */
    override suspend fun getRecentListWithTotal(uid: String, page: Int): Result<Pair<List<Music>, Int>> {
        return try {
            val response = recentApiService.getRecentList(uid = uid, page = page)
            if (response.isSuccessful && response.body()?.code == 200) {
                val musicList = response.body()?.data?.list?.map { dto ->
                    Music(
                        id = dto.id ?: "",
                        name = dto.name ?: "未知歌曲",
                        artist = dto.singer ?: "未知歌手",
                        cover = dto.pic ?: "",
                        source = "liebiao"
                    )
                } ?: emptyList()
                // Fall back to the page size when the server sends no total
                val total = response.body()?.data?.pagination?.total ?: musicList.size
                // For example, a page of 20 entries with no pagination gives the pair (list, 20).
                Result.success(musicList to total)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "获取播放历史失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Get recent list with total failed")
            Result.failure(e)
        }
    }

    /**
     * Only the status and code are checked; the body's data is never read.
     */
    override suspend fun addRecent(uid: String, musicId: String): Result<Unit> {
        return try {
            val response = recentApiService.addRecent(uid = uid, musicId = musicId)
            if (response.isSuccessful && response.body()?.code == 200) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "添加播放记录失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Add recent failed")
            Result.failure(e)
        }
    }

    override suspend fun deleteRecent(uid: String, musicId: String): Result<Unit> {
        return try {
            val response = recentApiService.deleteRecent(uid = uid, musicId = musicId)
            if (response.isSuccessful && response.body()?.code == 200) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "删除播放记录失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Delete recent failed")
            Result.failure(e)
        }
    }

    /**
     * Removes the whole history for uid in one call, unlike deleteRecent, which targets a single
     * musicId.
     */
    override suspend fun clearRecent(uid: String): Result<Unit> {
        return try {
            val response = recentApiService.clearRecent(uid = uid)
            if (response.isSuccessful && response.body()?.code == 200) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "清空播放历史失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Clear recent failed")
            Result.failure(e)
        }
    }
}
