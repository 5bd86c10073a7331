/*
 * Fetches ad settings from AdRepository on a background coroutine, keeps them in memory fields and
 * in the ad_prefs SharedPreferences file, and serves them through getters that read the memory
 * copy first and fall back to prefs when it is empty or not positive. Three placements, the search
 * reward video and the mine and player interstitials, are each gated by a minimum interval
 * measured from a last-shown time kept in prefs. Each of the three show methods checks its gate,
 * builds a new DCloud ad for the given activity, sets its listener, loads it and shows it from the
 * load callback. Each records the time on onShow and calls onDismissed when blocked, closed or
 * failing. loadAdConfig has to succeed in this process before preloadInterstitialAdIfNeeded does
 * anything, since only loadAdConfig sets the preload id; that preloaded ad is handed out through
 * getPreloadedInterstitialAd rather than used by the show methods.
 */
package yy.jiujiu.me.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import io.dcloud.ads.core.entry.DCloudAdSlot
import io.dcloud.ads.core.v2.interstitial.DCInterstitialAd
import io.dcloud.ads.core.v2.interstitial.DCInterstitialAdListener
import io.dcloud.ads.core.v2.interstitial.DCInterstitialAdLoadListener
import io.dcloud.ads.core.v2.reward.DCRewardAd
import io.dcloud.ads.core.v2.reward.DCRewardAdListener
import io.dcloud.ads.core.v2.reward.DCRewardAdLoadListener
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import yy.jiujiu.me.domain.model.AdConfig
import yy.jiujiu.me.domain.repository.AdRepository

/**
 * 广告管理器
 * 广告配置从服务器获取并存储
 */
