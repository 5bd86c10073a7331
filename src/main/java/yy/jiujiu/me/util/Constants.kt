/*
 * Holds app-wide settings: preference file names, timing and rate limits for ads and retries,
 * paging, and notification keys.
 */
package yy.jiujiu.me.util

object Constants {
    /**
     * Must be assigned before it is first read, or an UninitializedPropertyAccessException is
     * thrown.
     */
    lateinit var BASE_URL: String

    // Preferences 名称
    const val USER_PREFERENCES = "user_preferences"
    const val SETTINGS_PREFERENCES = "settings_preferences"

    // 心跳间隔
    const val HEARTBEAT_INTERVAL_MS = 120_000L

    // 广告限流
    const val REWARD_AD_MAX_DAILY = 3
    /**
     * 3,600,000 ms is one hour.
     */
    const val REWARD_AD_INTERVAL_MS = 3_600_000L
    const val FEED_AD_MAX_PER_HOUR = 2
    /**
     * 1,800,000 ms is 30 minutes.
     */
    const val FEED_AD_INTERVAL_MS = 1_800_000L

    // 重试与超时
    const val MAX_RETRY_COUNT = 3
    const val LOAD_TIMEOUT_MS = 5_000L

    // 分页
    const val PAGE_SIZE = 20

    // Notification
    const val NOTIFICATION_CHANNEL_ID = "music_playback"
    const val NOTIFICATION_ID = 1
    const val EXTRA_MUSIC_ID = "extra_music_id"
    const val EXTRA_MUSIC_INDEX = "extra_music_index"
    const val EXTRA_FROM_NOTIFICATION = "extra_from_notification"
}
