/*
 * Serves as the main screen: bottom navigation between fragments plus a floating mini player that
 * mirrors playback from MusicPlayerManager. onCreate inflates the layout, asks for runtime
 * permissions, wires navigation and player controls, starts flow collectors, then starts the
 * player service, restores the last track and launches user-refresh and config checks in
 * lifecycleScope. Visibility of the mini player is decided jointly by the destination listener and
 * the currentMusic collector through the shared isOnMinePage flag. The cover animator is created
 * before the collectors start and is released in onDestroy.
 */
package yy.jiujiu.me.presentation.main

import android.Manifest
import android.animation.ObjectAnimator
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import coil.load
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber
import yy.jiujiu.me.R
import yy.jiujiu.me.databinding.ActivityMainBinding
import yy.jiujiu.me.domain.repository.UserRepository
import yy.jiujiu.me.presentation.player.PlayerActivity
import yy.jiujiu.me.service.player.MusicPlayerManager
import yy.jiujiu.me.service.player.MusicPlayerService
import yy.jiujiu.me.util.AppConfigManager
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var playerManager: MusicPlayerManager

    @Inject
    lateinit var appConfigManager: AppConfigManager

    private lateinit var binding: ActivityMainBinding

    private var coverRotateAnimator: ObjectAnimator? = null
    /**
     * Set by the destination listener and read by the currentMusic collector; without it a new
     * track arriving while the mine page is shown would make the hidden mini player visible again.
     */
    private var isOnMinePage = false

    /**
     * One launcher serves both the notification and Bluetooth requests; it is registered as a
     * field initializer because registration must happen before the activity reaches STARTED. A
     * grant is only logged and a denial does nothing.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            Timber.d("Notification permission granted")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 启用边到边模式
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // binding must be assigned here, before any setup or observer method below reads it.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 请求通知权限（Android 13+）
        requestNotificationPermission()

        // 请求蓝牙权限（Android 12+）
        requestBluetoothPermission()

        setupNavigation()
        // Runs before observePlaybackState so the animator exists when the isPlaying collector
        // first calls start or pause; otherwise the null-safe calls would silently skip the
        // rotation.
        setupFloatingPlayer()
        observePlaybackState()

        // 启动播放器服务
        MusicPlayerService.start(this)

        // 恢复上次播放的音乐
        playerManager.restoreLastPlayedMusic()

        // 自动刷新用户信息（如果已登录）
        refreshUserInfo()

        // 检查应用配置（更新和公告）
        checkAppConfig()
    }

    /**
     * 检查应用配置（版本更新和公告）
     */
    private fun checkAppConfig() {
        // The coroutine is tied to the activity lifecycle and is cancelled on destroy. A failed
        // fetch stops here; an available update shows only the update dialog; otherwise the
        // announcement check runs. Any exception is only logged.
        lifecycleScope.launch {
            try {
                // 获取应用配置
                val success = appConfigManager.fetchAppConfig()
                if (!success) {
                    Timber.w("Failed to fetch app config")
                    return@launch
                }

                // 检查是否需要更新
                if (appConfigManager.isUpdateAvailable(this@MainActivity)) {
                    Timber.d("Update available, showing update dialog")
                    appConfigManager.showUpdateDialog(this@MainActivity, onUpdate = {
                    })
                    return@launch // 如果有更新，先显示更新对话框，不显示公告
                }

                // 没有更新时，才检查并显示公告
                showAnnouncementIfNeeded()

            } catch (e: Exception) {
                Timber.e(e, "Error checking app config")
            }
        }
    }

    /**
     * 显示公告对话框（如果需要）
     */
    private fun showAnnouncementIfNeeded() {
        if (appConfigManager.shouldShowAnnouncement(this)) {
            Timber.d("Showing announcement dialog")
            // The announcement is marked dismissed only when the user picks "dismiss forever", so
            // it shows again on later starts until then.
            appConfigManager.showAnnouncementDialog(this, onDismissForever = {
                appConfigManager.dismissAnnouncement(this)
            })
        }
    }

    /**
     * 刷新用户信息
     * 在应用启动时自动调用，同步最新的用户资料
     */
    private fun refreshUserInfo() {
        lifecycleScope.launch {
            try {
                // first() takes a single snapshot of the stored user; with no user nothing is
                // refreshed. A failed verifyLogin result becomes false through getOrDefault, so
                // network errors also skip the refresh.
                val currentUser = userRepository.getCurrentUser().first()
                if (currentUser != null) {
                    val isVerified = userRepository.verifyLogin().getOrDefault(false)
                    if (!isVerified) {
                        Timber.d("Login state invalid or unverifiable, skip refresh")
                        return@launch
                    }

                    Timber.d("Refreshing user info for uid: ${currentUser.uid}")
                    // 从服务器获取最新的用户信息
                    userRepository.getUserInfo(currentUser.uid)
                        .onSuccess { updatedUser ->
                            val latestUser = userRepository.getCurrentUser().first()
                            // The stored user is read again after the request because the account
                            // may have changed while it was in flight. Example: refresh starts for
                            // uid A, uid B logs in before the response, latest uid B differs from
                            // A, so A's data is discarded instead of overwriting B.
                            if (latestUser?.uid != currentUser.uid) {
                                return@onSuccess
                            }
                            userRepository.saveUser(updatedUser)
                            Timber.d("User info refreshed: ${updatedUser.nickname}")
                        }
                        .onFailure { error ->
                            Timber.e(error, "Failed to refresh user info")
                        }
                }
            } catch (e: Exception) {
                Timber.e(e, "Error refreshing user info")
            }
        }
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS exists only from API 33 (TIRAMISU); older versions skip both the
        // check and the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    private fun requestBluetoothPermission() {
        // Android 12+ 需要请求 BLUETOOTH_CONNECT 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT)
            }
        }
    }

    private fun setupNavigation() {
        // The cast assumes nav_host_fragment in the inflated layout is a NavHostFragment; it needs
        // setContentView to have run first.
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController

        // 连接底部导航
        binding.bottomNavigation.setupWithNavController(navController)

        // 监听导航变化，控制全局播放器的显示/隐藏
        navController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                // Only the mine page hides the player. Other destinations show it only when a
                // track is loaded and otherwise leave the visibility unchanged, relying on the
                // currentMusic collector to hide it when the track is null.
                R.id.nav_mine -> {
                    // 我的页面隐藏全局播放器
                    isOnMinePage = true
                    binding.floatingPlayer.root.visibility = View.GONE
                }
                else -> {
                    // 其他页面显示播放器（如果有正在播放的音乐）
                    isOnMinePage = false
                    if (playerManager.currentMusic.value != null) {
                        binding.floatingPlayer.root.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun setupFloatingPlayer() {
        // 设置封面旋转动画
        coverRotateAnimator = ObjectAnimator.ofFloat(
            binding.floatingPlayer.ivCover,
            "rotation",
            0f,
            360f
        ).apply {
            duration = 10000 // 10秒旋转一圈
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }

        // 点击悬浮播放器跳转到完整播放详情页
        binding.floatingPlayer.root.setOnClickListener {
            PlayerActivity.start(this)
        }

        // 播放/暂停按钮
        binding.floatingPlayer.btnPlayPause.setOnClickListener {
            playerManager.togglePlayPause()
        }

        // 下一首按钮
        binding.floatingPlayer.btnNext.setOnClickListener {
            playerManager.playNext()
        }
    }

    private fun observePlaybackState() {
        // 观察当前播放的音乐
        lifecycleScope.launch {
            // collectLatest cancels work for an older value when a new track arrives. An empty
            // cover string sets the placeholder directly instead of calling load; a failed load
            // also falls back to the same icon.
            playerManager.currentMusic.collectLatest { music ->
                if (music != null) {
                    // 如果不在我的页面，显示播放器
                    if (!isOnMinePage) {
                        binding.floatingPlayer.root.visibility = View.VISIBLE
                    }
                    binding.floatingPlayer.tvSongName.text = music.name
                    binding.floatingPlayer.tvArtist.text = music.artist

                    // 加载封面
                    if (music.cover.isNotEmpty()) {
                        binding.floatingPlayer.ivCover.load(music.cover) {
                            placeholder(R.drawable.ic_music_note)
                            error(R.drawable.ic_music_note)
                        }
                    } else {
                        binding.floatingPlayer.ivCover.setImageResource(R.drawable.ic_music_note)
                    }
                } else {
                    // 没有播放音乐时隐藏悬浮播放器
                    binding.floatingPlayer.root.visibility = View.GONE
                }
            }
        }

        // 观察播放状态
        lifecycleScope.launch {
            // The icon and rotation follow every change of isPlaying, so rotation stays in step
            // with taps on btnPlayPause.
            playerManager.isPlaying.collectLatest { isPlaying ->
                // 更新播放/暂停按钮图标
                binding.floatingPlayer.ivPlayPause.setImageResource(
                    if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play
                )

                // 播放时开始旋转，暂停时停止旋转
                if (isPlaying) {
                    startCoverRotation()
                } else {
                    pauseCoverRotation()
                }
            }
        }

        // 观察播放进度
        lifecycleScope.launch {
            // Bar width is position divided by duration times the player width. Example: position
            // 30000, duration 120000, root width 800 px gives 0.25 × 800 = 200 px. A duration of 0
            // or less is skipped to avoid dividing by zero. Duration is read as a snapshot, so the
            // bar updates only when position emits, and a root not yet laid out has width 0.
            playerManager.currentPosition.collectLatest { position ->
                val duration = playerManager.duration.value
                if (duration > 0) {
                    val progress = (position.toFloat() / duration.toFloat())
                    val width = (progress * binding.floatingPlayer.root.width).toInt()
                    val layoutParams = binding.floatingPlayer.viewProgress.layoutParams
                    layoutParams.width = width
                    binding.floatingPlayer.viewProgress.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * 启动封面旋转动画
     */
    private fun startCoverRotation() {
        // A never-started animator is started from angle 0; a paused one is resumed so the cover
        // continues from where it stopped instead of jumping back.
        coverRotateAnimator?.let { animator ->
            if (!animator.isRunning) {
                animator.start()
            } else if (animator.isPaused) {
                animator.resume()
            }
        }
    }

    /**
     * 暂停封面旋转动画
     */
    private fun pauseCoverRotation() {
        // pause keeps the current angle so a later resume continues smoothly.
        coverRotateAnimator?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the infinite repeat, and dropping the reference keeps the animator,
        // which holds the cover view, from outliving the activity.
        coverRotateAnimator?.cancel()
        coverRotateAnimator = null
    }

    override fun onResume() {
        super.onResume()
        // 检查是否有待安装的 APK
        appConfigManager.checkAndInstallPendingApk(this)
    }
}
