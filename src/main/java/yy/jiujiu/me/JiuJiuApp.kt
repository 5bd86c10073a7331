package yy.jiujiu.me

import android.app.Application
import android.content.Context
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp
import io.dcloud.ads.core.DCloudAdManager
import javax.inject.Inject
import timber.log.Timber
import yy.jiujiu.me.service.heartbeat.HeartbeatManager
import yy.jiujiu.me.util.AdManager
import yy.jiujiu.me.util.Constants

@HiltAndroidApp
class JiuJiuApp : Hilt_JiuJiuApp(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    @Inject
    lateinit var adManager: AdManager

    @Inject
    lateinit var heartbeatManager: HeartbeatManager

    /**
     * WorkManager reads this at its own initialisation, after injection, so workers are built by
     * the Hilt factory.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    override fun attachBaseContext(base: Context) {
        // attachBaseContext runs before onCreate, so BASE_URL is set before injection builds
        // anything that reads it; an empty file yields "".
        super.attachBaseContext(base)
        // The first line of me.properties holds the base URL
        Constants.BASE_URL = base.assets.open("me.properties").bufferedReader().use { it.readLine() ?: "" }
    }

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        // Must stay after super.onCreate(), which injects heartbeatManager.
        heartbeatManager.startHeartbeat()
        initAdSystem()
    }

    companion object {
        @Volatile
        private var isAdSdkInitialized = false
        
        @Volatile
        internal var canUseSensor = false

        /**
         * Check if ad SDK is ready to display ads
         */
        fun isAdSdkReady(): Boolean {
            return isAdSdkInitialized
        }
        
        /**
         * Set sensor usage permission
         */
        fun setSensorEnabled(enabled: Boolean) {
            // Before SDK init this only stores the flag; initUniAd applies it later through
            // updatePrivacyConfig.
            canUseSensor = enabled
            if (isAdSdkInitialized) {
                // Update privacy config if SDK already initialized
                updatePrivacyConfig()
            }
            Timber.d("Sensor enabled: $enabled, SDK initialized: $isAdSdkInitialized")
        }
        
        private fun updatePrivacyConfig() {
            try {
                DCloudAdManager.setPrivacyConfig(object : DCloudAdManager.PrivacyConfig() {
                    // Reads the companion field on each call, so it reports the latest value
                    // passed to setSensorEnabled.
                    override fun isCanUseSensor() = canUseSensor
                    override fun isAdult() = true
                    override fun isCanUsePhoneState() = true
                    override fun isCanUseWifiState() = true
                    override fun isCanUseSimOperator() = true
                    override fun isCanUseStorage() = true
                    override fun isCanUseLocation() = false
                    override fun isCanGetAndroidId() = true
                    override fun isCanGetMacAddress() = false
                    override fun isCanGetInstallAppList() = false
                    override fun isCanGetRunningApps() = false
                    override fun isCanGetIP() = true
                    override fun isCanGetOAID() = true
                })
            } catch (e: Exception) {
                Timber.e(e, "Failed to update privacy config")
            }
        }
    }

    /**
     * Initialize ad system on app startup
     * 
     * Special handling for first launch:
     * - ONLY fetch config from server (appid & lmid)
     * - DO NOT initialize ad SDK
     * - DO NOT load any ads
     * 
     * For subsequent launches:
     * - Initialize ad SDK if config is saved
     * - Refresh ad config in background for next use
     */
    private fun initAdSystem() {
        val isFirstLaunch = adManager.isFirstLaunch()
        
        Timber.tag("asdcvb325866699336699").d("initAdSystem - isFirstLaunch: $isFirstLaunch")
        
        // On first launch the SDK is never initialised here; the fetched appid and lmid are only
        // used from the next launch on.
        if (isFirstLaunch) {
            // First launch: ONLY fetch config, NO SDK initialization, NO ad loading
            Timber.tag("asdcvb325866699336699").d("First launch, fetching config only (no SDK init)")
            adManager.loadAdConfig { success ->
                Timber.tag("asdcvb325866699336699").d("First launch config loaded: success=$success")
                // DO NOT initialize ad SDK here
            }
        } else {
            // Not first launch: Can initialize SDK if config is saved
            val canInit = adManager.canInitializeAd()
            val appid = adManager.getSavedAppid()
            val lmid = adManager.getSavedLmid()
            
            Timber.tag("asdcvb325866699336699").d("Not first launch - canInit=$canInit, appid=$appid, lmid=$lmid")
            
            if (canInit) {
                Timber.tag("asdcvb325866699336699").d("Initializing ad SDK...")
                initUniAd(appid, lmid)
            } else {
                Timber.tag("asdcvb325866699336699").w("Cannot init ad SDK (appid or lmid is empty)")
            }
            
            // Runs even when canInit is false; the SDK is already set up with the saved values, so
            // refreshed values take effect on a later launch.
            adManager.loadAdConfig { success ->
                Timber.tag("asdcvb325866699336699").d("Config refreshed: success=$success")
                // Config is refreshed in background
            }
        }
    }

    /**
     * Initialize uni-AD SDK
     * @param appid Advertisement application ID
     * @param lmid Ad unit ID
     */
    private fun initUniAd(appid: String, lmid: String) {
        Timber.d("Initializing uni-AD SDK with appid=$appid, lmid=$lmid")
        
        DCloudAdManager.init(this, DCloudAdManager.InitConfig().setAppId(appid).setAdId(lmid))
        // Set before updatePrivacyConfig so that later setSensorEnabled calls also push the
        // config.
        isAdSdkInitialized = true
        
        // Setup privacy configuration - can be called multiple times
        updatePrivacyConfig()

        Timber.d("uni-AD SDK initialized")
    }
}
