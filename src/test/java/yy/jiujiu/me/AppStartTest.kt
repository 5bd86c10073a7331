package yy.jiujiu.me

import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import yy.jiujiu.me.presentation.main.MainActivity
import yy.jiujiu.me.util.AdManager

/**
 * The app starts from its launcher activity, fetches its config, and reaches the main screen
 * with the home songs of the backend stand-in. Run alone it is the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : StandInTest() {

    @Test
    fun startsToTheMainScreenWithHomeSongs() {
        val app = RuntimeEnvironment.getApplication() as JiuJiuApp
        // First launch: only the ad config is fetched; the ad SDK stays down.
        assertFalse(JiuJiuApp.isAdSdkReady())
        AppHost.waitUntil { !app.adManager.isFirstLaunch() }

        val splash = AppHost.launch()
        val main = AppHost.followStartedActivity()
        assertTrue(splash.isFinishing)
        assertTrue(main is MainActivity)
        val list = main.findViewById<RecyclerView>(R.id.rv_music_list)
        AppHost.waitUntil { (list.adapter?.itemCount ?: 0) > 20 }

        val texts = AppHost.visibleTexts(main)
        println("Screen shows: $texts")
        println("Screenshot: ${AppHost.screenshot(main, "main-screen").absolutePath}")
        assertTrue(texts.containsAll(listOf("星河入梦", "林深")))

        // Second launch: the saved appid and lmid bring the ad SDK up.
        val second = AppHost.startAgain()
        assertTrue(JiuJiuApp.isAdSdkReady())
        assertEquals("__UNI__STUB0001", second.adManager.getSavedAppid())
    }
}
