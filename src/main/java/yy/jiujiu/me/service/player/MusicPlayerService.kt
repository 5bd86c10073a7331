/*
 * Runs a foreground service that mirrors MusicPlayerManager's state into a MediaSession and a
 * custom media notification, and turns notification taps, session callbacks and a Bluetooth intent
 * into player commands. Four coroutines in lifecycleScope collect the current song, playback
 * state, position and duration. A song change reparses lyrics, and all updates go through
 * updateMediaSessionWithLyric, which rebuilds metadata only when the dirty flag, the lyric line
 * index or the duration changed, and otherwise just pushes the position. While playing, a 500 ms
 * loop polls the realtime position, and cover loads in coverJob set the bitmaps and mark metadata
 * dirty. onCreate must reach startForeground, and onDestroy cancels the scope before releasing the
 * player.
 */
package yy.jiujiu.me.service.player

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.lifecycle.lifecycleScope

import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first

import timber.log.Timber

import yy.jiujiu.me.R
import yy.jiujiu.me.domain.model.LyricLine
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.repository.FavoriteRepository
import yy.jiujiu.me.domain.repository.UserRepository
import yy.jiujiu.me.presentation.main.MainActivity
import yy.jiujiu.me.service.player.lyric.LyricParser
import yy.jiujiu.me.util.Constants

@AndroidEntryPoint
class MusicPlayerService : Hilt_MusicPlayerService() {

