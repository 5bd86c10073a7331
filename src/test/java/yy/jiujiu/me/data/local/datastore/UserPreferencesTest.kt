/*
 * Saves a user, a login token, the last song played and a playlist through UserPreferences on
 * Robolectric's application context. It reads each one back from its flow. Then it checks that
 * clearUser empties the login state and the playlist.
 */
package yy.jiujiu.me.data.local.datastore

import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.model.User

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UserPreferencesTest {

    private val prefs = UserPreferences(RuntimeEnvironment.getApplication())

    @Test
    fun savesReadsBackAndClearsOnLogout() = runBlocking {
        val user = User("7", "小九", "http://127.0.0.1/a.png", "jiu")
        val songs = listOf(
            Music("1", "甲", "歌手甲", source = "liebiao"),
            Music("2", "乙", "歌手乙", url = "http://127.0.0.1/2.wav", source = "sou", origin = "server")
        )
        prefs.saveUser(user)
        prefs.saveLoginToken("token-7")
        prefs.saveLastPlayedMusic(songs[1])
        // The second song also carries url and origin, so the PlaylistState equality below shows
        // that those optional fields survive saving. The position 1 must come back with the list.
        prefs.savePlaylist(songs, 1)

        assertEquals(user, prefs.currentUser.first())
        assertTrue(prefs.isLoggedIn.first())
        assertEquals("token-7", prefs.loginToken.first())
        assertEquals("乙", prefs.lastPlayedMusic.first()?.name)
        assertEquals(UserPreferences.PlaylistState(songs, 1), prefs.lastPlaylist.first())

        // clearUser drops the saved playlist as well as the user and the token.
        prefs.clearUser()
        assertNull(prefs.currentUser.first())
        assertFalse(prefs.isLoggedIn.first())
        assertNull(prefs.loginToken.first())
        assertNull(prefs.lastPlaylist.first())
    }
}
