/*
 * Drives the full-screen now-playing screen by mirroring the shared player manager's state flows
 * onto the views and sending button, seek-bar and lyric taps back to that manager. Collectors
 * started in onCreate keep the song info, play/pause icon, cover animations, seek bar, time
 * labels, lyric highlight and play-mode icon in step with playback. Each new song's lyrics are
 * parsed into one list that both the three-line preview and the full lyric list read. The
 * showingLyric flag decides which of the two is visible and whether the cover spins. Favorite
 * state is loaded and toggled for the signed-in user, and an interstitial ad may be shown once on
 * creation.
 */
package yy.jiujiu.me.presentation.player

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import coil.load

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import timber.log.Timber

import yy.jiujiu.me.JiuJiuApp
import yy.jiujiu.me.R
import yy.jiujiu.me.databinding.ActivityPlayerBinding
import yy.jiujiu.me.domain.model.LyricLine
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.model.PlayMode
import yy.jiujiu.me.domain.repository.FavoriteRepository
import yy.jiujiu.me.domain.repository.UserRepository
import yy.jiujiu.me.service.player.MusicPlayerManager
import yy.jiujiu.me.service.player.lyric.LyricParser
import yy.jiujiu.me.util.AdManager

@AndroidEntryPoint
class PlayerActivity : Hilt_PlayerActivity() {

    private lateinit var binding: ActivityPlayerBinding

    @Inject lateinit var playerManager: MusicPlayerManager
    @Inject lateinit var favoriteRepository: FavoriteRepository
    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var adManager: AdManager

    /**
     * Tag used for every ad-related log line in this screen.
     */
    private val adTag = "asdcvb325866699336699"

