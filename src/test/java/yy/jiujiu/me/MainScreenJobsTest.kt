package yy.jiujiu.me

import android.app.Activity
import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import java.net.URL
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import yy.jiujiu.me.presentation.home.HomeViewModel
import yy.jiujiu.me.presentation.main.MainActivity
import yy.jiujiu.me.presentation.player.PlayerActivity
import yy.jiujiu.me.presentation.ranking.RankingAdapter
import yy.jiujiu.me.presentation.recent.RecentActivity
import yy.jiujiu.me.presentation.settings.SettingsActivity

/**
 * Jobs 2-5 (main screen, Home, Ranking, Mine) run as a user runs them: the launcher activity with
 * the backend stand-in, taps on the real views, and what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenJobsTest : StandInTest() {

    companion object {
        @BeforeClass
        @JvmStatic
        fun longSongs() {
            // The host's AudioTrack takes samples as fast as they come, so a 3 s tone ends at
            // once and the next song starts: songs long enough to still be playing while tapped.
            backend.setAudioSeconds(600.0)
        }
    }

    /** The stand-in outlives a test in this class: the next test starts with the default app config. */
    @After
    fun defaultAppConfig() {
        backend.setUpdateVersion("1.0.0")
        backend.setAnnouncement("欢迎使用！这是本地测试服务器的公告。")
    }

    /** Launcher → splash → main screen, with the home songs loaded. */
    private fun launchMain(): MainActivity {
        val main = AppHost.launchMain()
        this.main = main
        AppHost.waitUntil { shows(main, "晚风信") }
        return main
    }

    private var frame: Bitmap? = null

    /**
     * Waits like [AppHost.waitUntil] while drawing [activity]'s window each turn, as the screen
     * would: view animations (the dialogs' slide-out, the pull-to-refresh spinner) only advance
     * when drawn.
     */
    private fun waitDrawn(activity: Activity, done: () -> Boolean) {
        val root = activity.window.decorView
        AppHost.waitUntil {
            val f = frame?.takeIf { it.width == root.width && it.height == root.height }
                ?: Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { frame = it }
            // The frame time a ViewRootImpl would set before drawing.
            ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis())
            root.draw(Canvas(f))
            done()
        }
    }

    private fun shows(activity: Activity, text: String) = AppHost.visibleTexts(activity).any { text in it }

    private fun tap(activity: Activity, id: Int) {
        assertTrue(activity.findViewById<View>(id).performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    /** A finger pulling [view] down from its top. */
    private fun pullDown(view: View) {
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        for (i in 1..20) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 10f + i * 60, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 1210f, 0))
    }

    /** The favourites the backend stand-in holds for the logged-in user. */
    private fun standInFavourites(main: MainActivity) =
        URL(backend.baseUrl() + "api2/app.php/shoucliebiao?uid=" + uid(main)).readText()

    @Test
    fun homeListsRefreshesPagesShowsAdsAndPlays() {
        val main = launchMain()
        val list = main.findViewById<RecyclerView>(R.id.rv_music_list)
        // The first page and the recommend row, at the top of the list: when the recommendations
        // come after the songs, their row goes in above the rows on screen. The list may hold the
        // second page too: it shows once the first page has loaded, and its scroll listener asks
        // for more on a layout made before the adapter's background diff has put those songs in.
        AppHost.waitUntil {
            list.scrollToPosition(0)
            AppHost.visibleTexts(main).containsAll(listOf("为你推荐", "星河入梦", "晚风信"))
        }

        // The ad SDK comes up (a later launch with the saved ad config); pull to refresh loads the
        // feed ads with the first page again, and scrolling to the end loads the second page.
        ReflectionHelpers.callInstanceMethod<Any>(app, "initAdSystem")
        assertTrue(JiuJiuApp.isAdSdkReady())
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        pullDown(refresh)
        assertTrue(refresh.isRefreshing)
        val refreshed = System.currentTimeMillis() + 2000
        waitDrawn(main) { System.currentTimeMillis() > refreshed }
        AppHost.waitUntil { list.adapter!!.itemCount == 1 + 20 }
        list.scrollBy(0, 100_000)
        AppHost.waitUntil { list.adapter!!.itemCount == 1 + 36 + 1 }
        assertEquals(1, list.adapter!!.getItemViewType(1 + 25)) // the ad after the 25th song
        list.scrollToPosition(1 + 25)
        AppHost.waitUntil { list.findViewHolderForAdapterPosition(1 + 25)?.itemView?.let { "广告" in texts(it) } == true }

        // A pull to refresh while the next page is on its way starts again from the first page:
        // the late page is dropped, and the next scroll loads the second page once.
        val home = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
        val homeModel = ViewModelProvider(home)[HomeViewModel::class.java]
        list.scrollToPosition(0)
        AppHost.waitUntil { !list.canScrollVertically(-1) }
        pullDown(refresh)
        waitDrawn(main) { list.adapter!!.itemCount == 1 + 20 }
        // The page is held long enough for the refresh to start first: that waits for the pull's
        // release animation, which advances one drawn frame at a time.
        backend.setTrouble("home?page=2", 4000, false)
        list.scrollBy(0, 100_000)
        AppHost.waitUntil { homeModel.isLoadingMore.value }
        val late = System.currentTimeMillis() + 4500
        list.scrollToPosition(0)
        AppHost.waitUntil { !list.canScrollVertically(-1) }
        pullDown(refresh)
        assertTrue(refresh.isRefreshing)
        waitDrawn(main) { System.currentTimeMillis() > late }
        backend.setTrouble("", 0, false)
        assertEquals(20, homeModel.musicList.value.size)
        list.scrollBy(0, 100_000)
        AppHost.waitUntil { homeModel.musicList.value.size >= 36 && !homeModel.isLoadingMore.value }
        list.scrollBy(0, 100_000)
        AppHost.waitUntil { !homeModel.isLoadingMore.value }
        assertEquals(36, homeModel.musicList.value.size)

        // Logged out, a tap on a song opens the login screen; logged in, it plays.
        list.scrollToPosition(0)
        AppHost.rowOf(list, "晚风信").performClick()
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "请先登录" }
        AppHost.register(AppHost.followStartedActivity(), "home_user")
        AppHost.rowOf(list, "晚风信").performClick()
        assertTrue(AppHost.followStartedActivity() is PlayerActivity)
        val floating = main.findViewById<View>(R.id.floating_player)
        AppHost.waitUntil { floating.isShown && floating.findViewById<TextView>(R.id.tv_song_name).text == "晚风信" }

        // The favourite toggle adds the song to the stand-in's favourites and takes it out again.
        AppHost.rowOf(list, "雨后的街角").findViewById<View>(R.id.btn_favorite).performClick()
        AppHost.waitUntil { favourite(AppHost.rowOf(list, "雨后的街角")) && "雨后的街角" in standInFavourites(main) }
        AppHost.rowOf(list, "雨后的街角").findViewById<View>(R.id.btn_favorite).performClick()
        AppHost.waitUntil { !favourite(AppHost.rowOf(list, "雨后的街角")) && "雨后的街角" !in standInFavourites(main) }
    }

    private fun startMain(): MainActivity =
        AppHost.start(Intent(app, MainActivity::class.java)) as MainActivity

    private fun navTo(main: MainActivity, item: Int) {
        main.findViewById<View>(R.id.bottom_navigation).findViewById<View>(item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun dialogTap(button: Int) {
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun mainScreenNavigatesShowsTheFloatingPlayerAndTheDialogs() {
        val main = launchMain()
        val floating = main.findViewById<View>(R.id.floating_player)
        assertFalse(floating.isShown)

        // Bottom navigation: Ranking, Mine, Home.
        navTo(main, R.id.nav_ranking)
        AppHost.waitUntil { main.findViewById<View>(R.id.rv_ranking_list)?.isShown == true }
        navTo(main, R.id.nav_mine)
        AppHost.waitUntil { shows(main, "未登录") }
        tap(main, R.id.layout_header)
        AppHost.register(AppHost.followStartedActivity(), "main_user")
        navTo(main, R.id.nav_home)
        AppHost.waitUntil { main.findViewById<View>(R.id.rv_music_list)?.isShown == true }

        // A song plays: the floating player shows it, pauses it, goes to the next and opens the
        // player; it is hidden on Mine.
        val list = main.findViewById<RecyclerView>(R.id.rv_music_list)
        AppHost.rowOf(list, "星光旅人").performClick()
        assertTrue(AppHost.followStartedActivity() is PlayerActivity)
        val song = floating.findViewById<TextView>(R.id.tv_song_name)
        AppHost.waitUntil { floating.isShown && song.text == "星光旅人" }
        AppHost.waitEachTask { main.playerManager.isPlaying.value }
        assertTrue(main.findViewById<View>(R.id.btn_play_pause).performClick())
        val pausedAt = SystemClock.uptimeMillis()
        AppHost.waitUntil { assertFalse(main.playerManager.isPlaying.value); SystemClock.uptimeMillis() - pausedAt > 1000 }
        tap(main, R.id.btn_next)
        AppHost.waitUntil { song.text == "雨后的街角" }
        AppHost.waitEachTask { main.playerManager.isPlaying.value }
        assertTrue(floating.performClick())
        assertTrue(AppHost.followStartedActivity() is PlayerActivity)
        navTo(main, R.id.nav_mine)
        assertFalse(floating.isShown)
        navTo(main, R.id.nav_home)
        AppHost.waitUntil { floating.isShown }

        // The announcement: "dismiss forever" keeps it away on the next start; a new text shows.
        val notice = "欢迎使用！这是本地测试服务器的公告。"
        assertTrue(shows(main, notice))
        tap(main, R.id.btnDismissForever)
        waitDrawn(main) { !shows(main, notice) }
        val second = startMain()
        backend.setAnnouncement("新的公告")
        val third = startMain()
        AppHost.waitUntil { shows(third, "新的公告") }
        assertFalse(shows(second, notice))

        // A newer version: the update dialog; its update button enqueues the download with the
        // host's DownloadManager, and the finished download goes to install through the FileProvider.
        backend.setUpdateVersion("9.9.9")
        val fourth = startMain()
        AppHost.waitUntil { shows(fourth, "v9.9.9") }
        assertFalse(shows(fourth, "新的公告"))
        tap(fourth, R.id.btnUpdate)
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        val request = shadowOf((0L..9L).firstNotNullOf { downloads.getRequest(it) })
        assertEquals(backend.baseUrl() + "download/update.apk", request.uri.toString())
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        request.status = DownloadManager.STATUS_SUCCESSFUL
        var install: Intent? = null
        AppHost.waitUntil { shadowOf(app).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertTrue(install!!.data.toString().startsWith("content://yy.jiujiu.me.fileprovider/"))

        // A download removed before it ends, from the notification for example, is no longer watched.
        val fifth = startMain()
        AppHost.waitUntil { shows(fifth, "v9.9.9") }
        tap(fifth, R.id.btnUpdate)
        assertEquals(2, downloads.requestCount)
        app.getSystemService(DownloadManager::class.java).remove((0L..99L).last { downloads.getRequest(it) != null })
        AppHost.waitUntil { Thread.getAllStackTraces().keys.none { t -> t.stackTrace.any { it.className.startsWith("yy.jiujiu.me.util.AppConfigManager") } } }
    }

    @Test
    fun rankingListsAndPlays() {
        val main = launchMain()
        navTo(main, R.id.nav_ranking)
        AppHost.waitUntil { main.findViewById<RecyclerView>(R.id.rv_ranking_list)?.adapter?.itemCount == 20 }
        val list = main.findViewById<RecyclerView>(R.id.rv_ranking_list)
        AppHost.rowOf(list, "晚风信").performClick()
        AppHost.register(AppHost.followStartedActivity(), "rank_user")
        AppHost.rowOf(list, "晚风信").performClick()
        assertTrue(AppHost.followStartedActivity() is PlayerActivity)
        AppHost.waitUntil { main.playerManager.currentMusic.value?.name == "晚风信" }

        // Others play 星落南山 past 星河入梦; after a pull to refresh every row shows its new rank,
        // and a tap on 星河入梦 plays it.
        while (backend.playCount("1005") <= backend.playCount("1001")) URL(backend.baseUrl() + "api2/app.php/bofang?id=1005").readText()
        val refresh = list.parent as SwipeRefreshLayout
        pullDown(refresh)
        val ranking = list.adapter as RankingAdapter
        waitDrawn(main) { ranking.currentList.indexOfFirst { it.id == "1005" } < ranking.currentList.indexOfFirst { it.id == "1001" } && !list.isLayoutRequested }
        for (row in (0 until list.childCount).map { list.getChildAt(it) })
            assertEquals("${list.getChildAdapterPosition(row) + 1}", row.findViewById<TextView>(R.id.tv_rank).text)
        AppHost.rowOf(list, "星河入梦").performClick()
        assertTrue(AppHost.followStartedActivity() is PlayerActivity)
        AppHost.waitUntil { main.playerManager.currentMusic.value?.name == "星河入梦" }
    }

    @Test
    fun mineShowsTheUserCountsFavouritesAndSettings() {
        val main = launchMain()
        ReflectionHelpers.callInstanceMethod<Any>(app, "initAdSystem") // a later launch: ads are up

        // Logged out: the not-logged-in header; the interstitial shows on the first visit.
        navTo(main, R.id.nav_mine)
        AppHost.waitUntil { shows(main, "未登录") && shows(main, "点击登录，收藏你喜欢的音乐") && shows(main, "广告") }
        val close = ArrayList<View>().also { main.window.decorView.findViewsWithText(it, "关闭", View.FIND_VIEWS_WITH_TEXT) }
        close.single().performClick()
        AppHost.waitUntil { !shows(main, "广告") }
        tap(main, R.id.layout_header)
        AppHost.register(AppHost.followStartedActivity(), "mine_user")

        // Two favourites and one play from Home, then Mine: nickname and counts.
        navTo(main, R.id.nav_home)
        AppHost.waitUntil { main.findViewById<View>(R.id.rv_music_list)?.isShown == true }
        val home = main.findViewById<RecyclerView>(R.id.rv_music_list)
        AppHost.rowOf(home, "星河入梦").findViewById<View>(R.id.btn_favorite).performClick()
        AppHost.rowOf(home, "晚风信").findViewById<View>(R.id.btn_favorite).performClick()
        AppHost.rowOf(home, "晚风信").performClick()
        assertTrue(AppHost.followStartedActivity() is PlayerActivity)
        AppHost.waitUntil { "\"total\":1" in URL(backend.baseUrl() + "api2/zuijin.php?action=list&uid=" + uid(main)).readText() }
        navTo(main, R.id.nav_mine)
        AppHost.waitUntil {
            main.findViewById<TextView>(R.id.tv_nickname)?.text == "mine_user" &&
                main.findViewById<TextView>(R.id.tv_collection_count).text == "2" &&
                main.findViewById<TextView>(R.id.tv_recent_count).text == "1"
        }
        assertFalse(shows(main, "广告")) // at most once per interval

        // The favourites expand in place and collapse; a swipe and confirm removes one.
        val favs = main.findViewById<RecyclerView>(R.id.rv_collection)
        tap(main, R.id.layout_collection_stat)
        AppHost.waitUntil { favs.isShown && favs.adapter!!.itemCount == 2 }
        tap(main, R.id.layout_collection_stat)
        assertFalse(favs.isShown)
        tap(main, R.id.layout_collection_stat)
        AppHost.waitUntil { favs.isShown }
        swipeLeft(favs, AppHost.rowOf(favs, "星河入梦"))
        AppHost.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        dialogTap(DialogInterface.BUTTON_POSITIVE)
        AppHost.waitUntil { favs.adapter!!.itemCount == 1 && main.findViewById<TextView>(R.id.tv_collection_count).text == "1" }
        assertFalse("星河入梦" in standInFavourites(main))

        // Recent, settings, about, clear cache, logout.
        tap(main, R.id.layout_recent_stat)
        assertTrue(AppHost.followStartedActivity() is RecentActivity)
        tap(main, R.id.layout_settings)
        assertTrue(AppHost.followStartedActivity() is SettingsActivity)
        tap(main, R.id.layout_about)
        assertTrue("久久音乐 1.0\n一款简洁优雅的音乐播放器\n让音乐陪伴你的每一天" in dialogTexts())
        dialogTap(DialogInterface.BUTTON_POSITIVE)
        // Clear cache: the covers Home loaded and a file such as Settings' avatar copy go.
        val images = coil.Coil.imageLoader(main)
        java.io.File(main.cacheDir, "avatar_upload_1.jpg").writeText("avatar")
        AppHost.waitUntil { images.memoryCache!!.size > 0 && images.diskCache!!.size > 0 }
        tap(main, R.id.layout_clear_cache)
        assertTrue("确定要清除缓存吗？" in dialogTexts())
        dialogTap(DialogInterface.BUTTON_POSITIVE)
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast())
        assertTrue(main.cacheDir.listFiles()!!.none { it.isFile })
        assertEquals(0, images.memoryCache!!.size)
        assertEquals(0L, images.diskCache!!.size)
        tap(main, R.id.btn_logout)
        assertTrue("确定要退出登录吗？" in dialogTexts())
        dialogTap(DialogInterface.BUTTON_POSITIVE)
        AppHost.waitUntil { shows(main, "未登录") }
        assertFalse(main.findViewById<View>(R.id.btn_logout).isShown)
    }

    /** Whether [row] shows the filled heart. */
    private fun favourite(row: View) =
        shadowOf(row.findViewById<ImageView>(R.id.btn_favorite).drawable).createdFromResId == R.drawable.ic_favorite

    private fun uid(main: MainActivity) = runBlocking { main.userRepository.getCurrentUser().first()!!.uid }

    private fun dialogTexts(): List<String> = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /** A finger swiping [row] of [list] to the left. */
    private fun swipeLeft(list: RecyclerView, row: View) {
        val t = SystemClock.uptimeMillis()
        val y = row.top + row.height / 2f
        val x = list.width - 20f
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * list.width / 10f, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, 0f, y, 0))
    }
}
