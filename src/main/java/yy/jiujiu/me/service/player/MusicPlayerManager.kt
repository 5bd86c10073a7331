/*
 * Runs one ExoPlayer as the app's music player. Callers pass a playlist and an index. Before
 * setting the media item and playing, it fetches a missing play URL or lyric through the music
 * repository. A listener copies player events into StateFlows, retries a failed song once and then
 * skips it, moves on at the end of a song according to the play mode, and polls the position every
 * 500 ms while playing. Audio focus is requested before each play, and a headphone and Bluetooth
 * disconnect receiver stays registered only while music is actually playing. initialize must run
 * before any playback, release tears everything down, and for a logged-in user the playlist, index
 * and last song are saved to UserPreferences and restored from there.
 */
package yy.jiujiu.me.service.player

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import timber.log.Timber
import yy.jiujiu.me.data.local.datastore.UserPreferences
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.model.PlayMode
import yy.jiujiu.me.domain.model.PlaybackState
import yy.jiujiu.me.domain.repository.MusicRepository
import yy.jiujiu.me.domain.repository.RecentRepository
import yy.jiujiu.me.service.player.lyric.LyricParser

/**
 * Hilt keeps one instance per application component, so every caller observes the same flows and
 * drives the same player.
 */
@Singleton
class MusicPlayerManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val musicRepository: MusicRepository,
    private val recentRepository: RecentRepository,
    internal val userPreferences: UserPreferences
) {
    /**
     * Null until initialize and again after release; every use goes through a safe call, so
     * controls called in that window do nothing.
     */
    internal var exoPlayer: ExoPlayer? = null

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * requestAudioFocus returns early while this is true, so every focus loss and every abandon
     * must reset it or a later request would be skipped.
     */
    private var hasAudioFocus = false
    /**
     * Set when play could not get focus yet, or when a transient loss interrupted playback; the
     * AUDIOFOCUS_GAIN branch uses it to resume and then clears it.
     */
    private var playWhenReady = false

    // 耳机拔出广播接收器
    private var noisyReceiver: BroadcastReceiver? = null
    /**
     * Makes register and unregister idempotent, since onIsPlayingChanged can fire many times in
     * the same direction.
     */
    private var isNoisyReceiverRegistered = false

    // 播放状态
    private val _playbackState = MutableStateFlow(PlaybackState())
    /**
     * A combined snapshot rebuilt only by updatePlaybackState, so position ticks and currentMusic
     * changes show up here only at the next rebuild (ready, play/pause change, mode change or
     * release).
     */
    val playbackState: StateFlow<PlaybackState> = _playbackState.asStateFlow()

    private val _currentMusic = MutableStateFlow<Music?>(null)
    val currentMusic: StateFlow<Music?> = _currentMusic.asStateFlow()

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()

    private val _currentPosition = MutableStateFlow(0L)
    val currentPosition: StateFlow<Long> = _currentPosition.asStateFlow()

    private val _duration = MutableStateFlow(0L)
    val duration: StateFlow<Long> = _duration.asStateFlow()

    private val _playlist = MutableStateFlow<List<Music>>(emptyList())
    val playlist: StateFlow<List<Music>> = _playlist.asStateFlow()

    /**
     * -1 means no song is selected; release resets it to this value.
     */
    private val _currentIndex = MutableStateFlow(-1)
    val currentIndex: StateFlow<Int> = _currentIndex.asStateFlow()

    private val _playMode = MutableStateFlow(PlayMode.SEQUENCE)
    val playMode: StateFlow<PlayMode> = _playMode.asStateFlow()

    // 是否应该保存当前播放列表
    private var shouldSavePlaylist = true

    /**
     * Holds the single position polling loop; startPositionUpdate cancels it before launching a
     * new one.
     */
    private var positionUpdateJob: Job? = null
    // The song chosen last wins: an earlier choice still fetching its detail is dropped.
    private var playJob: Job? = null
    /**
     * A var because release cancels it and initialize builds a new one. The Main dispatcher keeps
     * player calls from launched coroutines on the main thread, and SupervisorJob stops one failed
     * child from cancelling the others.
     */
    private var scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // 播放失败重试计数
    private var playRetryCount = 0
    // Songs skipped in a row for want of a play URL; once every song of the list was skipped, it stops.
    private var skippedInRow = 0
    /**
     * Each song gets this many retries after an error; the counter goes back to 0 on STATE_READY
     * and in playMusic.
     */
    private val maxRetryCount = 1 // 最大重试次数

    private val audioFocusChangeListener =
        AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    Timber.d("Audio focus gained")
                    hasAudioFocus = true
                    if (playWhenReady) {
                        exoPlayer?.play()
                        playWhenReady = false
                    }
                    // Undoes the 0.3 duck volume set by the CAN_DUCK branch.
                    exoPlayer?.volume = 1.0f
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    Timber.d("Audio focus lost permanently")
                    hasAudioFocus = false
                    // A permanent loss clears the pending resume, so a later regain does not
                    // restart the music on its own.
                    playWhenReady = false
                    exoPlayer?.pause()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    Timber.d("Audio focus lost temporarily")
                    hasAudioFocus = false
                    // Remembers whether music was playing when focus was lost, so the next
                    // AUDIOFOCUS_GAIN resumes it only in that case.
                    playWhenReady = _isPlaying.value
                    exoPlayer?.pause()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    Timber.d("Audio focus lost temporarily, can duck")
                    // Ducking only lowers the volume: playback continues and hasAudioFocus stays
                    // unchanged.
                    exoPlayer?.volume = 0.3f
                }
            }
        }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    // The duration is read here because it is only known once the media is ready.
                    _duration.value = exoPlayer?.duration ?: 0
                    playRetryCount = 0 // 播放成功后重置重试计数
                    updatePlaybackState()
                }
                Player.STATE_ENDED -> {
                    // onPlaybackEnded either repeats the song or advances, depending on the play
                    // mode.
                    onPlaybackEnded()
                }
                Player.STATE_BUFFERING -> {
                    Timber.d("Buffering...")
                }
                Player.STATE_IDLE -> {
                    Timber.d("Player idle")
                }
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Mirrors the player's real playing state, which is false while buffering, not just
            // whether the user pressed play.
            _isPlaying.value = isPlaying
            updatePlaybackState()

            if (isPlaying) {
                // Position polling and the disconnect receiver both follow the real playing state,
                // so neither one runs while paused or buffering.
                startPositionUpdate()
                // 播放时注册耳机拔出监听
                registerNoisyReceiver()
            } else {
                stopPositionUpdate()
                // 暂停时注销耳机拔出监听
                unregisterNoisyReceiver()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            Timber.e("Playback error: code=${error.errorCode}, name=${error.errorCodeName}, msg=${error.message}, music: ${_currentMusic.value?.name}, url: ${_currentMusic.value?.url}")

            // 重试机制：先重试当前歌曲，失败后再播放下一首
            if (playRetryCount < maxRetryCount) {
                // With maxRetryCount 1: the first error moves the count from 0 to 1 and
                // re-prepares after 1 s. A second error before READY finds 1 < 1 false, resets the
                // count to 0 and skips. Reaching READY in between resets the count, so a later
                // error gets its own retry.
                playRetryCount++
                Timber.d("Retrying current song (attempt $playRetryCount/$maxRetryCount): ${_currentMusic.value?.name}")

                // 等待 1 秒后重试当前歌曲
                if (_currentMusic.value != null) {
                    // Re-prepares the item that is already set, which makes the player attempt the
                    // same URL again.
                    scope.launch {
                        delay(1000)
                        withContext(Dispatchers.Main) {
                            exoPlayer?.let { player ->
                                player.prepare()
                                player.play()
                            }
                        }
                    }
                    // Returning here keeps the skip below from also running during a retry.
                    return
                }
            }

            // 重试次数用完，重置计数并播放下一首
            playRetryCount = 0
            // With one song or none, nothing further happens and the player stays in its error
            // state.
            if (_playlist.value.size > 1) {
                Timber.d("Retry exhausted, skipping to next song")
                scope.launch {
                    delay(500) // 稍微等待后播放下一首
                    withContext(Dispatchers.Main) {
                        // The path goes through playMusic, which resets playRetryCount for the new
                        // song.
                        playNext()
                    }
                }
            }
        }
    }

    /**
     * 注册耳机拔出广播接收器
     * 监听：有线耳机拔出、蓝牙耳机断开
     *
     * Android 13 (API 33)+ 使用 RECEIVER_NOT_EXPORTED 标志
     */
    private fun registerNoisyReceiver() {
        if (isNoisyReceiverRegistered) return

        // A new receiver object is made on each registration; the flag ensures the previous one
        // was already unregistered.
        noisyReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    AudioManager.ACTION_AUDIO_BECOMING_NOISY -> {
                        Timber.d("Audio becoming noisy (headphones/bluetooth disconnected), pausing playback")
                        // Pausing fires onIsPlayingChanged(false), which unregisters this same
                        // receiver.
                        pause()
                    }
                    BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                        // If the extra is missing, the default -1 never equals STATE_DISCONNECTED,
                        // so nothing is paused.
                        val state = intent?.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)
                        if (state == BluetoothProfile.STATE_DISCONNECTED) {
                            Timber.d("Bluetooth device disconnected, pausing playback")
                            pause()
                        }
                    }
                    BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                        val state = intent?.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)
                        if (state == BluetoothProfile.STATE_DISCONNECTED) {
                            Timber.d("Bluetooth device disconnected, pausing playback")
                            pause()
                        }
                    }
                }
            }
        }

        val filter = IntentFilter().apply {
            addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
        }

        // Android 13 (API 33)+ 指定 RECEIVER_NOT_EXPORTED 标志
        // 这是系统内部广播，使用 NOT_EXPORTED 更安全
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                noisyReceiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            context.registerReceiver(noisyReceiver, filter)
        }

        // Set only after registerReceiver returns, so a throwing registration leaves the flag
        // false.
        isNoisyReceiverRegistered = true
        Timber.d("Noisy receiver registered")
    }

    /**
     * 注销耳机拔出广播接收器
     */
    private fun unregisterNoisyReceiver() {
        if (!isNoisyReceiverRegistered) return

        noisyReceiver?.let {
            try {
                context.unregisterReceiver(it)
            } catch (e: Exception) {
                Timber.w("Failed to unregister noisy receiver: ${e.message}")
            }
            // Cleared even when unregisterReceiver throws, so the next play registers a fresh
            // receiver.
            isNoisyReceiverRegistered = false
            Timber.d("Noisy receiver unregistered")
        }
    }

    /**
     * Safe to call repeatedly: the player is built only when absent, and the scope is recreated
     * only once cancelled.
     */
    fun initialize() {
        // 如果 scope 已被取消（release 后），重新创建
        if (!scope.isActive) {
            scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
            Timber.d("Player scope recreated after release")
        }

        if (exoPlayer == null) {
            // 启用扩展渲染器（优先使用扩展解码器）
            val renderersFactory = DefaultRenderersFactory(context)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)

            // PREFER mode picks extension decoders over the platform ones when both can handle a
            // format.
            exoPlayer = ExoPlayer.Builder(context, renderersFactory).build()
            Timber.d("ExoPlayer initialized with extension renderer support")
        }
        // 确保 listener 始终注册（release 后 listener 会被移除，需要重新添加）
        exoPlayer?.removeListener(playerListener)
        // Removing first keeps repeated initialize calls from adding the listener twice. A doubled
        // listener would double every event, for example two playNext calls at the end of a song.
        exoPlayer?.addListener(playerListener)
    }

    fun release() {
        // Receiver, focus and polling are stopped while the player still exists; the player itself
        // is released and nulled afterwards.
        unregisterNoisyReceiver()
        abandonAudioFocus()
        stopPositionUpdate()
        exoPlayer?.removeListener(playerListener)
        exoPlayer?.release()
        exoPlayer = null
        // Cancelling the scope also stops pending retries, play jobs, lyric upgrades and DataStore
        // writes that are still in flight.
        scope.cancel()

        // 清除所有状态
        _isPlaying.value = false
        _currentPosition.value = 0L
        _duration.value = 0L
        _currentMusic.value = null
        _playlist.value = emptyList()
        _currentIndex.value = -1
        // playMode is not reset here, so it carries over into the next session after initialize.
        updatePlaybackState()

        Timber.d("ExoPlayer released")
    }

    private fun requestAudioFocus(): Boolean {
        if (hasAudioFocus) return true

        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A new request object is built each time and kept, so abandonAudioFocus can hand back
            // the same object. Delayed gain is accepted, which lets the system grant focus later
            // through the listener.
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(audioFocusChangeListener)
                .build()
            audioManager.requestAudioFocus(audioFocusRequest!!)
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(
                audioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }

        // AUDIOFOCUS_REQUEST_DELAYED counts as not granted here, so play() sets playWhenReady and
        // leaves the start to the listener's GAIN branch.
        hasAudioFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        Timber.d("Request audio focus: $hasAudioFocus")
        return hasAudioFocus
    }

    private fun abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest?.let {
                audioManager.abandonAudioFocusRequest(it)
            }
        } else {
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(audioFocusChangeListener)
        }

        hasAudioFocus = false
        Timber.d("Audio focus abandoned")
    }

    /**
     * An index outside the list still stores the list and the index but plays nothing. For
     * example, index 5 with 3 songs plays nothing, and a later playNext computes (5 + 1) % 3 = 0.
     */
    fun setPlaylistAndPlay(
        list: List<Music>,
        index: Int,
        savePlaylist: Boolean = true
    ) {
        _playlist.value = list
        _currentIndex.value = index
        skippedInRow = 0
        // This flag stays in force for later playNext, playPrevious and playMusic saves, not only
        // for this call.
        shouldSavePlaylist = savePlaylist

        if (index >= 0 && index < list.size) {
            playMusic(list[index])
        }

        // 保存播放列表到 DataStore
        persistPlaylistState()
    }

    /**
     * 保存当前播放列表状态到 DataStore
     */
    private fun persistPlaylistState() {
        // Playlists set with savePlaylist = false are never written, and an empty playlist is
        // never saved over a stored one.
        if (!shouldSavePlaylist) return

        val playlist = _playlist.value
        if (playlist.isEmpty()) return

        // The list is captured now, but the index is read when the coroutine runs on Main, so it
        // is the index at that moment.
        scope.launch {
            userPreferences.savePlaylist(playlist, _currentIndex.value)
        }
    }

    fun playMusic(music: Music) {
        playRetryCount = 0 // 播放新歌曲时重置重试计数

        playJob?.cancel()
        playJob = scope.launch {
            try {
                // The raw song is published first so observers see the selection before the detail
                // request completes.
                _currentMusic.value = music

                // 如果歌曲没有播放链接或歌词，先获取详情
                var playUrl = music.url
                var playLyric = music.lyric

                if (playUrl.isNullOrEmpty() || playLyric.isNullOrEmpty()) {
                    Timber.d("Fetching detail for ${music.name} (url empty=${playUrl.isNullOrEmpty()}, lyric empty=${playLyric.isNullOrEmpty()})")
                    // A song with no source is looked up under "liebiao".
                    val source = music.source ?: "liebiao"
                    // A failed detail request gives null and leaves both values as they were.
                    musicRepository.getMusicDetail(music.id, source).getOrNull()?.let {
                        if (playUrl.isNullOrEmpty()) playUrl = it.url
                        if (playLyric.isNullOrEmpty()) playLyric = it.lyric
                    }
                }

                // For example, with 3 songs that all lack a URL, skippedInRow goes to 1 and then 2
                // while skipping, and the third miss makes it 3, which is not below 3, so playback
                // stops.
                if (playUrl.isNullOrEmpty()) {
                    Timber.e("No play URL for music: ${music.name}, skipping to next")
                    // With a single song nothing is played and the current song stays shown. With
                    // more songs it moves to the next one, until every song was skipped in a row.
                    if (_playlist.value.size > 1 && ++skippedInRow < _playlist.value.size) {
                        withContext(Dispatchers.Main) {
                            playNext()
                        }
                    }
                    return@launch
                }

                // A song that resolves a URL breaks the run of skips.
                skippedInRow = 0
                // 更新 currentMusic（确保歌词等信息完整）
                val updatedMusic = music.copy(url = playUrl, lyric = playLyric)
                _currentMusic.value = updatedMusic

                // 保存当前播放歌曲到 DataStore（用于之后恢复播放）
                if (shouldSavePlaylist) {
                    // The saved copy holds the resolved URL and lyric, so a restore can skip the
                    // detail request.
                    userPreferences.saveLastPlayedMusic(updatedMusic)
                }

                // 请求音频焦点
                if (!requestAudioFocus()) {
                    Timber.w("Failed to get audio focus")
                }

                Timber.d("Playing: ${music.name}, url=${playUrl?.take(100)}")

                // ExoPlayer 操作必须在主线程
                withContext(Dispatchers.Main) {
                    // Without a player (initialize not called), nothing plays, but currentMusic
                    // and the saved last song are already updated.
                    exoPlayer?.let { player ->
                        // 使用 MediaItem.fromUri 解析流媒体 URL（HTTP/HTTPS）
                        val mediaItem = MediaItem.fromUri(Uri.parse(playUrl!!))
                        player.setMediaItem(mediaItem)
                        player.prepare()
                        player.play()
                    }
                }

                // 记录最近播放（仅 liebiao 来源歌曲）
                if (music.source == "liebiao") {
                    addToRecentPlay(music.id)
                }

                // 上报播放次数（仅搜索服务器歌曲）
                if (music.source == "sou" && music.origin == "server") {
                    reportPlayCount(music.id)
                }

                // 尝试获取逐行歌词（异步，不阻塞播放）
                // 原始歌词没有时间戳时，从搜索 API 获取带时间戳的歌词
                val parsedLyric = LyricParser.parse(playLyric)
                // This runs in the scope rather than playJob, so choosing another song does not
                // cancel it; the id check below keeps a late result off the newer song.
                if (!LyricParser.hasRealTimestamps(parsedLyric)) {
                    scope.launch {
                        try {
                            val timedLyric = fetchTimedLyric(music)
                            val current = _currentMusic.value
                            // 确保当前播放的还是同一首歌（避免异步覆盖新歌词）
                            if (timedLyric != null && current != null && current.id == music.id) {
                                // The copy is made from the current value, not from music, so the
                                // resolved URL is kept while only the lyric changes.
                                val upgraded = current.copy(lyric = timedLyric)
                                _currentMusic.value = upgraded
                                if (shouldSavePlaylist) {
                                    userPreferences.saveLastPlayedMusic(upgraded)
                                }
                                Timber.d("Upgraded to timed lyrics: ${music.name}")
                            }
                        } catch (e: Exception) {
                            Timber.e(e, "Failed to upgrade timed lyrics: ${music.name}")
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed to play music: ${music.name}")
            }
        }
    }

    /**
     * 从搜索 API 获取带时间戳的逐行歌词
     * 通过歌曲名+歌手名搜索，优先选歌名和歌手都匹配的歌曲，其次只匹配歌名的歌曲，使用其逐行歌词
     */
    internal suspend fun fetchTimedLyric(music: Music): String? {
        // Only the songs from this single search call are considered. The first match on both
        // title and artist wins; if none matches, the first match on title alone is used. A title
        // counts as a match when it is equal, contains the other or is contained in it.
        return try {
            val keyword = "${music.name} ${music.artist}".trim()
            val searchResult = musicRepository.searchMusic(keyword, 1, 5)
            val songs = searchResult.getOrNull() ?: emptyList()
            val matched = songs.firstOrNull { song ->
                (song.name == music.name || song.name.contains(music.name) || music.name.contains(song.name)) &&
                    (song.artist == music.artist || song.artist.contains(music.artist) || music.artist.contains(song.artist))
            } ?: songs.firstOrNull { song ->
                song.name == music.name || song.name.contains(music.name) || music.name.contains(song.name)
            }
            // A match whose lyric has no real timestamps gives null, so the caller keeps the lyric
            // it already has.
            matched?.lyric?.takeIf { LyricParser.hasRealTimestamps(LyricParser.parse(it)) }
        } catch (e: Exception) {
            Timber.e(e, "Failed to fetch timed lyric: ${music.name}")
            // Any failure, including a failed search, ends as null; the caller treats that as no
            // upgrade.
            null
        }
    }

    fun play() {
        // This returns true right away while focus is already held, so repeated play calls do not
        // request focus again.
        if (requestAudioFocus()) {
            exoPlayer?.play()
        } else {
            // Delayed focus: the next AUDIOFOCUS_GAIN starts playback.
            playWhenReady = true
        }
    }

    /**
     * Pausing keeps audio focus and leaves playWhenReady untouched.
     */
    fun pause() {
        exoPlayer?.pause()
    }

    /**
     * 获取实时播放位置（直接从 ExoPlayer 读取，避免 StateFlow 轮询延迟）
     */
    fun getRealtimePosition(): Long {
        // Falls back to the last polled value only when no player exists.
        return exoPlayer?.currentPosition ?: _currentPosition.value
    }

    fun togglePlayPause() {
        // The choice follows the real playing state, so during buffering after play this calls
        // play again instead of pausing.
        if (_isPlaying.value) {
            pause()
        } else {
            play()
        }
    }

    fun seekTo(position: Long) {
        exoPlayer?.seekTo(position)
        // The flow is set right away because polling would otherwise report the old position for
        // up to 500 ms.
        _currentPosition.value = position // 立即更新 UI，避免拖动后闪烁或回退
    }

    fun playNext() {
        val playlist = _playlist.value
        Timber.d("playNext called, playlist size: ${playlist.size}, current index: ${_currentIndex.value}")

        if (playlist.isEmpty()) {
            Timber.w("Cannot play next: playlist is empty")
            return
        }

        // 如果只有一首歌，循环播放
        if (playlist.size == 1) {
            // A single song is restarted in place rather than passed to playMusic, so no detail
            // request is made again.
            Timber.d("Only one song in playlist, replaying")
            seekTo(0)
            play()
            return
        }

        // In order modes the index wraps around: index 2 of 3 gives (2 + 1) % 3 = 0, and index -1
        // gives 0.
        val nextIndex = when (_playMode.value) {
            PlayMode.RANDOM -> {
                // 随机播放（避免播放当前歌曲）
                var randomIndex = playlist.indices.random()
                // The list has at least 2 songs here, so some index different from the current one
                // always exists for the loop to find.
                while (randomIndex == _currentIndex.value && playlist.size > 1) {
                    randomIndex = playlist.indices.random()
                }
                randomIndex
            }
            else -> {
                (_currentIndex.value + 1) % playlist.size
            }
        }

        Timber.d("Playing next song at index: $nextIndex, song: ${playlist[nextIndex].name}")
        _currentIndex.value = nextIndex
        // 保存当前播放索引到 DataStore
        persistPlaylistState()
        // playMusic resets the retry counter and cancels any song whose detail is still loading.
        playMusic(playlist[nextIndex])
    }

    fun playPrevious() {
        val playlist = _playlist.value
        Timber.d("playPrevious called, playlist size: ${playlist.size}, current index: ${_currentIndex.value}")

        if (playlist.isEmpty()) {
            Timber.w("Cannot play previous: playlist is empty")
            return
        }

        // 如果只有一首歌，从头开始播放
        if (playlist.size == 1) {
            Timber.d("Only one song in playlist, replaying from start")
            seekTo(0)
            play()
            return
        }

        // In order modes, index 0 of 4 songs gives prev = 4 and so index 3, while index 2 gives 1;
        // index -1 also selects the last song.
        val prevIndex = when (_playMode.value) {
            PlayMode.RANDOM -> {
                // 随机播放（避免播放当前歌曲）
                var randomIndex = playlist.indices.random()
                while (randomIndex == _currentIndex.value && playlist.size > 1) {
                    randomIndex = playlist.indices.random()
                }
                randomIndex
            }
            else -> {
                // 顺序播放（包括列表循环和单曲循环）
                // 当前索引为 0 时选中最后一首
                val prev = if (_currentIndex.value > 0) _currentIndex.value else playlist.size
                (prev - 1)
            }
        }

        Timber.d("Playing previous song at index: $prevIndex, song: ${playlist[prevIndex].name}")
        _currentIndex.value = prevIndex
        // 保存当前播放索引到 DataStore
        persistPlaylistState()
        playMusic(playlist[prevIndex])
    }

    fun setPlayMode(mode: PlayMode) {
        _playMode.value = mode
        // The snapshot is rebuilt so observers of playbackState see the new mode.
        updatePlaybackState()
        Timber.d("Play mode changed to: $mode")
    }

    fun cyclePlayMode() {
        val modes = PlayMode.values()
        val currentIndex = modes.indexOf(_playMode.value)
        // Steps through PlayMode in declaration order and wraps from the last constant back to the
        // first.
        val nextIndex = (currentIndex + 1) % modes.size
        setPlayMode(modes[nextIndex])
    }

    private fun onPlaybackEnded() {
        when (_playMode.value) {
            // SINGLE restarts the same media item without calling playMusic; every other mode
            // advances through playNext, which wraps at the end of the list.
            PlayMode.SINGLE -> {
                seekTo(0)
                play()
            }
            else -> {
                playNext()
            }
        }
    }

    private fun startPositionUpdate() {
        // Stopping first ensures only one polling loop is ever running.
        stopPositionUpdate()
        positionUpdateJob = scope.launch {
            while (isActive) {
                // The position is sampled every 500 ms while playing; getRealtimePosition reads
                // the player directly for finer values.
                _currentPosition.value = exoPlayer?.currentPosition ?: 0
                delay(500)
            }
        }
    }

    private fun stopPositionUpdate() {
        positionUpdateJob?.cancel()
        positionUpdateJob = null
    }

    private fun updatePlaybackState() {
        _playbackState.value = PlaybackState(
            isPlaying = _isPlaying.value,
            currentMusic = _currentMusic.value,
            currentPosition = _currentPosition.value,
            duration = _duration.value,
            playMode = _playMode.value,
            playlist = _playlist.value,
            currentIndex = _currentIndex.value
        )
    }

    /**
     * 恢复上次登录用户的播放列表或最后播放歌曲
     * 提供两种恢复机制：
     * 1. 播放列表恢复（完整状态：播放列表 + 当前索引）
     * 2. 单曲恢复（向下兼容：只恢复当前歌曲）
     */
    fun restoreLastPlayedMusic() {
        // 确保 exoPlayer 已初始化
        initialize()

        // Runs after initialize, so the player exists before playMusic is reached.
        scope.launch {
            try {
                // 检查用户是否已登录
                val currentUser = userPreferences.currentUser.first()
                // Without a logged-in user nothing is restored.
                if (currentUser == null) {
                    Timber.d("Not logged in, skipping restore")
                    return@launch
                }

                // 如果播放器已有播放列表，不再恢复
                if (_playlist.value.isNotEmpty()) {
                    // A playlist set before this coroutine ran is never overwritten by the stored
                    // one.
                    Timber.d("Playlist already exists, skipping restore")
                    return@launch
                }

                // 尝试恢复播放列表（完整状态）
                val playlistState = userPreferences.lastPlaylist.first()
                if (playlistState != null && playlistState.playlist.isNotEmpty()) {
                    Timber.d("Restoring playlist with ${playlistState.playlist.size} songs, index: ${playlistState.currentIndex}")
                    // The flows are set directly instead of through setPlaylistAndPlay, so
                    // shouldSavePlaylist keeps its value and the restored list is not written
                    // back.
                    _playlist.value = playlistState.playlist
                    _currentIndex.value = playlistState.currentIndex
                    // 恢复播放当前歌曲
                    if (playlistState.currentIndex >= 0 && playlistState.currentIndex < playlistState.playlist.size) {
                        // A stored index outside the list restores the list but plays nothing.
                        playMusic(playlistState.playlist[playlistState.currentIndex])
                    }
                    return@launch
                }

                // 兼容：如果没有播放列表，只恢复单首歌曲
                val lastMusic = userPreferences.lastPlayedMusic.first()
                // A stored song with an empty id is treated as no song.
                if (lastMusic != null && lastMusic.id.isNotEmpty()) {
                    Timber.d("Restoring last played music: ${lastMusic.name}")
                    // A lone song becomes a one-song playlist at index 0, so next and previous
                    // restart it.
                    _playlist.value = listOf(lastMusic)
                    _currentIndex.value = 0
                    playMusic(lastMusic)
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed to restore last played music")
            }
        }
    }

    /**
     * 记录最近播放（异步，不阻塞播放）
     */
    private fun addToRecentPlay(musicId: String) {
        scope.launch {
            try {
                val currentUser = userPreferences.currentUser.first()
                // Users without a uid are treated like logged-out users.
                if (currentUser == null || currentUser.uid.isEmpty()) {
                    return@launch // 未登录不记录
                }
                // Failures are only logged, and playback is never affected by this call.
                val result = recentRepository.addRecent(currentUser.uid, musicId)
                if (result.isSuccess) {
                    Timber.d("Added to recent play: $musicId")
                } else {
                    Timber.e("Failed to add recent play: ${result.exceptionOrNull()?.message}")
                }
            } catch (e: Exception) {
                Timber.e(e, "Error adding to recent play")
            }
        }
    }

    /**
     * 上报播放次数（仅搜索服务器歌曲，异步，不阻塞播放）
     */
    private fun reportPlayCount(musicId: String) {
        scope.launch {
            try {
                // Failures are only logged here; playback continues either way.
                val result = musicRepository.reportPlayCount(musicId)
                if (result.isSuccess) {
                    Timber.d("Reported play count: $musicId")
                } else {
                    Timber.e("Failed to report play count: ${result.exceptionOrNull()?.message}")
                }
            } catch (e: Exception) {
                Timber.e(e, "Error reporting play count")
            }
        }
    }
}
