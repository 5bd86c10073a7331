/*
 * Shows a splash screen that races an ad load against the app config fetch, then opens
 * MainActivity exactly once. onCreate starts both paths. A fallback runnable is posted on the main
 * handler, and whichever path wins can cancel or reschedule it: a loaded ad removes it, and a
 * custom splash image may swap it for a 1-second delay or a visible countdown. Every exit route
 * funnels into navigateToMain. The hasNavigated flag there makes repeated calls from callbacks,
 * timers and clicks harmless.
 */
package yy.jiujiu.me.presentation.splash

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope

import coil.load

import dagger.hilt.android.AndroidEntryPoint

import io.dcloud.ads.core.entry.SplashConfig
import io.dcloud.ads.core.v2.splash.DCSplashAd
import io.dcloud.ads.core.v2.splash.DCSplashAdListener
import io.dcloud.ads.core.v2.splash.DCSplashAdLoadListener

import javax.inject.Inject

import kotlinx.coroutines.launch

import org.json.JSONArray

import timber.log.Timber

import yy.jiujiu.me.JiuJiuApp
import yy.jiujiu.me.databinding.ActivitySplashBinding
import yy.jiujiu.me.presentation.main.MainActivity
import yy.jiujiu.me.util.AdManager
import yy.jiujiu.me.util.AppConfigManager

/**
 * Hilt injects adManager and appConfigManager before onCreate runs, so both lateinit fields are
 * usable from onCreate onward.
 */