    private var rotateAnimator: ObjectAnimator? = null
    /**
     * True while the user drags the seek bar; the position collector skips its updates then, so
     * the thumb is not pulled back under the finger.
     */
    private var isSeekBarTracking = false
    /**
     * Last non-null song from the player; favorite toggling and the lyric re-parse on a duration
     * change both read it.
     */
    private var currentMusic: Music? = null
    /**
     * Cached result of the last favorite check or toggle, used to choose between add and remove.
     */
    private var isFavorite = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The setup order matters: the animators and the lyric adapter must exist before
        // observePlaybackState starts collecting. The first emissions can arrive at once and call
        // startRotation or submitList through null-safe calls, which would otherwise do nothing.
        setupRotateAnimation()
        setupGlowAnimation()
        setupClickListeners()
        setupSeekBar()
        setupLyricView()
        observePlaybackState()
        tryShowInterstitialAd()
    }

    private fun tryShowInterstitialAd() {
        // Returns before touching the ad manager if the SDK is not ready.
        if (!JiuJiuApp.isAdSdkReady()) {
            Timber.tag(adTag).w(" PlayerActivity - Ad SDK not initialized, skip interstitial ad")
            return
        }
        val interstitialId = adManager.interstitialId
        val canShowPlayerInterstitialAd = adManager.canShowPlayerInterstitialAd()
        // The interval is logged in whole minutes by integer division, so 300000 ms prints 5min
        // and 90000 ms prints 1min.
        Timber.tag(adTag).d(
            " PlayerActivity - tryShowInterstitialAd: adId=" + interstitialId + ", canShow=" +
                canShowPlayerInterstitialAd + ", interval=" +
                adManager.playerInterstitialIntervalMs / 60000 + "min"
        )
        // An ad is shown only when an ID is configured and the manager allows it; the two else
        // branches only log which condition failed.
        if (interstitialId.isNotEmpty() && canShowPlayerInterstitialAd) {
            Timber.tag(adTag).d(" PlayerActivity - Showing interstitial ad")
            adManager.showPlayerInterstitialAd(this, interstitialId) {
                Timber.tag(adTag).d(" PlayerActivity - Interstitial ad dismissed")
            }
        } else if (interstitialId.isEmpty()) {
            Timber.tag(adTag).w(" PlayerActivity - No interstitial ad ID")
        } else {
            Timber.tag(adTag).d(" PlayerActivity - canShowPlayerInterstitialAd=false, skip")
        }
    }

    private fun setupRotateAnimation() {
        // Turns the cover container one full turn every 20 seconds at constant speed, repeating
        // without end; it is only started by startRotation.
        rotateAnimator = ObjectAnimator.ofFloat(binding.coverContainer, "rotation", 0f, 360f).apply {
            duration = 20000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    private fun setupGlowAnimation() {
        // 发光动画：透明度在 0.3 到 0.8 之间呼吸
        glowAnimator = ObjectAnimator.ofFloat(binding.viewGlow, "alpha", 0.3f, 0.8f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }
    }

    /**
     * Declared after its setup method, but it is initialised to null at construction, so
     * setupGlowAnimation's assignment in onCreate is kept.
     */
    private var glowAnimator: ObjectAnimator? = null

    /**
     * A paused animator is resumed rather than started again, so the cover keeps its current angle
     * instead of jumping back to 0 degrees.
     */
    private fun startRotation() {
        rotateAnimator?.let {
            if (!it.isRunning) {
                it.start()
            } else if (it.isPaused) {
                it.resume()
            }
        }
        // 同时启动发光动画
        glowAnimator?.let {
            if (!it.isRunning) {
                it.start()
            } else if (it.isPaused) {
                it.resume()
            }
        }
    }

    private fun pauseRotation() {
        rotateAnimator?.pause()
        glowAnimator?.pause()
    }

    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener {
            finish()
        }

        binding.btnPlayPause.setOnClickListener {
            playerManager.togglePlayPause()
        }

        binding.btnPrev.setOnClickListener {
            playerManager.playPrevious()
        }

        binding.btnNext.setOnClickListener {
            playerManager.playNext()
        }

        binding.btnPlayMode.setOnClickListener {
            playerManager.cyclePlayMode()
            showPlayModeToast()
        }

        binding.btnFavorite.setOnClickListener {
            toggleFavorite()
        }

        // 歌词区域点击切换
        binding.layoutLyricPreview.setOnClickListener {
            toggleLyricView()
        }

        // 封面点击切换到歌词
        binding.ivCover.setOnClickListener {
            toggleLyricView()
        }

        // 收缩按钮点击
        binding.btnCollapseLyrics.setOnClickListener {
            toggleLyricView()
        }
    }

    private fun showPlayModeToast() {
        // Reads the mode after cyclePlayMode has run, so the toast names the newly selected mode.
        val modeText = when (playerManager.playMode.value) {
            PlayMode.SEQUENCE -> "顺序播放"
            PlayMode.SINGLE -> "单曲循环"
            PlayMode.RANDOM -> "随机播放"
        }
        Toast.makeText(this, modeText, Toast.LENGTH_SHORT).show()
    }

    private fun setupSeekBar() {
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // During a drag only the time label follows the thumb; the actual seek waits for
                // release.
                if (fromUser) {
                    binding.tvCurrentTime.text = LyricParser.formatTime(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeekBarTracking = true
            }

            // Progress is in milliseconds, because the duration collector sets max to the duration
            // in ms, so it can be passed to seekTo directly.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isSeekBarTracking = false
                seekBar?.let {
                    playerManager.seekTo(it.progress.toLong())
                }
            }
        })
    }

    private fun observePlaybackState() {
        // The collectors run in lifecycleScope from onCreate until the activity is destroyed;
        // collectLatest drops an unfinished block when a newer value arrives.
        lifecycleScope.launch {
            playerManager.currentMusic.collectLatest { music ->
                updateMusicInfo(music)
            }
        }

        lifecycleScope.launch {
            playerManager.isPlaying.collectLatest { isPlaying ->
                binding.ivPlayPause.setImageResource(
                    if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play
                )
                // The cover only spins while music plays and the cover page is visible; the lyric
                // page keeps it paused.
                if (isPlaying && !showingLyric) {
                    startRotation()
                } else {
                    pauseRotation()
                }
            }
        }

        lifecycleScope.launch {
            playerManager.duration.collectLatest { duration ->
                binding.seekBar.max = duration.toInt()
                binding.tvTotalTime.text = LyricParser.formatTime(duration)
                // 如果歌词需要基于duration分配时间，且duration刚获取到有效值，重新parse
                if (duration > 0 && lyricNeedsDuration) {
                    setupLyrics(currentMusic)
                }
            }
        }

        lifecycleScope.launch {
            playerManager.currentPosition.collectLatest { position ->
                if (!isSeekBarTracking) {
                    binding.seekBar.progress = position.toInt()
                    binding.tvCurrentTime.text = LyricParser.formatTime(position)

                    // 更新歌词高亮（预览 + 歌词页同步）
                    if (lyrics.isNotEmpty()) {
                        val newIndex = LyricParser.findCurrentLine(lyrics, position)
                        // Views are touched only when the highlighted line changes, not on every
                        // position tick.
                        if (newIndex != currentLyricIndex) {
                            currentLyricIndex = newIndex
                            updateLyricPreview(newIndex)
                            // 如果歌词页面正显示，更新歌词列表高亮
                            if (showingLyric) {
                                lyricAdapter?.setCurrentLine(newIndex)
                                if (newIndex >= 0) {
                                    binding.rvLyrics.smoothScrollToPosition(newIndex)
                                }
                            }
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            playerManager.playMode.collectLatest { mode ->
                updatePlayModeIcon(mode)
            }
        }
    }

    private fun updateMusicInfo(music: Music?) {
        // A null song is ignored, so the screen keeps showing the last song.
        music ?: return
        currentMusic = music
        // Reset so the first position tick of the new song always counts as a line change.
        currentLyricIndex = -1

        binding.tvSongName.text = music.name
        binding.tvArtist.text = music.artist

        if (music.cover.isNotEmpty()) {
            // 主封面
            binding.ivCover.load(music.cover) {
                placeholder(R.drawable.ic_music_note)
                error(R.drawable.ic_music_note)
                crossfade(true)
            }
            // 背景封面（模糊效果）
            binding.ivBgCover.load(music.cover) {
                crossfade(true)
                // The blur is applied only after the background image loads, and only on Android
                // 12 (API 31) or later, where RenderEffect exists. Older devices show the
                // background unblurred.
                listener(
                    onSuccess = { _, _ ->
                        // 对背景图应用模糊效果
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            binding.ivBgCover.setRenderEffect(
                                RenderEffect.createBlurEffect(50f, 50f, Shader.TileMode.CLAMP)
                            )
                        }
                    }
                )
            }
        } else {
            binding.ivCover.setImageResource(R.drawable.ic_music_note)
            // With no cover URL the background is cleared so the previous song's image does not
            // remain.
            binding.ivBgCover.setImageDrawable(null)
        }

        // 解析歌词
        setupLyrics(music)

        // 检查收藏状态
        checkFavoriteStatus(music)
    }

    /**
     * Parsed lyrics of the current song, read by the preview, the position collector and the
     * adapter's tap handler.
     */
    private var lyrics: List<LyricLine> = emptyList()
    /**
     * Index of the highlighted lyric line, or -1 before the first line or when there are no
     * lyrics.
     */
    private var currentLyricIndex = -1
    private var lyricAdapter: LyricAdapter? = null
    private var showingLyric = false  // 是否显示歌词页面
    private var lyricNeedsDuration = false  // 歌词是否基于duration分配时间

    /**
     * If the lyrics have no real timestamps and the duration is known, times are spread over the
     * duration by distributeTimes. Otherwise the parsed lines are used as they are, and
     * lyricNeedsDuration asks the duration collector to call this again later.
     */
    private fun setupLyrics(music: Music?) {
        val rawLyric = music?.lyric
        if (rawLyric.isNullOrEmpty()) {
            lyrics = emptyList()
            lyricNeedsDuration = false
            currentLyricIndex = -1
            lyricAdapter?.submitList(emptyList())
            updateLyricPreview(-1)
            return
        }

        val parsed = LyricParser.parse(rawLyric)
        lyricNeedsDuration = !LyricParser.hasRealTimestamps(parsed)
        lyrics = if (lyricNeedsDuration) {
            val dur = playerManager.duration.value
            if (dur > 0) LyricParser.distributeTimes(parsed, dur) else parsed
        } else {
            parsed
        }
        currentLyricIndex = -1

        lyricAdapter?.submitList(lyrics)
        updateLyricPreview(-1)
    }

    private fun setupLyricView() {
        // The bounds check keeps a tap from an older list from reading past the current lyrics
        // list after it has been replaced.
        lyricAdapter = LyricAdapter { index ->
            if (index in lyrics.indices) {
                playerManager.seekTo(lyrics[index].timeMs)
            }
        }
        binding.rvLyrics.apply {
            layoutManager = LinearLayoutManager(this@PlayerActivity)
            adapter = lyricAdapter
        }
        // 歌词RecyclerView点击也切换回来
        binding.rvLyrics.setOnClickListener {
            toggleLyricView()
        }
    }

    /**
     * Flips between the cover page and the full lyric page. Entering the lyric page jumps straight
     * to the current line without animation, while later line changes during playback scroll
     * smoothly.
     */
    private fun toggleLyricView() {
        showingLyric = !showingLyric
        if (showingLyric) {
            // 进入歌词页：隐藏封面，显示歌词列表 + 收缩按钮，隐藏预览框
            binding.coverContainer.visibility = android.view.View.GONE
            binding.rvLyrics.visibility = android.view.View.VISIBLE
            binding.btnCollapseLyrics.visibility = android.view.View.VISIBLE
            binding.layoutLyricPreview.visibility = android.view.View.GONE
            // 暂停旋转
            pauseRotation()
            // 滚动到当前歌词
            if (currentLyricIndex >= 0) {
                lyricAdapter?.setCurrentLine(currentLyricIndex)
                binding.rvLyrics.scrollToPosition(currentLyricIndex)
            }
        } else {
            // 回封面页：显示封面，隐藏歌词列表 + 收缩按钮，显示预览框
            binding.coverContainer.visibility = android.view.View.VISIBLE
            binding.rvLyrics.visibility = android.view.View.GONE
            binding.btnCollapseLyrics.visibility = android.view.View.GONE
            binding.layoutLyricPreview.visibility = android.view.View.VISIBLE
            // 继续旋转
            if (playerManager.isPlaying.value) {
                startRotation()
            }
        }
    }

    /**
     * With index -1 and a non-empty list, the previous line is empty, the centre shows the note
     * placeholder and the next line shows lyrics[0], so the first line is previewed before it
     * starts. At the last index the next line is empty.
     */
    private fun updateLyricPreview(currentIndex: Int) {
        if (lyrics.isEmpty()) {
            binding.tvLyricPrev.text = ""
            binding.tvLyricCurrent.text = "暂无歌词"
            binding.tvLyricNext.text = ""
            return
        }

        val prevText = if (currentIndex > 0) lyrics[currentIndex - 1].text else ""
        val currentText = if (currentIndex in lyrics.indices) lyrics[currentIndex].text else ""
        val nextText = if (currentIndex < lyrics.size - 1) lyrics[currentIndex + 1].text else ""

        binding.tvLyricPrev.text = prevText
        binding.tvLyricCurrent.text = currentText.takeIf { it.isNotEmpty() } ?: "♪ ♪ ♪"
        binding.tvLyricNext.text = nextText
    }

    private fun checkFavoriteStatus(music: Music) {
        lifecycleScope.launch {
            // 未登录
            val userId = userRepository.getCurrentUser().first()?.uid ?: return@launch

            // A failed check is shown as not favorite.
            favoriteRepository.checkFavorite(userId, music)
                .onSuccess { isFav ->
                    isFavorite = isFav
                    updateFavoriteIcon()
                }
                .onFailure {
                    isFavorite = false
                    updateFavoriteIcon()
                }
        }
    }

    private fun toggleFavorite() {
        val music = currentMusic ?: return

        lifecycleScope.launch {
            val userId = userRepository.getCurrentUser().first()?.uid
            if (userId == null) {
                Toast.makeText(this@PlayerActivity, "请先登录", Toast.LENGTH_SHORT).show()
                return@launch
            }

            // Chooses add or remove from the cached flag, and the flag and icon change only after
            // the repository call succeeds.
            if (!isFavorite) {
                favoriteRepository.addFavorite(userId, music)
                    .onSuccess {
                        isFavorite = true
                        updateFavoriteIcon()
                        Toast.makeText(this@PlayerActivity, "收藏成功", Toast.LENGTH_SHORT).show()
                    }
                    .onFailure {
                        Toast.makeText(this@PlayerActivity, "收藏失败", Toast.LENGTH_SHORT).show()
                    }
            } else {
                favoriteRepository.removeFavorite(userId, music)
                    .onSuccess {
                        isFavorite = false
                        updateFavoriteIcon()
                        Toast.makeText(this@PlayerActivity, "已取消收藏", Toast.LENGTH_SHORT).show()
                    }
                    .onFailure {
                        Toast.makeText(this@PlayerActivity, "取消收藏失败", Toast.LENGTH_SHORT).show()
                    }
            }
        }
    }

    private fun updateFavoriteIcon() {
        binding.ivFavorite.setImageResource(
            if (isFavorite) R.drawable.ic_favorite else R.drawable.ic_favorite_border
        )
        // 清除tint颜色，使用icon自身颜色
        binding.ivFavorite.imageTintList = null
    }

    private fun updatePlayModeIcon(mode: PlayMode) {
        val iconRes = when (mode) {
            PlayMode.SEQUENCE -> R.drawable.shunxubf
            PlayMode.SINGLE -> R.drawable.danquxunhuanbf
            PlayMode.RANDOM -> R.drawable.suijibf
        }
        binding.ivPlayMode.setImageResource(iconRes)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels and drops both endless animators so they stop driving the views once the
        // activity is gone.
        rotateAnimator?.cancel()
        rotateAnimator = null
        glowAnimator?.cancel()
        glowAnimator = null
    }

    companion object {
        /**
         * Starts the screen with no extras, since it reads everything it shows from the player
         * manager.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PlayerActivity::class.java))
        }
    }
}
