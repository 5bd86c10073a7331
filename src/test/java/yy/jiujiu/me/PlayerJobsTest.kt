package yy.jiujiu.me

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.media.session.MediaSession
import android.support.v4.media.session.MediaSessionCompat
import android.widget.FrameLayout
import android.widget.RemoteViews
import org.robolectric.Robolectric
import yy.jiujiu.me.service.player.MusicPlayerService
import yy.jiujiu.me.service.player.MusicPlayerManager
import java.net.URL
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
import java.time.Duration
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import androidx.work.impl.utils.futures.SettableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** Jobs 7, 8, 9 and 13: search, the player screen, the playback engine and service, the heartbeat. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayerJobsTest : StandInTest() {

    private fun launchMain() = AppHost.launchMain().also { main = it }

    private fun adSdkUp() {
        AppHost.startAgain()
        assertTrue(JiuJiuApp.isAdSdkReady())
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
        AppHost.register(AppHost.followStartedActivity(), "searcher")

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

    @Test
    fun playerScreen() {
        backend.setAudioSeconds(600.0)
        val main = launchMain()
        adSdkUp()
        loginFromScratch("listener")
        val manager = main.playerManager

        // The first player of the interval shows the interstitial; the one the floating player opens next does not.
        AppHost.rowOf(main.findViewById(R.id.rv_music_list), "星光旅人").performClick()
        val first = AppHost.followStartedActivity() as PlayerActivity
        AppHost.waitUntil { adPanels(first).isNotEmpty() }
        closeAd(adPanels(first).single())
        first.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(first.isFinishing)
        assertTrue(main.findViewById<View>(R.id.floating_player).performClick())
        val player = AppHost.followStartedActivity() as PlayerActivity
        fun text(id: Int) = player.findViewById<TextView>(id).text.toString()
        AppHost.waitEachTask { manager.isPlaying.value }
        AppHost.waitUntil { text(R.id.tv_total_time) == "10:00" }
        assertTrue(adPanels(player).isEmpty())
        assertEquals(listOf("星光旅人", "陈远"), listOf(text(R.id.tv_song_name), text(R.id.tv_artist)))
        assertTrue(player.findViewById<ImageView>(R.id.iv_cover).drawable is BitmapDrawable) // the stand-in's cover

        // Paused, a drag of the seek bar moves the time and the lyric line; the untimed lines are spread over the song.
        fun pausePlayer() {
            AppHost.waitEachTask { settled(manager) }
            player.findViewById<View>(R.id.btn_play_pause).performClick()
            val pausedAt = SystemClock.uptimeMillis()
            AppHost.waitUntil { assertFalse(manager.isPlaying.value); SystemClock.uptimeMillis() - pausedAt > 1000 }
        }
        pausePlayer()
        val bar = player.findViewById<SeekBar>(R.id.seek_bar)
        fun drag(ms: Int) {
            val listener = shadowOf(bar).onSeekBarChangeListener
            listener.onStartTrackingTouch(bar)
            bar.progress = ms
            listener.onProgressChanged(bar, ms, true)
            listener.onStopTrackingTouch(bar)
        }
        drag(590_000)
        AppHost.waitUntil { text(R.id.tv_current_time) == "09:50" && text(R.id.tv_lyric_current) == "明天还在更远的地方" }
        drag(3_000)
        AppHost.waitUntil { text(R.id.tv_current_time) == "00:03" && text(R.id.tv_lyric_current) == "星光旅人 - 陈远" }
        assertEquals("背着行囊走过山岗", text(R.id.tv_lyric_next))
        println("Player shows: ${AppHost.visibleTexts(player)}")
        player.findViewById<View>(R.id.btn_play_pause).performClick()
        AppHost.waitEachTask { manager.isPlaying.value }

        // The mode button: single repeats the song when it ends, random and sequence decide what next plays.
        val mode = player.findViewById<View>(R.id.btn_play_mode)
        mode.performClick()
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast())
        val index = manager.currentIndex.value
        drag(599_000)
        AppHost.waitUntil { manager.currentPosition.value < 5_000 }
        assertEquals(index, manager.currentIndex.value)
        mode.performClick()
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast())
        val steps = (1..4).map {
            val from = manager.currentIndex.value
            player.findViewById<View>(R.id.btn_next).performClick()
            manager.currentIndex.value - from
        }
        assertTrue(steps.toString(), steps.any { it != 1 } && steps.none { it == 0 })
        mode.performClick()
        assertEquals("顺序播放", ShadowToast.getTextOfLatestToast())
        val at = manager.currentIndex.value
        player.findViewById<View>(R.id.btn_next).performClick()
        assertEquals((at + 1) % manager.playlist.value.size, manager.currentIndex.value)
        player.findViewById<View>(R.id.btn_prev).performClick()
        assertEquals(at, manager.currentIndex.value)

        // The favourite button adds the song on the stand-in and takes it out again.
        pausePlayer()
        AppHost.waitUntil { text(R.id.tv_song_name) == manager.currentMusic.value?.name && manager.currentMusic.value?.url != null }
        pause(500)
        player.findViewById<View>(R.id.btn_favorite).performClick()
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        player.findViewById<View>(R.id.btn_favorite).performClick()
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "已取消收藏" }
    }

    /** Playing, with no song choice left fetching its detail (that would start the player anew). */
    private fun settled(manager: MusicPlayerManager) =
        manager.isPlaying.value && ReflectionHelpers.getField<Job?>(manager, "playJob")?.isActive != true

    /** The service's notification as the shade shows it (collapsed or expanded). */
    private fun notification() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)

    private fun shade(views: RemoteViews): View = views.apply(app, FrameLayout(app))

    /** The system hands the service the intent the app or a notification button started. */
    private fun deliver(service: MusicPlayerService) {
        var next: Intent? = null
        AppHost.waitUntil { shadowOf(app).nextStartedService?.also { next = it } != null }
        assertEquals(MusicPlayerService::class.java.name, next!!.component!!.className)
        service.onStartCommand(next, 0, 1)
    }

    /** Taps a button of the service's notification. */
    private fun tapNotification(service: MusicPlayerService, button: Int) {
        assertTrue(shade(notification().contentView).findViewById<View>(button).performClick())
        deliver(service)
    }

    private fun standIn(path: String) = URL(backend.baseUrl() + path).readText()

    @Test
    fun playbackEngineAndService() {
        backend.setAudioSeconds(600.0)
        val main = launchMain()
        loginFromScratch("engine")
        val uid = runBlocking { main.userRepository.getCurrentUser().first()!!.uid }
        val manager = main.playerManager
        // The system starts the service MainActivity asked for: it goes to the foreground at once.
        var next: Intent? = null
        AppHost.waitUntil { shadowOf(app).nextStartedService?.also { next = it } != null }
        val service = Robolectric.buildService(MusicPlayerService::class.java, next).create().startCommand(0, 1).get()
        assertTrue(shadowOf(service).lastForegroundNotification != null)

        // A home song: its detail comes from the stand-in, it joins the recent list, no play count is reported.
        val plays = backend.playCount("1001")
        AppHost.rowOf(main.findViewById(R.id.rv_music_list), "星河入梦").performClick()
        shadowOf(app).nextStartedActivity
        AppHost.waitEachTask { manager.isPlaying.value }
        val song = manager.currentMusic.value!!
        assertTrue(song.url!!.startsWith(backend.baseUrl()) && song.lyric!!.contains("我在星河里找你的方向"))
        AppHost.waitUntil { "星河入梦" in standIn("api2/zuijin.php?action=list&uid=$uid") }
        assertEquals(plays, backend.playCount("1001"))

        // The notification's buttons: pause, then the song and the lyric line of the spot the media session seeks to.
        fun icon(button: Int) = shadowOf(shade(notification().contentView).findViewById<ImageView>(button).drawable).createdFromResId
        AppHost.waitEachTask { manager.isPlaying.value && icon(R.id.noti_btn_play) == R.drawable.ic_noti_pause }
        tapNotification(service, R.id.noti_btn_play)
        val pausedAt = SystemClock.uptimeMillis()
        AppHost.waitUntil { assertFalse(manager.isPlaying.value); SystemClock.uptimeMillis() - pausedAt > 1000 }
        // The host's media session service calls the callback the session registered (the host has no controller binder).
        val session = ReflectionHelpers.getField<MediaSessionCompat>(service, "mediaSession").mediaSession as MediaSession
        val controls = ReflectionHelpers.getField<MediaSession.Callback>(ReflectionHelpers.getField(session, "mCallback"), "mCallback")
        controls.onSeekTo(1_500)
        AppHost.waitUntil { notification().extras.getCharSequence(Notification.EXTRA_TEXT) == "我在星河里找你的方向" }
        val expanded = shade(notification().bigContentView)
        println("Notification shows: ${listOf(R.id.noti_title, R.id.noti_artist, R.id.noti_lyric, R.id.noti_time_current, R.id.noti_time_total).map { expanded.findViewById<TextView>(it).text }}")
        assertEquals("星河入梦", expanded.findViewById<TextView>(R.id.noti_title).text)
        assertEquals("我在星河里找你的方向", expanded.findViewById<TextView>(R.id.noti_lyric).text)
        tapNotification(service, R.id.noti_btn_favorite)
        AppHost.waitUntil { icon(R.id.noti_btn_favorite) == R.drawable.ic_noti_favorite_filled }
        assertTrue("星河入梦" in standIn("api2/app.php/shoucliebiao?uid=$uid"))
        tapNotification(service, R.id.noti_btn_favorite)
        AppHost.waitUntil { icon(R.id.noti_btn_favorite) == R.drawable.ic_noti_favorite }
        assertTrue("星河入梦" !in standIn("api2/app.php/shoucliebiao?uid=$uid"))
        tapNotification(service, R.id.noti_btn_play)
        AppHost.waitEachTask { manager.isPlaying.value }
        val at = manager.currentIndex.value
        tapNotification(service, R.id.noti_btn_next)
        assertEquals(at + 1, manager.currentIndex.value)
        tapNotification(service, R.id.noti_btn_prev)
        assertEquals(at, manager.currentIndex.value)

        // The media session's controls.
        AppHost.waitEachTask { settled(manager) }
        controls.onPause()
        AppHost.waitUntil { !manager.exoPlayer!!.playWhenReady }
        controls.onPlay()
        AppHost.waitEachTask { manager.isPlaying.value }
        controls.onSkipToNext()
        AppHost.waitUntil { manager.currentIndex.value == at + 1 }
        controls.onSkipToPrevious()
        AppHost.waitUntil { manager.currentIndex.value == at }

        // The song plays to its end and the next one starts.
        AppHost.waitEachTask { settled(manager) }
        controls.onSeekTo(599_000)
        AppHost.waitUntil { manager.currentIndex.value == at + 1 }
        AppHost.waitEachTask { manager.isPlaying.value && manager.currentMusic.value?.url != null }
        val playing = manager.currentMusic.value!!.name

        // Close (swiping the notification away): playback stops, the notification goes, the service ends.
        notification().deleteIntent.send()
        deliver(service)
        assertTrue(shadowOf(service).isStoppedBySelf && shadowOf(service).isForegroundStopped)
        service.onDestroy()
        assertTrue(manager.playlist.value.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())

        // The next start restores the saved playlist and index and plays on.
        // Playing, or played and rebuffering: the activity's start can run past the first playing
        // spell, and the host's audio path now and then stalls in a rebuffer of its own.
        AppHost.start(Intent(app, MainActivity::class.java))
        AppHost.waitEachTask { manager.isPlaying.value || manager.exoPlayer?.run { playWhenReady && currentPosition > 0 } == true }
        assertEquals(at + 1, manager.currentIndex.value)
        assertEquals(playing, manager.currentMusic.value!!.name)

        // With nothing left in the player (as after the service's end), a Bluetooth headset connecting brings the saved song back.
        manager.release()
        // The system hands the headset's broadcast to the receivers the manifest declares for it.
        val connected = Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
            .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED)
        for (receiver in app.packageManager.queryBroadcastReceivers(connected, 0))
            (Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(app, connected)
        var bluetooth: Intent? = null
        AppHost.waitUntil { shadowOf(app).nextStartedService?.takeIf { it.action == MusicPlayerService.ACTION_BLUETOOTH_CONNECTED }?.also { bluetooth = it } != null }
        Robolectric.buildService(MusicPlayerService::class.java, bluetooth).create().startCommand(0, 1)
        AppHost.waitEachTask { manager.isPlaying.value }
        assertEquals(playing, manager.currentMusic.value!!.name)

        // A search song of the stand-in's own library reports its play count and stays out of the recent list.
        val serverPlays = backend.playCount("1005")
        main.findViewById<View>(R.id.btn_search).performClick()
        val search = AppHost.followStartedActivity() as SearchActivity
        search.findViewById<EditText>(R.id.et_search).setText("星落南山")
        search.findViewById<View>(R.id.btn_search).performClick()
        val results = search.findViewById<RecyclerView>(R.id.rv_search_results)
        AppHost.waitUntil { results.findViewHolderForAdapterPosition(0) != null }
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppHost.waitUntil { backend.playCount("1005") == serverPlays + 1 }
        assertTrue("星落南山" !in standIn("api2/zuijin.php?action=list&uid=$uid"))
    }

    private fun loginFromScratch(account: String) = AppHost.register(AppHost.start(Intent(app, LoginActivity::class.java)), account)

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
            main?.let(AppHost::logOut)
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
