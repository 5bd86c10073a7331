/*
 * Wraps a remote favorites API for songs, choosing per call between two endpoint families: one
 * keyed by name and artist when the source is "sou", and one keyed by song id otherwise. Each
 * public method catches exceptions, logs them through Timber and turns the HTTP response into a
 * Result. The check methods never return a failure, while add, remove and list calls do. The "sou"
 * batch check uses the private md5 helper to match server keys back to song ids.
 */
package yy.jiujiu.me.data.repository

import com.google.gson.Gson
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber
import yy.jiujiu.me.data.remote.api.FavoriteApiService
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.repository.FavoriteRepository

/**
 * Holds no mutable state; its only field is the injected API service.
 */
@Singleton
class FavoriteRepositoryImpl @Inject constructor(
    private val favoriteApiService: FavoriteApiService
) : FavoriteRepository {

    /**
     * A failed HTTP status, a null body and a thrown exception all yield success(false), so
     * callers cannot tell "not a favorite" from "check failed".
     */
    override suspend fun checkFavorite(uid: String, music: Music): Result<Boolean> {
        return try {
            // The comparison is exact, so any other source string, even one differing only in
            // case, goes to the id-based endpoint.
            val response = if (music.source == "sou") {
                favoriteApiService.checkFavoriteSou(
                    name = music.name,
                    artist = music.artist,
                    uid = uid
                )
            } else {
                favoriteApiService.checkFavoriteLiebiao(
                    uid = uid,
                    yid = music.id
                )
            }

            if (response.isSuccessful) {
                val body = response.body()
                Result.success(body?.isFavorite ?: false)
            } else {
                Result.success(false)
            }
        } catch (e: Exception) {
            Timber.e(e, "Check favorite failed")
            Result.success(false)
        }
    }

    /**
     * Returns a map from song id to favorite flag. An empty list returns early without a network
     * call. Every failure path yields an empty map rather than a failure Result. The source
     * argument picks the endpoint for the whole list; each song's own source field is not read.
     */
    override suspend fun checkFavoriteBatch(uid: String, musicList: List<Music>, source: String): Result<Map<String, Boolean>> {
        try {
            if (musicList.isEmpty()) {
                return Result.success(emptyMap())
            }

            val response = if (source == "sou") {
                // All songs go in one string parameter as a JSON array, e.g.
                // [{"name":"A","artist":"B"}].
                val data = musicList.map { mapOf("name" to it.name, "artist" to it.artist) }
                val json = Gson().toJson(data)
                favoriteApiService.checkFavoriteBatchSou(
                    uid = uid,
                    songs = json
                )
            } else {
                // Ids are comma-joined, e.g. "1", "2" and "3" become "1,2,3".
                val ids = musicList.joinToString(",") { it.id }
                favoriteApiService.checkFavoriteBatchLiebiao(
                    uid = uid,
                    yids = ids
                )
            }

            if (response.isSuccessful) {
                val bodyResponse = response.body()
                // A successful HTTP status is not enough; the body code must also be 200,
                // otherwise the method falls through to an empty map.
                if (bodyResponse?.code == 200) {
                    val apiResult = bodyResponse.data ?: emptyMap()
                    
                    if (source == "sou") {
                        // 需要将 name+artist 的 md5 映射回 id
                        val idMap = mutableMapOf<String, Boolean>()
                        // The result has one entry per input song, and songs the server did not
                        // report map to false. Songs sharing an id collapse into one entry, with
                        // the later one winning.
                        musicList.forEach { music ->
                            val key = md5(music.name + music.artist)
                            // Name "A" and artist "B" give the key md5("AB"). There is no
                            // separator, so "AB"+"C" and "A"+"BC" share a key.
                            idMap[music.id] = apiResult[key] ?: false
                        }
                        return Result.success(idMap)
                    } else {
                        // 直接返回
                        return Result.success(apiResult)
                    }
                }
            }

            return Result.success(emptyMap<String, Boolean>())
        } catch (e: Exception) {
            Timber.e(e, "Check favorite batch failed")
            return Result.success(emptyMap<String, Boolean>())
        }
    }

    /**
     * Returns the lowercase hex MD5 of the input after trimming its ends. Kotlin's toByteArray
     * encodes as UTF-8.
     */
    private fun md5(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.trim().toByteArray())
        // "%02x" pads each byte to two digits, so a byte of 10 becomes "0a" and the result is
        // always 32 characters.
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * A "sou" song is sent with its full details, and a null lyric or url is sent as "". A failure
     * carries the server msg if there is one, else a default message. Exceptions are logged and
     * returned unchanged.
     */
    override suspend fun addFavorite(uid: String, music: Music): Result<Unit> {
        return try {
            val response = if (music.source == "sou") {
                favoriteApiService.addFavoriteSou(
                    uid = uid,
                    name = music.name,
                    artist = music.artist,
                    pic = music.cover,
                    lyric = music.lyric ?: "",
                    playUrl = music.url ?: ""
                )
            } else {
                favoriteApiService.addFavoriteLiebiao(
                    uid = uid,
                    yid = music.id
                )
            }

            // A non-2xx status and a 2xx status with a code other than 200 both become failures.
            if (response.isSuccessful) {
                if (response.body()?.code == 200) {
                    Result.success(Unit)
                } else {
                    Result.failure(Exception(response.body()?.msg ?: "收藏失败"))
                }
            } else {
                Result.failure(Exception(response.body()?.msg ?: "收藏失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Add favorite failed")
            Result.failure(e)
        }
    }

    /**
     * Mirrors addFavorite: "sou" songs are removed by name and artist and the rest by id, with the
     * same two-level success check.
     */
    override suspend fun removeFavorite(uid: String, music: Music): Result<Unit> {
        return try {
            val response = if (music.source == "sou") {
                favoriteApiService.removeFavoriteSou(
                    uid = uid,
                    name = music.name,
                    artist = music.artist
                )
            } else {
                favoriteApiService.removeFavoriteLiebiao(
                    uid = uid,
                    yid = music.id
                )
            }

            if (response.isSuccessful) {
                if (response.body()?.code == 200) {
                    Result.success(Unit)
                } else {
                    Result.failure(Exception(response.body()?.msg ?: "取消收藏失败"))
                }
            } else {
                Result.failure(Exception(response.body()?.msg ?: "取消收藏失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Remove favorite failed")
            Result.failure(e)
        }
    }

    override suspend fun getFavoriteList(uid: String, page: Int): Result<List<Music>> {
        return try {
            val response = favoriteApiService.getFavoriteList(uid = uid, page = page)
            
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.code == 200) {
                    // A missing data or list gives an empty list, not a failure. Null fields get
                    // placeholders, and every entry is tagged "liebiao" and marked as a favorite.
                    val musicList = body.data?.list?.map { dto ->
                        Music(
                            id = dto.id ?: "",
                            name = dto.name ?: "未知歌曲",
                            artist = dto.singer ?: "未知歌手",
                            cover = dto.pic ?: "",
                            source = "liebiao",
                            isFavorite = true
                        )
                    } ?: emptyList()
                    Result.success(musicList)
                } else {
                    Result.failure(Exception(body?.msg ?: "获取收藏列表失败"))
                }
            } else {
                Result.failure(Exception(response.body()?.msg ?: "获取收藏列表失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Get favorite list failed")
            Result.failure(e)
        }
    }

    /**
     * Uses the same request and mapping as getFavoriteList and adds the total count for paging.
     */
    override suspend fun getFavoriteListWithTotal(uid: String, page: Int): Result<Pair<List<Music>, Int>> {
        return try {
            val response = favoriteApiService.getFavoriteList(uid = uid, page = page)
            
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.code == 200) {
                    val musicList = body.data?.list?.map { dto ->
                        Music(
                            id = dto.id ?: "",
                            name = dto.name ?: "未知歌曲",
                            artist = dto.singer ?: "未知歌手",
                            cover = dto.pic ?: "",
                            source = "liebiao",
                            isFavorite = true
                        )
                    } ?: emptyList()
                    // Without pagination, the total falls back to this page's size, e.g. 20, which
                    // undercounts if more pages exist.
                    val total = body.data?.pagination?.total ?: musicList.size
                    Result.success(Pair(musicList, total))
                } else {
                    Result.failure(Exception(body?.msg ?: "获取收藏列表失败"))
                }
            } else {
                Result.failure(Exception(response.body()?.msg ?: "获取收藏列表失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Get favorite list with total failed")
            Result.failure(e)
        }
    }
}
