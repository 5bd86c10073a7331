/*
 * Wraps the remote music API in a repository that turns each HTTP reply into a Kotlin Result of
 * domain Music values. Every method follows one path: call the service, accept the reply only when
 * the HTTP status is successful and the body's code is 200, then map DTO fields to Music with
 * fallbacks. Any other reply fails with the body's msg or a fixed message. Exceptions from the
 * call or the mapping are logged through Timber and returned as failures instead of being thrown.
 * No state is kept between calls, so the methods can be called in any order.
 */
package yy.jiujiu.me.data.repository

import javax.inject.Inject
import javax.inject.Singleton

import timber.log.Timber

import yy.jiujiu.me.data.remote.api.MusicApiService
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.repository.MusicRepository

/**
 * 音乐仓库实现
 * 职责：调用接口、数据转换
 */
@Singleton
class MusicRepositoryImpl @Inject constructor(
    private val musicApiService: MusicApiService
) : MusicRepository {

    override suspend fun getHomeMusic(page: Int): Result<List<Music>> {
        return try {
            val response = musicApiService.getHomeMusic(page)
            // code=200 表示成功
            if (response.isSuccessful && response.body()?.code == 200) {
                // A null data or list gives an empty list, not a failure. Missing id or pic become
                // empty strings and missing name or singer become placeholder text, so a DTO
                // holding only id "5" maps to Music("5", "未知歌曲", "未知歌手", "", source "liebiao").
                val music = response.body()?.data?.list?.map { musicDto ->
                    Music(
                        id = musicDto.id ?: "",
                        name = musicDto.name ?: "未知歌曲",
                        artist = musicDto.singer ?: "未知歌手",
                        cover = musicDto.pic ?: "",
                        source = "liebiao"
                    )
                } ?: emptyList()
                Result.success(music)
            } else {
                // A reply with no body, such as HTTP 500, has no msg, so the fixed message is
                // used.
                Result.failure(Exception(response.body()?.msg ?: "获取音乐列表失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to get home music")
            Result.failure(e)
        }
    }


    override suspend fun getRecommendMusic(): Result<List<Music>> {
        return try {
            val response = musicApiService.getRecommendMusic()
            // code=200 表示成功
            if (response.isSuccessful && response.body()?.code == 200) {
                // The mapping matches getHomeMusic field for field, including the "liebiao" tag.
                val music = response.body()?.data?.list?.map { musicDto ->
                    Music(
                        id = musicDto.id ?: "",
                        name = musicDto.name ?: "未知歌曲",
                        artist = musicDto.singer ?: "未知歌手",
                        cover = musicDto.pic ?: "",
                        source = "liebiao"
                    )
                } ?: emptyList()
                Result.success(music)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "获取推荐音乐失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to get recommend music")
            Result.failure(e)
        }
    }

    override suspend fun getMusicDetail(id: String, source: String): Result<Music> {
        return try {
            // Only the id goes to the API; source is just copied into the result.
            val response = musicApiService.getMusicDetail(id)
            // code=200 表示成功
            if (response.isSuccessful && response.body()?.code == 200) {
                val detail = response.body()?.data
                // The id comes from the argument, not the reply. Missing text fields become empty
                // strings rather than placeholders, and url and lyric stay null when absent.
                val music = Music(
                    id = id,
                    name = detail?.name ?: "",
                    artist = detail?.singer ?: "",
                    cover = detail?.pic ?: "",
                    url = detail?.url,
                    lyric = detail?.lrc,
                    source = source
                )
                // Logs a lyric length of 0 when the detail has no lyric.
                Timber.d("getMusicDetail id=$id, lyric length=${detail?.lrc?.length ?: 0}")
                Result.success(music)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "获取音乐详情失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to get music detail")
            Result.failure(e)
        }
    }

    override suspend fun searchMusic(keyword: String, page: Int, pageSize: Int): Result<List<Music>> {
        // Result.map changes only a success, keeping the list and dropping the sources. A failure
        // passes through unchanged, and no filter is sent.
        return searchMusicPage(keyword, page, pageSize, filter = null).map { (list, _) -> list }
    }

    /** 分页搜索，返回结果列表和实际使用的来源列表。 */
    override suspend fun searchMusicPage(
        keyword: String,
        page: Int,
        pageSize: Int,
        filter: String?
    ): Result<Pair<List<Music>, List<String>>> {
        return try {
            val response = musicApiService.searchMusic(
                keyword = keyword,
                page = page,
                pageSize = pageSize,
                filter = filter
            )

            if (response.isSuccessful && response.body()?.code == 200) {
                // Every search hit is stamped with source "sou", while origin keeps the
                // provider from the DTO; any provider other than netease, qq, kugou or server,
                // including null, becomes "kuwo".
                val music = response.body()?.data?.map { musicDto ->
                    Music(
                        id = musicDto.id ?: "",
                        name = musicDto.name ?: "未知歌曲",
                        artist = musicDto.artist ?: "未知歌手",
                        cover = musicDto.pic ?: "",
                        url = musicDto.url,  // 搜索结果可能直接带 URL
                        lyric = musicDto.lyric,
                        source = "sou",  // 标记来源
                        // 未知或缺失的来源归为 kuwo
                        origin = when (musicDto.source) {
                            "netease" -> "netease"
                            "qq" -> "qq"
                            "kugou" -> "kugou"
                            "server" -> "server"
                            else -> "kuwo"
                        }
                    )
                } ?: emptyList()
                // The second element of the pair is the source list reported by the server, or
                // empty when it is missing.
                val used = response.body()?.sources ?: emptyList()
                Result.success(Pair(music, used))
            } else {
                // The message falls back from msg to text, then to the fixed "搜索失败".
                Result.failure(Exception(response.body()?.msg ?: response.body()?.text ?: "搜索失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to search music")
            Result.failure(e)
        }
    }

    override suspend fun reportPlayCount(musicId: String): Result<Unit> {
        return try {
            val response = musicApiService.reportPlayCount(musicId)
            // The body's data is never read; only the HTTP status and the code of 200 decide the
            // result.
            if (response.isSuccessful && response.body()?.code == 200) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "播放量上报失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to report play count")
            Result.failure(e)
        }
    }
}
