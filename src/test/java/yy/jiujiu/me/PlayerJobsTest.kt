package yy.jiujiu.me

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import yy.jiujiu.me.presentation.home.ListItem
import yy.jiujiu.me.presentation.home.MusicWithAdsAdapter
import yy.jiujiu.me.presentation.login.LoginActivity
import yy.jiujiu.me.presentation.main.MainActivity
import yy.jiujiu.me.presentation.player.PlayerActivity
import yy.jiujiu.me.presentation.search.SearchActivity
import yy.jiujiu.me.service.heartbeat.HeartbeatWorker
import yy.jiujiu.me.stub.BackendStub
import java.time.Duration
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import androidx.work.impl.utils.futures.SettableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** Jobs 7, 8, 9 and 13: search, the player screen, the playback engine and service, the heartbeat. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayerJobsTest {

    companion object {
        private lateinit var backend: BackendStub

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = AppHost.startBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication() as JiuJiuApp
    private var main: MainActivity? = null

    /** The DataStore outlives a test in this JVM: the next test starts logged out. */
    @After
    fun logOut() {
        val m = main ?: return
        var done = false
        m.lifecycleScope.launch { m.userRepository.clearUser(); done = true }
        AppHost.waitUntil { done }
    }

    /** Launcher → splash → main, after the first launch has fetched the ad config. */
    private fun launchMain(): MainActivity {
        AppHost.waitUntil { !app.adManager.isFirstLaunch() }
        // The user has granted notifications and Bluetooth before.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS, android.Manifest.permission.BLUETOOTH_CONNECT)
        AppHost.launch()
        return (AppHost.followStartedActivity() as MainActivity).also { main = it }
    }

    /** A later launch: the saved appid/lmid bring the ad SDK up (as in AppStartTest). */
    private fun adSdkUp() {
        val second = JiuJiuApp()
        ReflectionHelpers.callInstanceMethod<Any>(second, "attach",
            ReflectionHelpers.ClassParameter.from(android.content.Context::class.java, app.baseContext))
        second.onCreate()
        assertTrue(JiuJiuApp.isAdSdkReady())
    }

    /** Registers on the login screen through its own views. */
    private fun register(login: Activity, account: String) {
        assertTrue(login is LoginActivity)
        login.findViewById<View>(R.id.tv_switch_mode).performClick()
        AppHost.waitUntil { login.findViewById<View>(R.id.layout_confirm_password).isShown }
        login.findViewById<EditText>(R.id.et_account).setText(account)
        login.findViewById<EditText>(R.id.et_password).setText("secret123")
        login.findViewById<EditText>(R.id.et_confirm_password).setText("secret123")
        login.findViewById<View>(R.id.btn_submit).performClick()
        AppHost.waitUntil { login.isFinishing }
    }

    /** Ad panels the ad stand-in put over the activity's content. */
    private fun adPanels(activity: Activity): List<View> {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        return (1 until content.childCount).map { content.getChildAt(it) }
    }

    private fun closeAd(panel: View) {
        fun find(v: View): View? = if (v is TextView && v.text == "关闭") v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(panel)!!.performClick()
    }

    private fun songs(list: RecyclerView) =
        (list.adapter as MusicWithAdsAdapter).currentList.filterIsInstance<ListItem.MusicItem>().map { it.music }

    private fun pause(ms: Long) {
        val end = System.currentTimeMillis() + ms
        AppHost.waitUntil { System.currentTimeMillis() >= end }
    }

    @Test
    fun searchFromHome() {
        val main = launchMain()
        adSdkUp()
        main.findViewById<View>(R.id.btn_search).performClick()
        val search = AppHost.followStartedActivity() as SearchActivity
        val query = search.findViewById<EditText>(R.id.et_search)
        val go = search.findViewById<View>(R.id.btn_search)
        val list = search.findViewById<RecyclerView>(R.id.rv_search_results)

        // A blank query does nothing.
        query.setText("   ")
        go.performClick()
        pause(300)
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertTrue(search.findViewById<View>(R.id.layout_hint).isShown)

        // Logged out: the login screen.
        query.setText("星")
        go.performClick()
        register(AppHost.followStartedActivity(), "searcher")

        // Logged in: the reward ad shows and the search runs; the stand-in's sources become chips.
        go.performClick()
        AppHost.waitUntil { adPanels(search).isNotEmpty() && songs(list).size == 20 }
        println("Search shows: ${AppHost.visibleTexts(search)}")
        assertTrue(AppHost.visibleTexts(search).containsAll(
            listOf("全部", "源1(WY)", "源2(QQ)", "源3(KG)", "源4(KW)", "源5(server)")))
        closeAd(adPanels(search).single())
        AppHost.waitUntil { adPanels(search).isEmpty() }

        // Within the interval: no ad, the search runs anyway.
        go.performClick()
        AppHost.waitUntil { songs(list).size == 20 }
        pause(300)
        assertTrue(adPanels(search).isEmpty())

        // A chip narrows the results to its source.
        fun chip(label: String) = search.findViewById<ViewGroup>(R.id.source_filter_container).let { c ->
            (0 until c.childCount).map { c.getChildAt(it) as TextView }.single { it.text == label } }
        chip("源3(KG)").performClick()
        AppHost.waitUntil { songs(list).isNotEmpty() && songs(list).all { it.origin == "kugou" } }
        val kugou = songs(list).map { it.name }
        println("KG chip: $kugou")
        chip("全部").performClick()
        AppHost.waitUntil { songs(list).size == 20 }

        // Scrolling to the end asks for the next page; the stand-in has no more than the 20.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        pause(500)
        assertEquals(20, songs(list).map { it.id }.distinct().size)
        list.scrollToPosition(0)
        pause(200)

        // Favourite toggle on the first result.
        fun favButton() = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_favorite)
        favButton().performClick()
        AppHost.waitUntil { songs(list)[0].isFavorite }
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        favButton().performClick()
        AppHost.waitUntil { !songs(list)[0].isFavorite }
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast())

        // Tapping a result plays it and opens the player.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val player = AppHost.followStartedActivity()
        assertTrue(player is PlayerActivity)
        AppHost.waitUntil { main.playerManager.currentMusic.value?.name == songs(list)[1].name }
    }

    private fun loginFromScratch(account: String) = register(AppHost.start(Intent(app, LoginActivity::class.java)), account)

    @Test
    fun heartbeat() {
        val main = launchMain()
        // The coroutine clock follows the host's clock, so advancing it moves the heartbeat loop on.
        val start = SystemClock.uptimeMillis()
        installTimeSource { System.nanoTime() + (SystemClock.uptimeMillis() - start) * 1_000_000 }
        try {
            loginFromScratch("beat")
            val uid = runBlocking { main.userRepository.getCurrentUser().first()!!.uid }
            assertEquals(0, backend.heartbeatCount(uid))
            // The next start, logged in: one heartbeat at once.
            adSdkUp()
            AppHost.waitUntil { backend.heartbeatCount(uid) == 1 }
            pause(500)
            assertEquals(1, backend.heartbeatCount(uid))
            // 120 s later the loop sends again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120))
            AppHost.waitUntil { backend.heartbeatCount(uid) >= 2 }
            pause(500)

            // WorkManager runs the worker, built by the app's worker factory.
            fun runWorker() {
                val executor = Executors.newSingleThreadExecutor()
                val factory = app.workManagerConfiguration.workerFactory
                val params = androidx.work.WorkerParameters(UUID.randomUUID(), androidx.work.Data.EMPTY, emptyList(),
                    androidx.work.WorkerParameters.RuntimeExtras(), 0, 0, executor,
                    androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(executor), factory,
                    { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() })
                val worker = factory.createWorker(app, HeartbeatWorker::class.java.name, params)!!
                assertTrue(worker.startWork().get(10, TimeUnit.SECONDS) is androidx.work.ListenableWorker.Result.Success)
            }
            val beforeWorker = backend.heartbeatCount(uid)
            runWorker()
            assertEquals(beforeWorker + 1, backend.heartbeatCount(uid))

            // Logged out: neither the loop nor the worker sends one.
            logOut()
            val loggedOut = backend.heartbeatCount(uid)
            runWorker()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(240))
            pause(500)
            assertEquals(loggedOut, backend.heartbeatCount(uid))
        } finally {
            installTimeSource(null)
        }
    }
}

/** kotlinx.coroutines' own test hook for its clock (what its delays on Dispatchers.IO wait on). */
private fun installTimeSource(nanoTime: (() -> Long)?) {
    val holder = Class.forName("kotlinx.coroutines.AbstractTimeSourceKt")
    val field = holder.getDeclaredField("timeSource").apply { isAccessible = true }
    field.set(null, nanoTime?.let { HostTimeSource(it) })
    // Wakes the delay thread so that it parks again under the new clock.
    CoroutineScope(Dispatchers.IO).launch { delay(1) }
}

@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")
private class HostTimeSource(private val now: () -> Long) : kotlinx.coroutines.AbstractTimeSource() {
    override fun currentTimeMillis() = System.currentTimeMillis()
    override fun nanoTime() = now()
    override fun wrapTask(block: Runnable) = block
    override fun trackTask() {}
    override fun unTrackTask() {}
    override fun registerTimeLoopThread() {}
    override fun unregisterTimeLoopThread() {}
    override fun parkNanos(blocker: Any, nanos: Long) =
        java.util.concurrent.locks.LockSupport.parkNanos(blocker, minOf(nanos, 10_000_000L))
    override fun unpark(thread: Thread) = java.util.concurrent.locks.LockSupport.unpark(thread)
}