@Singleton
class AdManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val adRepository: AdRepository
) {
    /**
     * All keys live in the one ad_prefs file. The three last_*_time keys hold the wall-clock
     * millis of each placement's last onShow and are written only by the record methods;
     * saveAdConfig writes every other key together in one edit.
     */
    companion object {
        private const val TAG = "asdcvb325866699336699"
        private const val PREFS_NAME = "ad_prefs"
        private const val KEY_REWARD_VIDEO_ID = "reward_video_id"
        private const val KEY_INTERSTITIAL_ID = "interstitial_id"
        private const val KEY_FEED_AD_ID = "feed_ad_id"
        private const val KEY_SPLASH_AD_ID = "splash_ad_id"
        private const val KEY_SEARCH_REWARD_INTERVAL = "search_reward_interval"
        private const val KEY_MINE_INTERSTITIAL_INTERVAL = "mine_interstitial_interval"
        private const val KEY_PLAYER_INTERSTITIAL_INTERVAL = "player_interstitial_interval"
        private const val KEY_LAST_SEARCH_REWARD_TIME = "last_search_reward_time"
        private const val KEY_LAST_MINE_INTERSTITIAL_TIME = "last_mine_interstitial_time"
        private const val KEY_LAST_PLAYER_INTERSTITIAL_TIME = "last_player_interstitial_time"
        private const val KEY_APPID = "ad_appid"
        private const val KEY_LMID = "ad_lmid"
        private const val KEY_HAS_AD_CONFIG = "has_ad_config"

        // 默认间隔：搜索/我的3小时，播放页20分钟
        private const val DEFAULT_SEARCH_REWARD_INTERVAL_MS = 3 * 60 * 60 * 1000L
        /**
         * 3 * 60 * 60 * 1000L = 10,800,000 ms; the Long factor makes the product a Long. These
         * defaults apply only while the interval key has never been saved.
         */
        private const val DEFAULT_MINE_INTERSTITIAL_INTERVAL_MS = 3 * 60 * 60 * 1000L
        /**
         * 20 * 60 * 1000L = 1,200,000 ms, the fallback gap for the player placement.
         */
        private const val DEFAULT_PLAYER_INTERSTITIAL_INTERVAL_MS = 20 * 60 * 1000L
    }

    /**
     * Lazy, so the file is opened on first use rather than at injection; it uses the application
     * context, so the singleton holds no activity.
     */
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later loadAdConfig calls
     * still run; Dispatchers.IO means loadAdConfig's callback runs on a background thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // 广告实例缓存
    private var rewardAd: DCRewardAd? = null
    /**
     * Set only by preloadInterstitialAd and replaced by each call to it.
     */
    private var interstitialAd: DCInterstitialAd? = null
    /**
     * Read together with the flag below. Null with false means nothing is in flight. Non-null with
     * false means it is loading, or it was closed or failed to show. Non-null with true means it
     * is loaded. After onClose the instance stays non-null, so no new preload starts until
     * resetPreloadedInterstitialAd clears it.
     */
    private var preloadedInterstitialAd: DCInterstitialAd? = null
    private var isPreloadedInterstitialAdLoaded = false

    // 从服务器加载的配置缓存
    private var _rewardVideoId: String = ""
    /**
     * An empty string in these id fields means no fetch has set it in this process; the public
     * getters then read prefs instead.
     */
    private var _interstitialId: String = ""
    private var _feedAdId: String = ""
    private var _splashAdId: String = ""
    // 0 until a fetch: the interval getters then read the intervals saved by an earlier run.
    private var _searchRewardIntervalMs: Long = 0L
    private var _mineInterstitialIntervalMs: Long = 0L
    private var _playerInterstitialIntervalMs: Long = 0L
    /**
     * Filled only by saveAdConfig; canInitializeAd and the getSaved methods skip these and read
     * prefs directly.
     */
    private var _appid: String = ""
    private var _lmid: String = ""

    // 预加载广告配置
    private var preloadAdId: String = ""

    /**
     * Example: in a fresh process with a saved id, this returns the prefs value; after a fetch it
     * returns the memory copy. If the server sent an empty id, memory is empty and prefs holds
     * that same empty string, so the result is "".
     */
    val rewardVideoId: String
        get() = if (_rewardVideoId.isEmpty()) prefs.getString(KEY_REWARD_VIDEO_ID, "") ?: "" else _rewardVideoId

    val interstitialId: String
        get() = if (_interstitialId.isEmpty()) prefs.getString(KEY_INTERSTITIAL_ID, "") ?: "" else _interstitialId

    val feedAdId: String
        get() = if (_feedAdId.isEmpty()) prefs.getString(KEY_FEED_AD_ID, "") ?: "" else _feedAdId

    val splashAdId: String
        get() = if (_splashAdId.isEmpty()) prefs.getString(KEY_SPLASH_AD_ID, "") ?: "" else _splashAdId

    /**
     * Unlike getSavedAppid, this prefers the in-memory value when one has been fetched.
     */
    val appid: String
        get() = if (_appid.isEmpty()) prefs.getString(KEY_APPID, "") ?: "" else _appid

    val lmid: String
        get() = if (_lmid.isEmpty()) prefs.getString(KEY_LMID, "") ?: "" else _lmid

    /**
     * Same pattern as the id getters, but "missing" here means not positive rather than empty.
     */
    val searchRewardIntervalMs: Long
        get() {
            val memory = _searchRewardIntervalMs
            // Falls back to prefs only when the in-memory value is zero or negative. The field
            // starts at zero, so before any fetch this returns the saved value or the default.
            return if (memory > 0) memory else prefs.getLong(KEY_SEARCH_REWARD_INTERVAL, DEFAULT_SEARCH_REWARD_INTERVAL_MS)
        }

    /**
     * Mirrors searchRewardIntervalMs with the mine key and its three-hour default.
     */
    val mineInterstitialIntervalMs: Long
        get() {
            val memory = _mineInterstitialIntervalMs
            return if (memory > 0) memory else prefs.getLong(KEY_MINE_INTERSTITIAL_INTERVAL, DEFAULT_MINE_INTERSTITIAL_INTERVAL_MS)
        }

    /**
     * Mirrors searchRewardIntervalMs with the player key and its twenty-minute default.
     */
    val playerInterstitialIntervalMs: Long
        get() {
            val memory = _playerInterstitialIntervalMs
            return if (memory > 0) memory else prefs.getLong(KEY_PLAYER_INTERSTITIAL_INTERVAL, DEFAULT_PLAYER_INTERSTITIAL_INTERVAL_MS)
        }

    // ==================== 启动广告配置 ====================

    /**
     * 是否是首次启动（未获取过广告配置）
     */
    fun isFirstLaunch(): Boolean {
        // Only saveAdConfig sets this flag, and nothing here clears it. So this stays true across
        // restarts until one fetch succeeds, then stays false.
        val hasConfig = prefs.getBoolean(KEY_HAS_AD_CONFIG, false)
        Timber.tag(TAG).d("isFirstLaunch: hasConfig=$hasConfig, result=${!hasConfig}")
        return !hasConfig
    }

    /**
     * 检查当前是否可以初始化广告SDK
     * 检查本地存储的appid和lmid（如果之前已获取过配置）
     */
    fun canInitializeAd(): Boolean {
        // Reads prefs, not the memory fields. apply updates the in-memory SharedPreferences at
        // once, so a fetch that has just saved is already visible here.
        val savedAppid = prefs.getString(KEY_APPID, "") ?: ""
        val savedLmid = prefs.getString(KEY_LMID, "") ?: ""
        val canInit = savedAppid.isNotEmpty() && savedLmid.isNotEmpty()
        Timber.tag(TAG).d("canInitializeAd: appid=$savedAppid, lmid=$savedLmid, result=$canInit")
        return canInit
    }

    /**
     * 获取保存的appid
     */
    fun getSavedAppid(): String {
        // Empty when no fetch has saved an appid or when the server sent an empty one.
        return prefs.getString(KEY_APPID, "") ?: ""
    }

    /**
     * 获取保存的lmid
     */
    fun getSavedLmid(): String {
        return prefs.getString(KEY_LMID, "") ?: ""
    }

    // ==================== 从服务器加载配置 ====================

    /**
     * 获取并加载广告配置
     */
    fun loadAdConfig(onConfigLoaded: ((success: Boolean) -> Unit)? = null) {
        // Returns at once; the fetch runs in scope. onConfigLoaded gets true after the config is
        // saved and preloadAdId is set, or false on a failed Result or an exception. It runs on a
        // background thread, so a caller touching views has to switch to the main thread.
        Timber.tag(TAG).d("loadAdConfig - Starting to fetch ad config from server")
        scope.launch {
            try {
                Timber.tag(TAG).d("loadAdConfig - Calling adRepository.getAdConfig()")
                // A failure can arrive either as a failed Result or as a thrown exception; both
                // paths end in onConfigLoaded(false).
                val result = adRepository.getAdConfig()
                result.onSuccess { config ->
                    Timber.tag(TAG).d("loadAdConfig - API Success!")
                    Timber.tag(TAG).d("loadAdConfig - reward=${config.rewardVideoId}, interstitial=${config.interstitialId}, feed=${config.feedAdId}")
                    Timber.tag(TAG).d("loadAdConfig - appid=${config.appid}, lmid=${config.lmid}")
                    // Integer division on Long values: 5,400,000 ms logs as 1h, and 90,000 ms logs
                    // as 1min.
                    Timber.tag(TAG).d("loadAdConfig - intervals: search=${config.searchRewardIntervalMs/3600000}h, mine=${config.mineInterstitialIntervalMs/3600000}h, player=${config.playerInterstitialIntervalMs/60000}min")

                    // Saved before the callback, so code reacting to true reads the new values
                    // through the getters.
                    saveAdConfig(config)
                    Timber.tag(TAG).d("loadAdConfig - Config saved to prefs")

                    // Only a successful fetch in this process sets this. An interstitial id saved
                    // in prefs by an earlier run is not used for preloading.
                    preloadAdId = config.interstitialId
                    onConfigLoaded?.invoke(true)
                }.onFailure { error ->
                    Timber.tag(TAG).e("loadAdConfig - Failed: ${error.message}")
                    error.printStackTrace()
                    onConfigLoaded?.invoke(false)
                }
            } catch (e: Exception) {
                // Also catches exceptions thrown inside the onSuccess block, not only those from
                // getAdConfig.
                Timber.tag(TAG).e("loadAdConfig - Exception: ${e.message}")
                e.printStackTrace()
                onConfigLoaded?.invoke(false)
            }
        }
    }

    // ==================== 预加载插屏广告 ====================

    /**
     * 预加载插屏广告（只有有广告ID且未预加载时才预加载）
     */
    fun preloadInterstitialAdIfNeeded(activity: Activity) {
        // All three must hold. Example: after a load and onClose, the instance is still non-null,
        // so this call does nothing until resetPreloadedInterstitialAd runs.
        if (preloadAdId.isNotEmpty() && !isPreloadedInterstitialAdLoaded && preloadedInterstitialAd == null) {
            Timber.d("[$TAG] preloadInterstitialAdIfNeeded - Preloading interstitial ad: $preloadAdId")
            // Bound to the activity passed in, the first one to call after a fetch.
            preloadedInterstitialAd = DCInterstitialAd(activity)
            // This listener writes no last-shown time, so showing the preloaded ad does not move
            // any placement's interval.
            preloadedInterstitialAd?.setInterstitialAdListener(object : DCInterstitialAdListener {
                override fun onShow() {
                    Timber.d("[$TAG] Preloaded interstitial - onShow")
                }
                override fun onClick() {
                    Timber.d("[$TAG] Preloaded interstitial - onClick")
                }
                override fun onVideoPlayEnd() {
                    Timber.d("[$TAG] Preloaded interstitial - onVideoPlayEnd")
                }
                override fun onSkip() {
                    Timber.d("[$TAG] Preloaded interstitial - onSkip")
                }
                override fun onClose() {
                    Timber.d("[$TAG] Preloaded interstitial - onClose")
                    // Only the flag is cleared; the instance is kept, which blocks a new preload
                    // as noted above.
                    isPreloadedInterstitialAdLoaded = false
                }
                override fun onShowError(code: Int, msg: String) {
                    Timber.e("[$TAG] Preloaded interstitial - onShowError: code=$code, msg=$msg")
                    isPreloadedInterstitialAdLoaded = false
                }
            })
            // Uses the id captured at fetch time, not the interstitialId getter.
            val adSlot = DCloudAdSlot.Builder().adpid(preloadAdId).build()
            preloadedInterstitialAd?.load(adSlot, object : DCInterstitialAdLoadListener {
                override fun onInterstitialAdLoad() {
                    Timber.d("[$TAG] Preloaded interstitial - loaded successfully")
                    isPreloadedInterstitialAdLoaded = true
                }
                override fun onError(code: Int, msg: String, details: JSONArray) {
                    Timber.e("[$TAG] Preloaded interstitial - load error: code=$code, msg=$msg")
                    // Both are cleared here, unlike onClose, so the next
                    // preloadInterstitialAdIfNeeded call retries the load.
                    isPreloadedInterstitialAdLoaded = false
                    preloadedInterstitialAd = null
                }
            })
        }
    }

    /**
     * The first value can be non-null while the second is false, either while loading or after a
     * close or show error; only true marks a finished load.
     */
    fun getPreloadedInterstitialAd(): Pair<DCInterstitialAd?, Boolean> {
        return Pair(preloadedInterstitialAd, isPreloadedInterstitialAdLoaded)
    }

    /**
     * Drops the reference and the flag only; no SDK call is made on the old instance. The next
     * preloadInterstitialAdIfNeeded then builds and loads a new one.
     */
    fun resetPreloadedInterstitialAd() {
        isPreloadedInterstitialAdLoaded = false
        preloadedInterstitialAd = null
    }

    // ==================== 保存配置 ====================

    private fun saveAdConfig(config: AdConfig) {
        // The server values overwrite every field, empty or zero ones included. Memory is written
        // first, then prefs through one apply.
        _rewardVideoId = config.rewardVideoId
        _interstitialId = config.interstitialId
        _feedAdId = config.feedAdId
        _splashAdId = config.splashAdId
        // Example: a server interval of 0 is stored both here and in prefs. The getter then falls
        // back to prefs, which returns the stored 0 rather than the default, so the gate passes on
        // every call.
        _searchRewardIntervalMs = config.searchRewardIntervalMs
        _mineInterstitialIntervalMs = config.mineInterstitialIntervalMs
        _playerInterstitialIntervalMs = config.playerInterstitialIntervalMs
        _appid = config.appid
        _lmid = config.lmid

        prefs.edit()
            .putString(KEY_REWARD_VIDEO_ID, config.rewardVideoId)
            .putString(KEY_INTERSTITIAL_ID, config.interstitialId)
            .putString(KEY_FEED_AD_ID, config.feedAdId)
            .putString(KEY_SPLASH_AD_ID, config.splashAdId)
            .putLong(KEY_SEARCH_REWARD_INTERVAL, config.searchRewardIntervalMs)
            .putLong(KEY_MINE_INTERSTITIAL_INTERVAL, config.mineInterstitialIntervalMs)
            .putLong(KEY_PLAYER_INTERSTITIAL_INTERVAL, config.playerInterstitialIntervalMs)
            .putString(KEY_APPID, config.appid)
            .putString(KEY_LMID, config.lmid)
            .putBoolean(KEY_HAS_AD_CONFIG, true)
            .apply()

        Timber.d("[$TAG] saveAdConfig - Saved to prefs")
    }

    // ==================== 激励视频广告加载 ====================

    fun preloadRewardedAd(activity: Activity, adpId: String) {
        Timber.d("[$TAG] preloadRewardedAd - adpId=$adpId")
        // A new instance for the activity passed in: one kept from an earlier activity would keep
        // that activity alive and load into its finished context.
        rewardAd = DCRewardAd(activity)
        // The load outcome is only logged; no flag records whether this instance is ready.
        val adSlot = DCloudAdSlot.Builder().adpid(adpId).build()
        rewardAd?.load(adSlot, object : DCRewardAdLoadListener {
            override fun onRewardAdLoad() {
                Timber.d("[$TAG] preloadRewardedAd - Loaded successfully")
            }
            override fun onError(code: Int, msg: String, details: JSONArray) {
                Timber.e("[$TAG] preloadRewardedAd - Load failed: code=$code, msg=$msg, details=$details")
            }
        })
    }

    // ==================== 插屏广告加载 ====================

    fun preloadInterstitialAd(activity: Activity, adpId: String) {
        Timber.d("[$TAG] preloadInterstitialAd - adpId=$adpId")
        // A new instance for the activity passed in, as in preloadRewardedAd.
        interstitialAd = DCInterstitialAd(activity)
        // As with preloadRewardedAd, the load outcome is only logged.
        val adSlot = DCloudAdSlot.Builder().adpid(adpId).build()
        interstitialAd?.load(adSlot, object : DCInterstitialAdLoadListener {
            override fun onInterstitialAdLoad() {
                Timber.d("[$TAG] preloadInterstitialAd - Loaded successfully")
            }
            override fun onError(code: Int, msg: String, details: JSONArray) {
                Timber.e("[$TAG] preloadInterstitialAd - Load failed: code=$code, msg=$msg")
            }
        })
    }

    // ==================== 搜索页激励视频广告 ====================

    /**
     * 检查搜索页激励视频广告是否可以显示
     */
    fun canShowSearchRewardAd(): Boolean {
        // With no saved time, lastTime is 0, so the gap is the whole epoch time and the first call
        // is true. Example: shown 2 h ago, 7,200,000 < 10,800,000, so false. If the clock is set
        // back before lastTime, the gap is negative and stays false until the clock passes
        // lastTime plus the interval.
        val currentTime = System.currentTimeMillis()
        val lastTime = prefs.getLong(KEY_LAST_SEARCH_REWARD_TIME, 0L)
        val interval = searchRewardIntervalMs
        val canShow = (currentTime - lastTime) >= interval
        // Divides by 1000 with integer division, so 1,999 ms logs as 1s.
        Timber.d("[$TAG] canShowSearchRewardAd - $canShow (timeSinceLast=${(currentTime - lastTime)/1000}s, interval=${interval/1000}s)")
        return canShow
    }

    /**
     * 记录广告展示时间（影响下次展示）
     */
    private fun recordSearchRewardAdShown() {
        // Called from onShow, so a view that is skipped or closed early still starts the interval.
        // apply writes to disk asynchronously.
        prefs.edit().putLong(KEY_LAST_SEARCH_REWARD_TIME, System.currentTimeMillis()).apply()
        Timber.d("[$TAG] recordSearchRewardAdShown")
    }

    /**
     * 显示搜索页激励视频广告
     * - 间隔内：直接调用 onDismissed（不显示广告）
     * - 间隔外：显示激励视频，完成后调用 onRewarded
     * - 广告加载/展示失败：调用 onDismissed
     */
    fun showSearchRewardAd(
        activity: Activity,
        adpId: String,
        onRewarded: () -> Unit,
        onDismissed: () -> Unit
    ) {
        // Order: gate check, new instance, listener, load, then show from the load callback.
        Timber.d("[$TAG] showSearchRewardAd - adpId=$adpId")

        // The callback runs synchronously before return, so callers get onDismissed whether or not
        // an ad appears.
        if (!canShowSearchRewardAd()) {
            Timber.d("[$TAG] showSearchRewardAd - canShowSearchRewardAd=false, calling onDismissed")
            onDismissed()
            return
        }

        // A new instance for this activity, as in preloadRewardedAd, held here so that its load
        // callback shows this ad even when a later call has started another.
        val ad = DCRewardAd(activity)

        // The listener is set before load so onShow cannot be missed.
        ad.setRewardAdListener(object : DCRewardAdListener {
            // A rewarded view runs onRewarded here and onDismissed from onClose, so onDismissed
            // alone does not mean no reward.
            override fun onReward(data: JSONObject) {
                Timber.d("[$TAG] showSearchRewardAd - onReward: data=$data")
                onRewarded()
            }
            override fun onShow() {
                Timber.d("[$TAG] showSearchRewardAd - onShow")
                // ★★★ 展示时记录时间 ★★★
                recordSearchRewardAdShown()
            }
            override fun onClick() {
                Timber.d("[$TAG] showSearchRewardAd - onClick")
            }
            override fun onVideoPlayEnd() {
                Timber.d("[$TAG] showSearchRewardAd - onVideoPlayEnd")
            }
            override fun onSkip() {
                Timber.d("[$TAG] showSearchRewardAd - onSkip")
            }
            override fun onClose() {
                Timber.d("[$TAG] showSearchRewardAd - onClose")
                onDismissed()
            }
            override fun onShowError(code: Int, msg: String) {
                Timber.e("[$TAG] showSearchRewardAd - onShowError: code=$code, msg=$msg")
                onDismissed()
            }
        })

        Timber.d("[$TAG] showSearchRewardAd - Loading ad...")
        val adSlot = DCloudAdSlot.Builder().adpid(adpId).build()
        // The ad is loaded fresh and shown on each call; preloadRewardedAd's instance is not used.
        ad.load(adSlot, object : DCRewardAdLoadListener {
            override fun onRewardAdLoad() {
                Timber.d("[$TAG] showSearchRewardAd - onRewardAdLoad, showing ad")
                // Shows on the activity given to this call.
                ad.show(activity)
            }
            // No time is recorded on a load error, so the next call tries again.
            override fun onError(code: Int, msg: String, details: JSONArray) {
                Timber.e("[$TAG] showSearchRewardAd - Load error: code=$code, msg=$msg, details=$details")
                onDismissed()
            }
        })
    }

    // ==================== 我的界面插屏广告 ====================

    /**
     * 检查我的界面插屏广告是否可以显示
     */
    fun canShowMineInterstitialAd(): Boolean {
        // Same arithmetic as canShowSearchRewardAd, with the mine time key and interval.
        val currentTime = System.currentTimeMillis()
        val lastTime = prefs.getLong(KEY_LAST_MINE_INTERSTITIAL_TIME, 0L)
        val interval = mineInterstitialIntervalMs
        val canShow = (currentTime - lastTime) >= interval
        Timber.d("[$TAG] canShowMineInterstitialAd - $canShow (timeSinceLast=${(currentTime - lastTime)/1000}s, interval=${interval/1000}s)")
        return canShow
    }

    /**
     * 记录我的界面广告展示时间
     */
    private fun recordMineInterstitialAdShown() {
        // Called only from the mine listener's onShow.
        prefs.edit().putLong(KEY_LAST_MINE_INTERSTITIAL_TIME, System.currentTimeMillis()).apply()
        Timber.d("[$TAG] recordMineInterstitialAdShown")
    }

    /**
     * 显示我的界面插屏广告
     */
    fun showMineInterstitialAd(
        activity: Activity,
        adpId: String,
        onDismissed: () -> Unit
    ) {
        Timber.d("[$TAG] showMineInterstitialAd - adpId=$adpId")

        // As in the search flow, a blocked call reports onDismissed at once. This placement has no
        // reward callback.
        if (!canShowMineInterstitialAd()) {
            Timber.d("[$TAG] showMineInterstitialAd - canShowMineInterstitialAd=false, skip")
            onDismissed()
            return
        }

        // A new instance for this activity, held here as in showSearchRewardAd.
        val ad = DCInterstitialAd(activity)

        // The mine and player flows each show their own instance, so each listener gets the
        // callbacks of its own ad, the time record for its page included.
        ad.setInterstitialAdListener(object : DCInterstitialAdListener {
            override fun onShow() {
                Timber.d("[$TAG] showMineInterstitialAd - onShow")
                recordMineInterstitialAdShown()
            }
            override fun onClick() {
                Timber.d("[$TAG] showMineInterstitialAd - onClick")
            }
            override fun onVideoPlayEnd() {
                Timber.d("[$TAG] showMineInterstitialAd - onVideoPlayEnd")
            }
            override fun onSkip() {
                Timber.d("[$TAG] showMineInterstitialAd - onSkip")
            }
            override fun onClose() {
                Timber.d("[$TAG] showMineInterstitialAd - onClose")
                onDismissed()
            }
            override fun onShowError(code: Int, msg: String) {
                Timber.e("[$TAG] showMineInterstitialAd - onShowError: code=$code, msg=$msg")
                onDismissed()
            }
        })

        Timber.d("[$TAG] showMineInterstitialAd - Loading ad...")
        val adSlot = DCloudAdSlot.Builder().adpid(adpId).build()
        // A fresh load on every call; the preloaded interstitial is not consulted.
        ad.load(adSlot, object : DCInterstitialAdLoadListener {
            override fun onInterstitialAdLoad() {
                Timber.d("[$TAG] showMineInterstitialAd - onInterstitialAdLoad, showing ad")
                ad.show(activity)
            }
            override fun onError(code: Int, msg: String, details: JSONArray) {
                Timber.e("[$TAG] showMineInterstitialAd - Load error: code=$code, msg=$msg")
                onDismissed()
            }
        })
    }

    // ==================== 播放页插屏广告 ====================

    /**
     * 检查播放页插屏广告是否可以显示
     */
    fun canShowPlayerInterstitialAd(): Boolean {
        // Example with the 20-minute default: shown 15 min ago, 900,000 < 1,200,000, so false;
        // shown 25 min ago, 1,500,000 ≥ 1,200,000, so true.
        val currentTime = System.currentTimeMillis()
        val lastTime = prefs.getLong(KEY_LAST_PLAYER_INTERSTITIAL_TIME, 0L)
        val interval = playerInterstitialIntervalMs
        val canShow = (currentTime - lastTime) >= interval
        Timber.d("[$TAG] canShowPlayerInterstitialAd - $canShow (timeSinceLast=${(currentTime - lastTime)/1000}s, interval=${interval/1000}s)")
        return canShow
    }

    /**
     * 记录播放页广告展示时间
     */
    private fun recordPlayerInterstitialAdShown() {
        // Called only from the player listener's onShow; the mine and search times are untouched.
        prefs.edit().putLong(KEY_LAST_PLAYER_INTERSTITIAL_TIME, System.currentTimeMillis()).apply()
        Timber.d("[$TAG] recordPlayerInterstitialAdShown")
    }

    /**
     * 显示播放页插屏广告
     */
    fun showPlayerInterstitialAd(
        activity: Activity,
        adpId: String,
        onDismissed: () -> Unit
    ) {
        Timber.d("[$TAG] showPlayerInterstitialAd - adpId=$adpId")

        // Blocked calls report onDismissed at once, as in the mine flow.
        if (!canShowPlayerInterstitialAd()) {
            Timber.d("[$TAG] showPlayerInterstitialAd - canShowPlayerInterstitialAd=false, skip")
            onDismissed()
            return
        }

        // A new instance for this activity, held here as in showSearchRewardAd.
        val ad = DCInterstitialAd(activity)

        ad.setInterstitialAdListener(object : DCInterstitialAdListener {
            override fun onShow() {
                Timber.d("[$TAG] showPlayerInterstitialAd - onShow")
                recordPlayerInterstitialAdShown()
            }
            override fun onClick() {
                Timber.d("[$TAG] showPlayerInterstitialAd - onClick")
            }
            override fun onVideoPlayEnd() {
                Timber.d("[$TAG] showPlayerInterstitialAd - onVideoPlayEnd")
            }
            override fun onSkip() {
                Timber.d("[$TAG] showPlayerInterstitialAd - onSkip")
            }
            override fun onClose() {
                Timber.d("[$TAG] showPlayerInterstitialAd - onClose")
                onDismissed()
            }
            override fun onShowError(code: Int, msg: String) {
                Timber.e("[$TAG] showPlayerInterstitialAd - onShowError: code=$code, msg=$msg")
                onDismissed()
            }
        })

        Timber.d("[$TAG] showPlayerInterstitialAd - Loading ad...")
        val adSlot = DCloudAdSlot.Builder().adpid(adpId).build()
        // Loads and shows per call, as in the other show methods; a load error records no time.
        ad.load(adSlot, object : DCInterstitialAdLoadListener {
            override fun onInterstitialAdLoad() {
                Timber.d("[$TAG] showPlayerInterstitialAd - onInterstitialAdLoad, showing ad")
                ad.show(activity)
            }
            override fun onError(code: Int, msg: String, details: JSONArray) {
                Timber.e("[$TAG] showPlayerInterstitialAd - Load error: code=$code, msg=$msg")
                onDismissed()
            }
        })
    }
}
