/*
 * Stores login details and playback state in one Preferences DataStore and exposes them as flows.
 * Every flow reads the same store's data, swaps a read failure for empty preferences, and maps
 * keys into a User, a Boolean, a token, a Music or a PlaylistState, so a write through any suspend
 * setter reaches all collectors on their next emission. Each setter runs one edit transaction;
 * saveUser sets the login flag together with the profile, while the token needs its own call. The
 * queue is kept as Gson JSON plus an index, and clearUser wipes both groups at once.
 */
package yy.jiujiu.me.data.local.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import timber.log.Timber
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.model.User
import yy.jiujiu.me.util.Constants

/**
 * A top-level delegate yields one DataStore per process for this file name; DataStore allows only
 * one active instance per file, so other code reuses this property instead of building another.
 */
val Context.userDataStore: DataStore<Preferences> by preferencesDataStore(
    name = Constants.USER_PREFERENCES
)

/**
 * 用户偏好设置存储
 *
 * 使用 DataStore 存储用户登录信息和播放器状态
 */
@Singleton
class UserPreferences @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val gson = Gson()
    // ==================== 用户信息 ====================

    /**
     * 获取当前用户信息流
     */
    val currentUser: Flow<User?> = context.userDataStore.data
        .catch { exception ->
            Timber.e(exception, "Error reading user preferences")
            // On a read error the flow emits empty preferences instead of failing, so collectors
            // get null rather than an exception; errors thrown later inside map are not covered by
            // this catch.
            emit(emptyPreferences())
        }
        .map { preferences ->
            val uid = preferences[Keys.UID]
            // A missing or empty uid means no user, even if other profile keys still hold values;
            // the other fields fall back to empty strings.
            if (uid.isNullOrEmpty()) {
                null
            } else {
                User(
                    uid = uid,
                    nickname = preferences[Keys.NICKNAME] ?: "",
                    avatar = preferences[Keys.AVATAR] ?: "",
                    account = preferences[Keys.ACCOUNT] ?: ""
                )
            }
        }

    /**
     * 获取登录状态流
     */
    val isLoggedIn: Flow<Boolean> = context.userDataStore.data
        .catch { exception ->
            Timber.e(exception, "Error reading login state")
            // The login flag is stored apart from uid, so this flow can differ from currentUser;
            // saveUser sets both together and clearUser removes both.
            emit(emptyPreferences())
        }
        .map { preferences ->
            preferences[Keys.IS_LOGGED_IN] ?: false
        }

    /**
     * 获取登录令牌流
     */
    val loginToken: Flow<String?> = context.userDataStore.data
        .catch { exception ->
            Timber.e(exception, "Error reading login token")
            emit(emptyPreferences())
        }
        .map { preferences ->
            preferences[Keys.LOGIN_TOKEN]
        }

    /**
     * 保存用户信息
     */
    suspend fun saveUser(user: User) {
        // All five keys are written in one transaction, so a collector never sees a uid without
        // its profile or login flag; the token is not touched here and needs saveLoginToken.
        context.userDataStore.edit { preferences ->
            preferences[Keys.UID] = user.uid
            preferences[Keys.NICKNAME] = user.nickname
            preferences[Keys.AVATAR] = user.avatar
            preferences[Keys.ACCOUNT] = user.account
            preferences[Keys.IS_LOGGED_IN] = true
        }
    }

    /**
     * 更新用户昵称
     */
    suspend fun updateNickname(nickname: String) {
        context.userDataStore.edit { preferences ->
            preferences[Keys.NICKNAME] = nickname
        }
    }

    /**
     * 更新用户头像
     */
    suspend fun updateAvatar(avatar: String) {
        context.userDataStore.edit { preferences ->
            preferences[Keys.AVATAR] = avatar
        }
    }
    /**
     * 保存登录令牌
     */
    suspend fun saveLoginToken(token: String) {
        context.userDataStore.edit { preferences ->
            preferences[Keys.LOGIN_TOKEN] = token
        }
    }

    /**
     * 清除用户信息（登出）
     */
    suspend fun clearUser() {
        // clear() removes every key in this store, so besides login data it also drops the last
        // played song and the saved queue.
        context.userDataStore.edit { preferences ->
            preferences.clear()
        }
    }

    // ==================== 播放器状态 ====================

    /**
     * 获取上次播放的歌曲流
     */
    val lastPlayedMusic: Flow<Music?> = context.userDataStore.data
        .catch { exception ->
            Timber.e(exception, "Error reading last played music")
            emit(emptyPreferences())
        }
        .map { preferences ->
            val id = preferences[Keys.LAST_MUSIC_ID]
            // Without a stored id there is no last song. A source saved as null comes back as an
            // empty string, not null: Music(source = null) saved and read returns source "".
            if (id.isNullOrEmpty()) {
                null
            } else {
                Music(
                    id = id,
                    name = preferences[Keys.LAST_MUSIC_NAME] ?: "",
                    artist = preferences[Keys.LAST_MUSIC_ARTIST] ?: "",
                    cover = preferences[Keys.LAST_MUSIC_COVER] ?: "",
                    source = preferences[Keys.LAST_MUSIC_SOURCE]
                )
            }
        }

    /**
     * 获取播放队列流
     * 返回 PlaylistState（歌曲列表与当前播放索引）
     */
    val lastPlaylist: Flow<PlaylistState?> = context.userDataStore.data
        .catch { exception ->
            Timber.e(exception, "Error reading playlist")
            emit(emptyPreferences())
        }
        .map { preferences ->
            val json = preferences[Keys.PLAYLIST_JSON]
            // A missing index becomes 0; a stored index is passed through unchanged, without
            // comparison to the list size, so callers bound it themselves.
            val index = preferences[Keys.PLAYLIST_INDEX] ?: 0
            if (json.isNullOrEmpty()) {
                null
            } else {
                // Malformed JSON is logged and yields null, so a corrupt queue reads the same as
                // no queue instead of ending the flow.
                try {
                    val type = object : TypeToken<List<Music>>() {}.type
                    val list: List<Music> = gson.fromJson(json, type)
                    PlaylistState(playlist = list, currentIndex = index)
                } catch (e: Exception) {
                    Timber.e(e, "Error parsing playlist JSON")
                    null
                }
            }
        }

    /**
     * 保存播放器状态 (当前播放的歌曲)
     */
    suspend fun saveLastPlayedMusic(music: Music) {
        context.userDataStore.edit { preferences ->
            preferences[Keys.LAST_MUSIC_ID] = music.id
            preferences[Keys.LAST_MUSIC_NAME] = music.name
            preferences[Keys.LAST_MUSIC_ARTIST] = music.artist
            preferences[Keys.LAST_MUSIC_COVER] = music.cover
            // Preference values cannot be null, so a null source is stored as an empty string.
            preferences[Keys.LAST_MUSIC_SOURCE] = music.source ?: ""
        }
    }

    /**
     * 保存播放队列和索引
     */
    suspend fun savePlaylist(playlist: List<Music>, currentIndex: Int) {
        // Queue and index are written in one transaction, so lastPlaylist sees them change
        // together; the whole list is serialized again on every call.
        context.userDataStore.edit { preferences ->
            preferences[Keys.PLAYLIST_JSON] = gson.toJson(playlist)
            preferences[Keys.PLAYLIST_INDEX] = currentIndex
        }
    }

    data class PlaylistState(
        val playlist: List<Music>,
        val currentIndex: Int
    )

    private object Keys {
        // 用户信息
        val UID = stringPreferencesKey("uid")
        val NICKNAME = stringPreferencesKey("nickname")
        val AVATAR = stringPreferencesKey("avatar")
        val ACCOUNT = stringPreferencesKey("account")
        val IS_LOGGED_IN = booleanPreferencesKey("is_logged_in")
        val LOGIN_TOKEN = stringPreferencesKey("login_token")

        // 播放器状态
        val LAST_MUSIC_ID = stringPreferencesKey("last_music_id")
        val LAST_MUSIC_NAME = stringPreferencesKey("last_music_name")
        val LAST_MUSIC_ARTIST = stringPreferencesKey("last_music_artist")
        val LAST_MUSIC_COVER = stringPreferencesKey("last_music_cover")
        val LAST_MUSIC_SOURCE = stringPreferencesKey("last_music_source")
        
        // 播放队列
        val PLAYLIST_JSON = stringPreferencesKey("playlist_json")
        val PLAYLIST_INDEX = intPreferencesKey("playlist_index")
    }
}