@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {

    @Inject
    lateinit var adManager: AdManager

    @Inject
    lateinit var appConfigManager: AppConfigManager

    private lateinit var binding: ActivitySplashBinding

    /**
     * Tag used for every Timber log line in this screen.
     */
    private val adTag = "asdcvb325866699336699"

    /**
     * Bound to the main looper, so the posted navigation runs on the UI thread and may touch views
     * and start activities.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Set on the first navigateToMain call; any later call returns at once, so MainActivity is
     * started only one time.
     */
    private var hasNavigated = false

    private var countDownTimer: CountDownTimer? = null

    private var splashAd: DCSplashAd? = null

    /**
     * Written by the ad load callback and read by the config path. This lets the config path skip
     * its countdown or delay when an ad is already showing.
     */
    private var adLoaded = false

    /** 未加载到广告时的最大等待时间（5秒后直接跳转首页） */
    private val maxAdWaitTime = 5_000L

    /**
     * A single shared instance, so removeCallbacks(navigateRunnable) can cancel exactly this
     * pending fallback without touching other posts.
     */
    private val navigateRunnable = Runnable { navigateToMain() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Edge-to-edge
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT

        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        Timber.tag(adTag).d("SplashActivity - onCreate")

        // 尝试加载广告
        tryLoadSplashAd()

        // 同时获取应用配置（用于自定义开屏和 fallback）
        loadAppConfig()
    }

    /**
     * 尝试加载开屏广告
     */
    private fun tryLoadSplashAd() {
        // When the SDK is not ready, no ad is created and only the 5-second fallback is armed.
        // loadAppConfig may later shorten it to 3 seconds or replace it.
        if (!JiuJiuApp.isAdSdkReady()) {
            Timber.tag(adTag).d("SplashActivity - Ad SDK not ready, skip splash ad")
            handler.postDelayed(navigateRunnable, maxAdWaitTime)
            return
        }

        val splashAdId = adManager.splashAdId
        Timber.tag(adTag).d("SplashActivity - Loading splash ad, splashAdId=$splashAdId")

        // 开启保底超时跳转
        handler.postDelayed(navigateRunnable, maxAdWaitTime)

        // 获取屏幕尺寸
        val displayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        Timber.tag(adTag).d("SplashActivity - Screen: ${width}x${height}")

        // 创建广告实例
        splashAd = DCSplashAd(this)

        // 配置广告参数
        val config = SplashConfig.Builder()
            .width(width)
            .height(height / 5 * 4)  // 高度为屏幕的4/5
            .build()

        // 设置广告监听
        splashAd?.setSplashAdListener(object : DCSplashAdListener {
            override fun onShow() {
                Timber.tag(adTag).d("SplashActivity - Splash ad onShow")
                // 广告展示后，隐藏自定义倒计时
                binding.tvCountdown.visibility = View.GONE
                // Stops the custom countdown, which removes one of the navigation sources. After
                // this, leaving the screen relies on the ad's own callbacks.
                countDownTimer?.cancel()
            }

            override fun onClick() {
                Timber.tag(adTag).d("SplashActivity - Splash ad onClick")
            }

            override fun onVideoPlayEnd() {
                Timber.tag(adTag).d("SplashActivity - Splash ad onVideoPlayEnd")
                navigateToMain()
            }

            override fun onSkip() {
                Timber.tag(adTag).d("SplashActivity - Splash ad onSkip")
                // Clears every pending post, including the fallback, before navigating.
                // navigateToMain repeats this cleanup.
                handler.removeCallbacksAndMessages(null)
                countDownTimer?.cancel()
                navigateToMain()
            }

            override fun onClose() {
                Timber.tag(adTag).d("SplashActivity - Splash ad onClose")
                navigateToMain()
            }

            override fun onShowError(code: Int, msg: String) {
                Timber.tag(adTag).e("SplashActivity - Splash ad onShowError: code=$code, msg=$msg")
                // 广告展示出错，直接跳转首页
                navigateToMain()
            }
        })

        // 加载广告
        Timber.tag(adTag).d("SplashActivity - Loading splash ad...")
        splashAd?.load(config, object : DCSplashAdLoadListener {
            override fun onSplashAdLoad() {
                Timber.tag(adTag).d("SplashActivity - Splash ad loaded, showing...")
                adLoaded = true

                // 取消保底跳转和自定义倒计时
                handler.removeCallbacks(navigateRunnable)
                countDownTimer?.cancel()

                // 隐藏自定义倒计时
                binding.tvCountdown.visibility = View.GONE

                // 显示广告容器并展示广告
                binding.splashAdContainer.visibility = View.VISIBLE
                splashAd?.showIn(binding.splashAdContainer)
            }

            override fun redBag(view: View?, params: FrameLayout.LayoutParams?) {
                Timber.tag(adTag).d("SplashActivity - redBag")
            }

            // Nothing is scheduled here on purpose. The fallback posted earlier, or its
            // replacement from loadAppConfig, still ends the screen.
            override fun onError(code: Int, msg: String, extra: JSONArray?) {
                Timber.tag(adTag).e("SplashActivity - Splash ad load error: code=$code, msg=$msg, details=$extra")
                // 广告加载失败，由保底超时跳转
            }
        })
    }

    /**
     * 获取应用配置并显示自定义开屏
     */
    private fun loadAppConfig() {
        // Runs alongside the ad load, so either callback may finish first. The adLoaded checks
        // below and in showCustomSplashBackground handle both orders.
        lifecycleScope.launch {
            try {
                val success = appConfigManager.fetchAppConfig()
                if (success) {
                    val splashItem = appConfigManager.splashItem
                    if (!splashItem?.url.isNullOrBlank()) {
                        // 有自定义开屏，显示背景图
                        showCustomSplashBackground(splashItem?.url)
                        // Skips the 3-second rescheduling below. The custom splash path manages
                        // its own timing instead.
                        return@launch
                    }
                }
            } catch (e: Exception) {
                Timber.tag(adTag).e(e, "SplashActivity - Failed to load app config")
            }

            // 没有自定义开屏且没有加载到广告、广告 SDK 未就绪时，改为 3 秒后跳转
            if (!adLoaded && !JiuJiuApp.isAdSdkReady()) {
                handler.removeCallbacks(navigateRunnable)
                handler.postDelayed(navigateRunnable, 3000)
            }
        }
    }

    /**
     * 显示自定义开屏背景图
     */
    private fun showCustomSplashBackground(imageUrl: String?) {
        Timber.tag(adTag).d("SplashActivity - showCustomSplash: $imageUrl")

        // 加载自定义背景图
        binding.ivSplashImage.load(imageUrl) {
            crossfade(true)
        }

        // 如果已经加载到开屏广告，不启动自定义倒计时
        if (adLoaded) {
            Timber.tag(adTag).d("SplashActivity - Ad already loaded, skip custom countdown")
            return
        }

        // 获取配置的倒计时时长
        val countdownSeconds = appConfigManager.getSplashCountdownSeconds()
        // Zero or a negative value leaves whatever fallback is already pending, so the screen
        // still leaves after the original delay.
        if (countdownSeconds <= 0) {
            Timber.tag(adTag).d("SplashActivity - Custom countdown=$countdownSeconds, no countdown")
            return
        }

        if (countdownSeconds == 1) {
            // 倒计时 1 秒，直接延迟 1 秒跳过
            binding.tvCountdown.visibility = View.GONE
            handler.removeCallbacks(navigateRunnable)
            // Replaces the fallback so the screen leaves about 1 second after the config arrives,
            // with no visible counter.
            handler.postDelayed(navigateRunnable, 1000)
        } else {
            // 显示倒计时
            binding.tvCountdown.visibility = View.VISIBLE
            binding.tvCountdown.text = "跳过 ${countdownSeconds}s"

            // Tapping the label navigates at once. Any pending fallback and the timer are
            // cancelled first.
            binding.tvCountdown.setOnClickListener {
                countDownTimer?.cancel()
                handler.removeCallbacksAndMessages(null)
                navigateToMain()
            }

            // 移除之前的保底跳转，改用精确倒计时
            handler.removeCallbacks(navigateRunnable)
            // For 3 seconds this runs 3000 ms with a 1000 ms tick. Ticks truncate, so 2,980 ms
            // left shows "跳过 2s". onFinish then navigates.
            countDownTimer = object : CountDownTimer(countdownSeconds * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    val seconds = (millisUntilFinished / 1000).toInt()
                    binding.tvCountdown.text = "跳过 ${seconds}s"
                }

                override fun onFinish() {
                    navigateToMain()
                }
            }.start()
        }
    }

    /**
     * 跳转到主页
     * 使用 FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK 避免开屏页面出现在返回栈
     */
    private fun navigateToMain() {
        if (hasNavigated) return
        hasNavigated = true

        Timber.tag(adTag).d("SplashActivity - Navigating to MainActivity")

        // 清理资源
        handler.removeCallbacksAndMessages(null)
        countDownTimer?.cancel()

        // 跳转到主页并清除任务栈
        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TASK together with NEW_TASK empties the task, so back from MainActivity does
            // not return to this screen.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        // overridePendingTransition is called after startActivity and finish so the switch happens
        // with no animation.
        finish()

        // 禁用过渡动画
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending navigation and the timer so neither fires after the activity is gone, for
        // example if it is destroyed before navigating.
        handler.removeCallbacksAndMessages(null)
        countDownTimer?.cancel()
        countDownTimer = null
        splashAd = null
    }

    /**
     * super is not called, so the back key does nothing while the splash is up.
     */
    override fun onBackPressed() {
        // 禁用返回键
    }
}