    /**
     * These action strings link the PendingIntents built in createNotification to the when in
     * onStartCommand; no PendingIntent in this class sends ACTION_BLUETOOTH_CONNECTED.
     */
    companion object {
        const val ACTION_PLAY = "jiujiu.action.PLAY"
        const val ACTION_PAUSE = "jiujiu.action.PAUSE"
        const val ACTION_NEXT = "jiujiu.action.NEXT"
        const val ACTION_PREV = "jiujiu.action.PREV"
        const val ACTION_CLOSE = "jiujiu.action.CLOSE"
        const val ACTION_FAVORITE = "jiujiu.action.FAVORITE"
        const val ACTION_BLUETOOTH_CONNECTED = "jiujiu.action.BLUETOOTH_CONNECTED"
        /**
         * On O and later startForegroundService obliges the service to call startForeground within
         * a few seconds, which onCreate does. The intent has no action, so onStartCommand matches
         * no branch and only creation takes effect.
         */
        fun start(context: Context) {
            val intent = Intent(context, MusicPlayerService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * stopService ends the service even while it is foreground; onDestroy then tears down the
         * session and the player.
         */
        fun stop(context: Context) {
            val intent = Intent(context, MusicPlayerService::class.java)
            context.stopService(intent)
        }
    }

    @Inject
    lateinit var playerManager: MusicPlayerManager

    @Inject
    lateinit var favoriteRepository: FavoriteRepository

    @Inject
    lateinit var userRepository: UserRepository

    /**
     * Favorite flag for currentMusic, set by refreshFavoriteState and flipped only after a
     * successful repository call; it picks the heart icon and whether a tap adds or removes.
     */
    private var isCurrentFavorite = false

    private lateinit var notificationManager: NotificationManager
    private lateinit var mediaSession: MediaSessionCompat

    /**
     * Non-null only while the polling loop may run; startLyricUpdate checks isActive so a second
     * loop is never started.
     */
    private var lyricUpdateJob: Job? = null
    /**
     * Parsed lines for currentMusic, possibly with times spread across the duration;
     * findCurrentLine searches this list.
     */
    private var currentLyrics: List<LyricLine> = emptyList()
    /**
     * Raw lyric text of the current song, compared with each incoming music.lyric to detect a
     * lyric-only change and reparsed when a duration arrives.
     */
    private var currentLyricText: String? = null

    /** 无时间戳歌词是否需要使用播放时长进行等分时间 */
    private var lyricNeedsDuration = false
    /**
     * Null until the first non-null song arrives, so most update methods return early before then.
     */
    private var currentMusic: Music? = null
    /**
     * Unrounded cover used for the MediaSession art keys and the large icon; null when the cover
     * string is empty or loading fails.
     */
    private var currentCoverBitmap: Bitmap? = null
    private var currentArtBitmap: Bitmap? = null  // 圆角处理后的封面（仅用于通知/通知栏）
    /**
     * Text of the lyric line last shown, null when no line applies; it comes before the artist as
     * the notification subtitle, and a change to it reposts the notification.
     */
    private var currentDisplayLyric: String? = null
    /**
     * Starts true so the first updateMediaSessionWithLyric call builds metadata.
     */
    private var metadataDirty = true   // 标记 MediaMetadata 是否需要重建
    private var lastSetDuration: Long = 0L  // 上次已报给 MediaSession 的时长
    /**
     * Setting this to -1 makes the next lookup count as a line change whenever findCurrentLine
     * returns a different index.
     */
    private var lastLyricIndex = -1         // 上次报给 MediaSession 的歌词行号
    private var coverJob: Job? = null       // 正在加载封面的通知更新

    override fun onCreate() {
        super.onCreate()
        Timber.d("MusicPlayerService created")

        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createNotificationChannel()
        // The session must exist before observePlaybackState: lifecycleScope launches on the
        // immediate main dispatcher, so the collectors can run up to their first suspension inside
        // that call and reach mediaSession.
        setupMediaSession()
        playerManager.initialize()
        observePlaybackState()

        // Must run during onCreate: on Android O and later, a service started with
        // startForegroundService has to call startForeground within a few seconds. The id is the
        // same id that later notify calls use, so those updates replace this placeholder
        // notification.
        startForeground(Constants.NOTIFICATION_ID, createNotification(null, false))
    }

    /**
     * Notification buttons arrive here as intents; a null intent or an unknown action matches no
     * branch and does nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        when (intent?.action) {
            ACTION_PLAY -> playerManager.play()
            ACTION_PAUSE -> playerManager.pause()
            ACTION_NEXT -> playerManager.playNext()
            ACTION_PREV -> playerManager.playPrevious()
            ACTION_CLOSE -> {
                playerManager.pause()
                // Removing the notification before stopSelf keeps it from outliving the service;
                // onDestroy follows.
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }

            ACTION_FAVORITE -> toggleFavoriteFromNotification()
            ACTION_BLUETOOTH_CONNECTED -> handleBluetoothAutoPlay()
        }

        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent that the when above ignores.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the polling loop first stops it pushing state into the session that the next
        // line releases.
        stopLyricUpdate()
        mediaSession.release()
        // The lifecycle only posts its destroy event: the collectors stop here, so the state that
        // release() resets posts no notification again.
        lifecycleScope.cancel()
        playerManager.release()
        Timber.d("MusicPlayerService destroyed")
    }

    /**
     * 处理蓝牙自动播放
     * 当蓝牙耳机连接时延迟恢复上次播放的音乐
     */
    private fun handleBluetoothAutoPlay() {
        Timber.d("Handling Bluetooth auto-play")

        // 延迟播放
        lifecycleScope.launch {
            delay(1000) // 延迟1秒

            // 检查当前是否有音乐在播放
            if (!playerManager.isPlaying.value) {
                Timber.d("Restoring last played music for Bluetooth auto-play")
                playerManager.restoreLastPlayedMusic()
            } else {
                Timber.d("Already playing, skip Bluetooth auto-play")
            }
        }
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id must match the one passed to NotificationCompat.Builder in
            // createNotification. LOW importance posts updates without sound.
            val channel = NotificationChannel(
                Constants.NOTIFICATION_CHANNEL_ID,
                getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = getString(R.string.notification_channel_desc)
                setShowBadge(false)
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * The callback routes system and media-button controls to playerManager; its five handlers
     * match the five actions advertised in updatePlaybackStateOnly.
     */
    private fun setupMediaSession() {
        mediaSession = MediaSessionCompat(this, "JiuJiuMusicSession").apply {
            setCallback(object : MediaSessionCompat.Callback() {
                override fun onPlay() {
                    playerManager.play()
                }

                override fun onPause() {
                    playerManager.pause()
                }

                override fun onSkipToNext() {
                    playerManager.playNext()
                }

                override fun onSkipToPrevious() {
                    playerManager.playPrevious()
                }

                override fun onSeekTo(pos: Long) {
                    playerManager.seekTo(pos)
                }
            })
            // Inside apply this sets the session's isActive, not a coroutine flag; an inactive
            // session gets no media button events.
            isActive = true
        }
    }

    private fun observePlaybackState() {
        lifecycleScope.launch {
            // collectLatest cancels the block still running when a new song is emitted. Null songs
            // are ignored, so currentMusic keeps the last one, and an emission whose id and lyric
            // both match skips all work even if other fields such as the cover differ.
            playerManager.currentMusic.collectLatest { music ->
                // 仅在歌曲真正变化（id 不同）或歌词内容变化时才重新解析歌词
                if (music != null) {
                    val isNewSong = music.id != currentMusic?.id
                    val lyricChanged = music.lyric != currentLyricText

                    if (!isNewSong && !lyricChanged) {
                        return@collectLatest
                    }

                    currentMusic = music
                    currentLyricText = music.lyric

                    // 刷新收藏状态后再更新通知
                    refreshFavoriteState(music)

                    // Lines without timestamps get times spread over the duration only if it is
                    // already known (above 0); otherwise the duration collector does it when a
                    // duration arrives.
                    currentLyrics = LyricParser.parse(music.lyric)
                    lyricNeedsDuration = !LyricParser.hasRealTimestamps(currentLyrics)
                    if (lyricNeedsDuration) {
                        val realtimeDur = playerManager.duration.value
                        if (realtimeDur > 0L) {
                            currentLyrics = LyricParser.distributeTimes(
                                currentLyrics, realtimeDur
                            )
                        }
                    }
                    // These resets make the next updateMediaSessionWithLyric rebuild metadata, and
                    // make the duration collector treat any positive duration as new.
                    lastLyricIndex = -1
                    lastSetDuration = 0L
                    metadataDirty = true
                    Timber.d("Lyrics parsed for ${music.name}, lines: ${currentLyrics.size}, isNewSong=$isNewSong, lyricChanged=$lyricChanged, needsDuration=$lyricNeedsDuration")

                    // 立即更新一次标题
                    updateMediaSessionWithLyric(0)
                }
            }
        }

        lifecycleScope.launch {
            // Each emission starts or stops the polling loop. It reads the player's realtime
            // position rather than a field of state, and calls updateNotification, which reloads
            // the cover and cancels any load still running.
            playerManager.playbackState.collectLatest { state ->
                // 播放状态变化时控制歌词更新 Job
                if (state.isPlaying) {
                    startLyricUpdate()
                } else {
                    stopLyricUpdate()
                }

                val realPos = playerManager.getRealtimePosition()
                updatePlaybackStateOnly(state.isPlaying, realPos)
                // 播放/暂停切换：刷新通知一次，更新按钮状态和进度条
                updateNotification(state.currentMusic, state.isPlaying)
            }
        }

        // 监听 currentPosition 推送
        // updateMediaSessionWithLyric 内部会判断歌词是否变化，变了才刷新通知栏
        lifecycleScope.launch {
            // Every pushed position goes through the change check in updateMediaSessionWithLyric;
            // when nothing changed, only the playback state is set.
            playerManager.currentPosition.collectLatest { posMs ->
                updateMediaSessionWithLyric(posMs)
            }
        }

        // 监听时长变化，更新 MediaSession 时长（用 lastSetDuration 缓存已上报的时长）
        lifecycleScope.launch {
            // A duration of 0 is never acted on. A repeated duration is still handled when lyrics
            // are untimed, so their times follow the latest value.
            playerManager.duration.collectLatest { dur ->
                // Untimed lyrics are spread over every new duration, even one that a position
                // update has already reported to the MediaSession.
                if (dur > 0L && (dur != lastSetDuration || lyricNeedsDuration)) {
                    // 无时间戳歌词 + 获取到真实时长：按比例等分时间戳
                    if (lyricNeedsDuration) {
                        // Reparsing from the raw text replaces the times spread earlier rather
                        // than spreading already spread lines a second time.
                        val rawLyrics = LyricParser.parse(currentLyricText)
                        currentLyrics = LyricParser.distributeTimes(rawLyrics, dur)
                        lastLyricIndex = -1
                        Timber.d("Distributed untimed lyrics across duration=${dur}ms, lines=${currentLyrics.size}")
                    }
                    val realPos = playerManager.getRealtimePosition()
                    // With lastSetDuration updated first, the call below sees no duration change;
                    // it relies on the -1 index counting as a line change to rebuild metadata with
                    // the new duration.
                    lastSetDuration = dur
                    lastLyricIndex = -1  // 强制下次行号比较必定触发更新
                    updateMediaSessionWithLyric(realPos)
                }
            }
        }
    }

    /**
     * 启动歌词更新 Job（2fps 周期推送 position）。
     *
     * - 行真正变化时由 updateMediaSessionWithLyric 内的 lastLyricIndex 去重决定是否刷新通知
     * - 每隔一次循环刷新一次通知进度条
     */
    private fun startLyricUpdate() {
        // Called on every playing emission of the state collector; this guard keeps a single loop.
        if (lyricUpdateJob?.isActive == true) return

        lyricUpdateJob = lifecycleScope.launch {
            // The loop counter makes the progress refresh run on ticks 0, 2, 4 and so on, once per
            // 1000 ms, while the lyric line is checked every 500 ms.
            var updateCount = 0
            // Inside launch this isActive is the coroutine's, so cancelling lyricUpdateJob ends
            // the loop at the next check or at delay.
            while (isActive) {
                val currentPos = playerManager.getRealtimePosition()
                updateMediaSessionWithLyric(currentPos)

                if (updateCount % 2 == 0) {
                    updateNotificationProgress()
                }
                updateCount++

                delay(500)
            }
        }

        Timber.d("Lyric update job started")
    }

    /**
     * 停止歌词更新 Job
     */
    private fun stopLyricUpdate() {
        lyricUpdateJob?.cancel()
        lyricUpdateJob = null
        Timber.d("Lyric update job stopped")
    }

    /**
     * 从通知中切换收藏状态
     */
    private fun toggleFavoriteFromNotification() {
        // The song is captured at tap time. first() takes one snapshot of the current user; with
        // no user signed in, the tap does nothing.
        val music = currentMusic ?: return
        lifecycleScope.launch {
            val user = userRepository.getCurrentUser().first() ?: return@launch
            val result = if (isCurrentFavorite) {
                favoriteRepository.removeFavorite(user.uid, music)
            } else {
                favoriteRepository.addFavorite(user.uid, music)
            }
            // The flag flips only on success, so a failed add or remove leaves the icon as it was.
            if (result.isSuccess) {
                isCurrentFavorite = !isCurrentFavorite
                refreshNotification(music, playerManager.isPlaying.value)
            }
        }
    }

    /**
     * 查询当前音乐收藏状态并刷新通知
     */
    private fun refreshFavoriteState(music: Music) {
        // Both paths post the notification: no user means not a favorite, and a failed
        // checkFavorite becomes false through getOrDefault.
        lifecycleScope.launch {
            val user = userRepository.getCurrentUser().first()
            if (user == null) {
                isCurrentFavorite = false
                refreshNotification(music, playerManager.isPlaying.value)
                return@launch
            }
            val result = favoriteRepository.checkFavorite(user.uid, music)
            isCurrentFavorite = result.getOrDefault(false)
            refreshNotification(music, playerManager.isPlaying.value)
        }
    }

    /** 每 2 次歌词更新时刷新一次通知进度条 */
    private fun updateNotificationProgress() {
        // Posts nothing until the duration is positive; refreshNotification rebuilds the whole
        // notification, and buildExpandedViews reads the realtime position for the bar.
        val music = currentMusic ?: return
        if (playerManager.duration.value <= 0L) return
        refreshNotification(music, playerManager.isPlaying.value)
    }

    /**
     * 核心更新方法：推送当前歌词行到 MediaSession。
     *
     * 触发 MediaMetadata 重建的条件：
     * - 歌曲/歌词/封面变化（metadataDirty）
     * - 歌词行变化
     * - 时长变化
     *
     * 其余调用走 updatePlaybackStateOnly，只更新播放状态和位置。
     *
     * @param position 当前播放位置(ms)，用于定位歌词行和同步 PlaybackState
     */
    private fun updateMediaSessionWithLyric(position: Long) {
        val music = currentMusic ?: return
        val dur = playerManager.duration.value
        val isPlaying = playerManager.isPlaying.value

        // An index outside currentLyrics (including an empty list) gives no line, and the artist
        // is shown in its place.
        val lyricIndex = LyricParser.findCurrentLine(currentLyrics, position)
        val currentLine = if (lyricIndex in currentLyrics.indices) currentLyrics[lyricIndex] else null
        val lyricChanged = lyricIndex != lastLyricIndex
        // A duration of 0 never counts as a change; for example 215000 against a stored 0 does,
        // and the same 215000 on the next call does not.
        val durationChanged = dur > 0L && dur != lastSetDuration

        // 只有歌词行真正变化、时长变化或元数据需要重建时，才重建 MediaMetadata
        if (!metadataDirty && !lyricChanged && !durationChanged) {
            updatePlaybackStateOnly(isPlaying, position)
            return
        }

        lastLyricIndex = lyricIndex
        // Only positive durations are stored, so a 0 never clears the last reported value.
        if (dur > 0L) lastSetDuration = dur

        // The lyric line goes into the ARTIST key, so session clients that show that field show
        // the current line; the real artist moves to the ALBUM key.
        val displayLyric = currentLine?.text ?: music.artist

        val newMeta = MediaMetadataCompat.Builder().apply {
            putString(MediaMetadataCompat.METADATA_KEY_TITLE, music.name)
            putString(MediaMetadataCompat.METADATA_KEY_ARTIST, displayLyric)
            putString(MediaMetadataCompat.METADATA_KEY_ALBUM, music.artist)
            putLong(MediaMetadataCompat.METADATA_KEY_DURATION, dur)

            // 封面图（使用原始 bitmap）
            currentCoverBitmap?.let { bitmap ->
                putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap)
                putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
            }
        }.build()
        mediaSession.setMetadata(newMeta)
        metadataDirty = false

        // 标题/歌词变化时同步通知栏显示
        val newDisplayLyric = currentLine?.text
        // The notification is reposted only when the line text changes, not on every rebuild; two
        // consecutive lines with the same text post once.
        if (newDisplayLyric != currentDisplayLyric) {
            currentDisplayLyric = newDisplayLyric
            refreshNotification(music, isPlaying)
        }

        // 同时更新 PlaybackState 位置
        updatePlaybackStateOnly(isPlaying, position)
    }

    /**
     * 仅更新播放状态位置
     */
    private fun updatePlaybackStateOnly(isPlaying: Boolean, position: Long) {
        // Rebuilt on every call; speed 1 while playing lets session clients advance the position
        // between updates, and speed 0 when paused holds it still.
        val state = PlaybackStateCompat.Builder().apply {
            setActions(
                PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                        PlaybackStateCompat.ACTION_SEEK_TO
            )
            setState(
                if (isPlaying) PlaybackStateCompat.STATE_PLAYING
                else PlaybackStateCompat.STATE_PAUSED,
                position,
                if (isPlaying) 1f else 0f
            )
        }
        mediaSession.setPlaybackState(state.build())
    }

    /**
     * 重新构建并发布通知（使用 notificationManager.notify）。
     */
    private fun refreshNotification(music: Music, isPlaying: Boolean) {
        // Nothing is posted once the service has ended: the cover load and the repositories catch
        // the cancellation of their coroutines as an ordinary failure and still get here.
        if (!lifecycleScope.isActive) return
        // Uses the id given to startForeground, so each post replaces the foreground notification.
        val notification = createNotification(music, isPlaying)
        notificationManager.notify(Constants.NOTIFICATION_ID, notification)
    }

    /** 异步加载封面图后重建通知 */
    private fun updateNotification(music: Music?, isPlaying: Boolean) {
        // A null song leaves the notification as it is.
        if (music == null) return

        // A newer call replaces a load still running, so the last song and play state are posted.
        coverJob?.cancel()
        coverJob = lifecycleScope.launch {
            // An empty cover clears both bitmaps without loading, and marks metadata for a
            // rebuild.
            if (music.cover.isEmpty()) {
                currentCoverBitmap = null
                currentArtBitmap = null
                metadataDirty = true
            } else {
                try {
                    // allowHardware(false) keeps the result a software bitmap, which
                    // createRoundedBitmap needs to draw through a BitmapShader on a software
                    // Canvas; size caps the decode at 256 by 256.
                    val loader = ImageLoader(this@MusicPlayerService)
                    val request = ImageRequest.Builder(this@MusicPlayerService)
                        .data(music.cover)
                        .size(256, 256)
                        .allowHardware(false)
                        .build()
                    val result = loader.execute(request)
                    // The previous song's cover goes whatever the result, so a failed load shows none.
                    currentCoverBitmap = null
                    currentArtBitmap = null
                    metadataDirty = true
                    if (result is SuccessResult) {
                        // A drawable that is not a BitmapDrawable leaves no cover, as if loading
                        // had failed.
                        currentCoverBitmap = (result.drawable as? BitmapDrawable)?.bitmap
                        // 通知栏专用圆角封面（10dp 圆角）
                        currentCoverBitmap?.let {
                            // The radius is 10 dp in pixels; at density 2.75 that is 27.5 px.
                            currentArtBitmap = createRoundedBitmap(it, 10f * resources.displayMetrics.density)
                            metadataDirty = true  // 封面已更新，下次歌词推送时同步到 MediaSession
                        }
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Failed to load cover image")
                }
            }
            // 封面加载完成后发布一次通知
            ensureActive()
            refreshNotification(music, isPlaying)
        }
    }

    /**
     * Example: 215000 ms is 215 s, shown as "03:35"; minutes are not capped, so 3600000 ms shows
     * "60:00".
     */
    private fun formatTime(millis: Long): String {
        val totalSeconds = millis / 1000
        val m = totalSeconds / 60
        val s = totalSeconds % 60
        return String.format("%02d:%02d", m, s)
    }

    /** 创建圆角 Bitmap（返回新 bitmap，不修改原图；失败时返回原图） */
    private fun createRoundedBitmap(src: Bitmap, radiusPx: Float): Bitmap {
        return try {
            val output = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // The rectangle matches the source size, so the shader maps pixels one to one and
                // CLAMP never applies; corners outside the rounded rectangle stay transparent
                // because a new ARGB_8888 bitmap starts transparent.
                shader = BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
            canvas.drawRoundRect(RectF(0f, 0f, src.width.toFloat(), src.height.toFloat()), radiusPx, radiusPx, paint)
            output
        } catch (e: Exception) {
            Timber.e(e, "Failed to create rounded bitmap")
            src
        }
    }

    /**
     * 应用公共 RemoteViews 内容（标题、副标题、封面、播放按钮、收藏按钮）。
     * 收藏按钮始终可用，不受展开/收起状态影响。
     */
    private fun applyCommonViews(views: RemoteViews, music: Music?, isPlaying: Boolean) {
        val title = music?.name ?: getString(R.string.app_name)
        // Subtitle order: current lyric line, then artist, then an empty string.
        val subtitle = (currentDisplayLyric ?: music?.artist ?: "")

        views.setTextViewText(R.id.noti_title, title)
        views.setTextViewText(R.id.noti_artist, subtitle)

        // Falls back to the bundled icon when no rounded cover exists.
        currentArtBitmap?.let { views.setImageViewBitmap(R.id.noti_art, it) }
            ?: views.setImageViewResource(R.id.noti_art, R.drawable.ic_noti_music)

        views.setImageViewResource(
            R.id.noti_btn_play,
            if (isPlaying) R.drawable.ic_noti_pause else R.drawable.ic_noti_play
        )

        // 收藏按钮始终可用
        views.setImageViewResource(
            R.id.noti_btn_favorite,
            if (isCurrentFavorite) R.drawable.ic_noti_favorite_filled
            else R.drawable.ic_noti_favorite
        )
    }

    /** 构建收起状态布局 */
    private fun buildCustomViews(music: Music?, isPlaying: Boolean): RemoteViews {
        val views = RemoteViews(packageName, R.layout.notification_collapsed)
        applyCommonViews(views, music, isPlaying)
        return views
    }

    /** 构建展开状态布局（歌词行 + 进度条） */
    private fun buildExpandedViews(music: Music?, isPlaying: Boolean): RemoteViews {
        val views = RemoteViews(packageName, R.layout.notification_expanded)
        applyCommonViews(views, music, isPlaying)

        // 展开状态额外显示歌词行
        views.setTextViewText(R.id.noti_artist, music?.artist ?: "")
        // An empty line, or one equal to the song name, is replaced by the placeholder.
        val lyric = currentDisplayLyric?.takeIf { it.isNotEmpty() && it != music?.name }
        views.setTextViewText(R.id.noti_lyric, lyric ?: "♪ ♪ ♪")

        // 进度条
        val dur = playerManager.duration.value
        val pos = playerManager.getRealtimePosition()
        // Multiplying before dividing keeps precision in Long math: pos 90000 and dur 215000 give
        // 90000000 / 215000 = 418 of 1000; coerceIn keeps a position past the end at 1000.
        val progress = if (dur > 0) ((1000 * pos) / dur).toInt().coerceIn(0, 1000) else 0
        views.setProgressBar(R.id.noti_progress, 1000, progress, false)
        views.setTextViewText(R.id.noti_time_current, formatTime(pos))
        views.setTextViewText(R.id.noti_time_total, formatTime(dur))

        return views
    }

    private fun createNotification(music: Music?, isPlaying: Boolean): Notification {
        // PendingIntent helper
        fun pendingService(action: String, requestCode: Int): PendingIntent {
            val intent = Intent(this, MusicPlayerService::class.java).apply { this.action = action }
            return PendingIntent.getService(this, requestCode, intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // Open app intent
        val openAppIntent = Intent(this, MainActivity::class.java).apply {
            // SINGLE_TOP reuses MainActivity if it is already on top instead of stacking a new
            // instance.
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(Constants.EXTRA_FROM_NOTIFICATION, true)
        }
        val openAppPendingIntent = PendingIntent.getActivity(this, 0, openAppIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        // Notification action pending intents
        val playPendingIntent = pendingService(if (isPlaying) ACTION_PAUSE else ACTION_PLAY, 1)
        val prevPendingIntent = pendingService(ACTION_PREV, 2)
        val nextPendingIntent = pendingService(ACTION_NEXT, 3)
        val closePendingIntent = pendingService(ACTION_CLOSE, 4)
        val favoritePendingIntent = pendingService(ACTION_FAVORITE, 5)

        val title = music?.name ?: getString(R.string.app_name)
        val subtitle = (currentDisplayLyric ?: music?.artist ?: "")

        // ── 标准布局构建器 ──
        val builder = NotificationCompat.Builder(this, Constants.NOTIFICATION_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(subtitle)
            .setSmallIcon(R.drawable.ic_music_note)
            .setLargeIcon(currentCoverBitmap)
            .setContentIntent(openAppPendingIntent)
            .setDeleteIntent(closePendingIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setColor(0xFF1E1B4B.toInt())
            .setColorized(true)

        // ── 收起状态 ──
        val customViews = buildCustomViews(music, isPlaying)
        // The collapsed and expanded layouts use different ids for their content area,
        // noti_content and noti_exp_content, so each layout is wired separately.
        customViews.setOnClickPendingIntent(R.id.noti_content, openAppPendingIntent)
        customViews.setOnClickPendingIntent(R.id.noti_art, openAppPendingIntent)
        customViews.setOnClickPendingIntent(R.id.noti_btn_prev, prevPendingIntent)
        customViews.setOnClickPendingIntent(R.id.noti_btn_play, playPendingIntent)
        customViews.setOnClickPendingIntent(R.id.noti_btn_next, nextPendingIntent)
        customViews.setOnClickPendingIntent(R.id.noti_btn_favorite, favoritePendingIntent)
        builder.setCustomContentView(customViews)

        // ── 展开状态：歌词行 + 进度条 ──
        val expandedViews = buildExpandedViews(music, isPlaying)
        expandedViews.setOnClickPendingIntent(R.id.noti_exp_content, openAppPendingIntent)
        expandedViews.setOnClickPendingIntent(R.id.noti_art, openAppPendingIntent)
        expandedViews.setOnClickPendingIntent(R.id.noti_btn_prev, prevPendingIntent)
        expandedViews.setOnClickPendingIntent(R.id.noti_btn_play, playPendingIntent)
        expandedViews.setOnClickPendingIntent(R.id.noti_btn_next, nextPendingIntent)
        expandedViews.setOnClickPendingIntent(R.id.noti_btn_favorite, favoritePendingIntent)
        builder.setCustomBigContentView(expandedViews)

        return builder.build().apply {
            // This is set on every build, including those posted through notify, so
            // updates keep the foreground marking.
            flags = flags or Notification.FLAG_FOREGROUND_SERVICE
        }
    }
}
