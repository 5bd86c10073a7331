/*
 * Fetches a list of config items from the remote API, files them by type into update, announcement
 * and splash slots, and drives the screens built from them. For updates, isUpdateAvailable
 * compares dotted versions and showUpdateDialog overlays a bottom sheet on the activity window.
 * From that sheet, downloadAndInstall queues a DownloadManager job and polls it on a background
 * thread, then installApk opens the package installer. On Android O and above, a missing install
 * permission stores the APK path in shared preferences so that checkAndInstallPendingApk can
 * resume the install later. Announcement display depends on a content hash and a dismissed flag
 * kept in the same preferences file. fetchAppConfig must finish first, because every other method
 * reads the slots it fills.
 */
package yy.jiujiu.me.util

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

import timber.log.Timber

import yy.jiujiu.me.R
import yy.jiujiu.me.data.remote.api.AppConfigApiService
import yy.jiujiu.me.data.remote.dto.AppConfigItem

/**
 * 应用配置管理器
 * 负责启动更新, 公告弹窗, 启动页配置
 * 布局文件在 res/layout/dialog_*.xml
 */
@Singleton
class AppConfigManager @Inject constructor(
    private val appConfigApiService: AppConfigApiService
) {
    companion object {
        private const val TAG = "AppConfigManager"
        /**
         * One preferences file holds both the announcement state and the pending APK path.
         */
        private const val PREFS_NAME = "app_config_prefs"
        private const val KEY_ANNOUNCEMENT_HASH = "announcement_hash"
        private const val KEY_ANNOUNCEMENT_DISMISSED = "announcement_dismissed"
        private const val KEY_PENDING_APK_PATH = "pending_apk_path"
        
        /**
         * These values are matched against item.typeId in fetchAppConfig; any other typeId is
         * ignored.
         */
        const val TYPE_UPDATE = "更新"
        const val TYPE_ANNOUNCEMENT = "公告"
        const val TYPE_SPLASH = "启动"
    }
    
    /** 更新配置 */
    var updateItem: AppConfigItem? = null
        /**
         * Only fetchAppConfig assigns this slot; it stays null until a fetch returns an item of
         * this type.
         */
        private set
    
    /** 公告 */
    var announcementItem: AppConfigItem? = null
        private set
    
    /** 启动页配置 (lxid=启动, nr=倒计时秒数) */
    var splashItem: AppConfigItem? = null
        private set
    
    /** 获取启动页倒计时(秒), 默认0 */
    fun getSplashCountdownSeconds(): Int {
        // A missing item, or blank or non-numeric content, gives 0; for example content " 3 "
        // trims to "3" and returns 3.
        return splashItem?.content?.trim()?.toIntOrNull() ?: 0
    }
    
    /**
     * 获取应用配置 (合并更新/公告/启动页)
     */
    suspend fun fetchAppConfig(): Boolean {
        // Any exception from the call or from reading the body returns false and leaves the slots
        // as they were.
        return try {
            val response = appConfigApiService.getAppConfig()
            // Both an HTTP success and a body code of 200 are required; a null data list is
            // treated as empty.
            if (response.isSuccessful && response.body()?.code == 200) {
                val items = response.body()?.data ?: emptyList()
                
                // 按lxid分类存储
                for (item in items) {
                    // If several items share a type, the last one in the list wins. Slots are
                    // never reset, so a type that is absent from this response keeps its value
                    // from an earlier fetch.
                    when (item.typeId) {
                        TYPE_UPDATE -> updateItem = item
                        TYPE_ANNOUNCEMENT -> announcementItem = item
                        TYPE_SPLASH -> splashItem = item
                    }
                }
                
                Timber.d("[$TAG] App config loaded: update=${updateItem?.version}, " +
                        "announcement=${announcementItem?.content?.take(20)}, splash=${splashItem?.content?.take(20)}")
                true
            } else {
                Timber.e("[$TAG] Failed to load app config: ${response.message()}")
                false
            }
        } catch (e: Exception) {
            Timber.e(e, "[$TAG] Error loading app config")
            false
        }
    }
    
    /**
     * 检查是否有新版本
     * @param context 上下文
     * @return true-有新版本, false-无新版本
     */
    fun isUpdateAvailable(context: Context): Boolean {
        val serverVersion = updateItem?.version
        if (serverVersion.isNullOrBlank()) return false
        
        // A null versionName or a failed lookup falls back to "0", so any server version with a
        // nonzero segment counts as newer.
        val currentVersion = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0"
        } catch (e: Exception) {
            "0"
        }
        
        // 简单版本比较
        return serverVersion.split(".").map { it.toIntOrNull() ?: 0 }.let { serverParts ->
            currentVersion.split(".").map { it.toIntOrNull() ?: 0 }.let { localParts ->
                val maxLen = maxOf(serverParts.size, localParts.size)
                // Compares segment by segment, padding the shorter list with zeros and treating
                // non-numeric segments as 0. Example: server "1.2.10" against local "1.2.9" gives
                // equal 1 and 2, then 10 > 9, so true. "1.2" against "1.2.0" is equal everywhere
                // and gives false.
                for (i in 0 until maxLen) {
                    val serverPart = serverParts.getOrElse(i) { 0 }
                    val localPart = localParts.getOrElse(i) { 0 }
                    if (serverPart != localPart) {
                        // This returns from isUpdateAvailable itself, because let is inline and
                        // allows a non-local return; the first differing segment decides.
                        return serverPart > localPart
                    }
                }
                false
            }
        }
    }
    
    /**
     * 检查是否需要显示公告
     * 根据nr内容的hash判断, 如果hash变化则重新显示
     */
    fun shouldShowAnnouncement(context: Context): Boolean {
        val content = announcementItem?.content
        if (content.isNullOrBlank()) return false
        
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val savedHash = prefs.getString(KEY_ANNOUNCEMENT_HASH, "")
        // The hash is the String hashCode written as decimal text, so it is never empty and
        // differs from the empty default on a first run.
        val currentHash = content.hashCode().toString()
        
        // 如果hash变化，重置dismissed状态
        if (savedHash != currentHash) {
            // New content clears the dismissed flag, so a changed announcement shows even if the
            // previous one was closed forever. This method therefore writes preferences as well as
            // reading them.
            prefs.edit()
                .putString(KEY_ANNOUNCEMENT_HASH, currentHash)
                .putBoolean(KEY_ANNOUNCEMENT_DISMISSED, false)
                .apply()
            return true
        }
        
        // hash相同，检查是否已永久关闭
        return !prefs.getBoolean(KEY_ANNOUNCEMENT_DISMISSED, false)
    }
    
    /**
     * 标记公告为永久关闭
     */
    fun dismissAnnouncement(context: Context) {
        // Only the flag is set and the hash is kept, so the same content stays hidden until it
        // changes.
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putBoolean(KEY_ANNOUNCEMENT_DISMISSED, true).apply()
    }
    
    /**
     * 显示更新弹窗
     * @param activity 当前Activity
     */
    fun showUpdateDialog(activity: Activity, onUpdate: () -> Unit) {
        // Shows nothing when there is no update item or its URL is null or blank.
        val item = updateItem ?: return
        val downloadUrl = item.url ?: return
        if (downloadUrl.isBlank()) return
        
        // 加载布局
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null)
        
        // The layout is inflated with no parent, so its size comes from the LayoutParams passed to
        // addView below.
        val overlay = dialogView.findViewById<View>(R.id.overlay)
        val bottomSheet = dialogView.findViewById<View>(R.id.bottomSheet)
        val tvVersion = dialogView.findViewById<TextView>(R.id.tvVersion)
        val tvContent = dialogView.findViewById<TextView>(R.id.tvContent)
        val btnUpdate = dialogView.findViewById<Button>(R.id.btnUpdate)
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        val btnBrowserDownload = dialogView.findViewById<Button>(R.id.btnBrowserDownload)
        val progressBar = dialogView.findViewById<ProgressBar>(R.id.progressBar)
        val tvProgress = dialogView.findViewById<TextView>(R.id.tvProgress)
        
        // 设置数据
        tvVersion.text = "v${item.version}"
        tvContent.text = item.content ?: "发现新版本，建议更新"
        
        // 获取根视图添加dialog
        val rootView = activity.window.decorView as FrameLayout
        // No Dialog object is used; the view is added on top of the decor view, cast to
        // FrameLayout, and covers the whole window.
        rootView.addView(dialogView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
        
        // 从底部滑入动画
        val slideInAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        ).apply {
            // The sheet slides from one of its own heights below its place up to rest over 300 ms.
            // fillAfter keeps it at the final position.
            duration = 300
            fillAfter = true
        }
        bottomSheet.startAnimation(slideInAnim)
        
        // 淡入背景
        overlay.alpha = 0f
        // The overlay fades in at the same time as the slide, over the same 300 ms.
        overlay.animate().alpha(1f).setDuration(300).start()
        
        // 关闭弹窗函数
        val dismissDialog = {
            // 滑出动画
            val slideOutAnim = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
            ).apply {
                duration = 300
                fillAfter = true
                // The closing animation leaves the sheet below the screen because of fillAfter, so
                // it does not snap back before the view is removed at the end of the animation.
                // Cancel, the overlay, a successful download and the browser button all reuse this
                // closure.
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation?) {
                        rootView.removeView(dialogView)
                    }
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }
            bottomSheet.startAnimation(slideOutAnim)
            
            // 淡出背景
            overlay.animate().alpha(0f).setDuration(300).start()
        }
        
        // 点击取消
        btnCancel.setOnClickListener {
            dismissDialog()
        }
        
        // 点击背景关闭
        overlay.setOnClickListener { dismissDialog() }
        
        // 点击立即更新
        btnUpdate.setOnClickListener {
            // Disabling the button and hiding the other buttons keeps a second download from being
            // started from this sheet while the progress views are shown.
            btnUpdate.isEnabled = false
            btnCancel.visibility = View.GONE
            btnBrowserDownload.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            tvProgress.visibility = View.VISIBLE
            
            // onDismiss runs only after a successful download; after a failure the sheet stays
            // open and shows the failure text.
            downloadAndInstall(activity, downloadUrl, progressBar, tvProgress) {
                dismissDialog()
            }
        }
        
        // 点击浏览器下载
        btnBrowserDownload.setOnClickListener {
            // The URL goes to whichever app handles ACTION_VIEW, and the sheet closes straight
            // away.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
            activity.startActivity(intent)
            dismissDialog()
        }
    }
    
    private fun downloadAndInstall(
        activity: Activity,
        url: String,
        progressBar: ProgressBar,
        tvProgress: TextView,
        onDismiss: () -> Unit
    ) {
        val destinationDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        // A fixed file name means each download replaces the last one. Any old file is deleted
        // first, so the new download writes a fresh file at the same path.
        val destinationFile = File(destinationDir, "jiujiu_music_update.apk")
        
        // 删除已存在的文件
        if (destinationFile.exists()) {
            destinationFile.delete()
        }
        
        val request = DownloadManager.Request(Uri.parse(url)).apply {
            setTitle("发现音乐更新")
            setDescription("正在下载新版本...")
            setDestinationUri(Uri.fromFile(destinationFile))
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            setAllowedOverMetered(true)
            setAllowedOverRoaming(true)
        }
        
        // If the DownloadManager service cannot be obtained, the method returns silently and the
        // sheet keeps its progress views.
        val downloadManager = ContextCompat.getSystemService(activity, DownloadManager::class.java) ?: return
        val downloadId = downloadManager.enqueue(request)
        
        // 启动进度监听线程
        Thread {
            // A background thread polls the download by id every 100 ms and posts any UI change
            // through runOnUiThread, because views may only be touched on the main thread.
            var isDownloading = true
            while (isDownloading) {
                val query = DownloadManager.Query().setFilterById(downloadId)
                val cursor = downloadManager.query(query)
                
                if (cursor.moveToFirst()) {
                    val bytesDownloaded = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    val bytesTotal = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                    
                    // The total size is not positive until the size is known, so progress updates
                    // are skipped until then.
                    if (bytesTotal > 0) {
                        // The Long multiplication happens before the division to avoid truncating
                        // to 0; for example 3,500,000 of 7,000,000 bytes gives 350,000,000 /
                        // 7,000,000 = 50.
                        val progress = (bytesDownloaded * 100 / bytesTotal).toInt()
                        activity.runOnUiThread {
                            progressBar.progress = progress
                            tvProgress.text = "$progress%"
                        }
                    }
                    
                    when (status) {
                        // On success the loop stops after this pass, and the install and the sheet
                        // closing are posted to the UI thread.
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            isDownloading = false
                            activity.runOnUiThread {
                                installApk(activity, destinationFile)
                                onDismiss()
                            }
                        }
                        // On failure the loop stops and only the progress text changes; the file
                        // is left as it is.
                        DownloadManager.STATUS_FAILED -> {
                            isDownloading = false
                            activity.runOnUiThread {
                                tvProgress.text = "下载失败"
                            }
                        }
                    }
                } else {
                    // The download was cancelled or removed, from the notification for example.
                    isDownloading = false
                }
                // Each pass opens a new cursor and closes it here before sleeping.
                cursor.close()
                Thread.sleep(100)
            }
        }.start()
    }
    
    /**
     * 安装 APK
     * 8.0以下直接安装, 8.0以上检查权限
     */
    private fun installApk(context: Context, file: File) {
        // Android 8.0 以上需要检查安装权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // canRequestPackageInstalls reports whether the user has allowed this app to install
            // packages.
            val canInstall = context.packageManager.canRequestPackageInstalls()
            if (!canInstall) {
                // 保存待安装路径
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putString(KEY_PENDING_APK_PATH, file.absolutePath)
                    .apply()
                
                // 打开设置页面
                val intent = Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    // The package URI opens the settings page for this app. FLAG_ACTIVITY_NEW_TASK
                    // is needed because the context may not be an activity.
                    data = Uri.parse("package:${context.packageName}")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                // Returns without installing; the saved path lets checkAndInstallPendingApk retry
                // once permission is granted.
                return
            }
        }
        
        // 清除待安装状态
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_PENDING_APK_PATH)
            .apply()
        
        // 开始安装
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The authority must match a FileProvider declared for this package, and that
            // provider's paths must cover the file. The read grant lets the installer open the
            // content URI. Any pending path is cleared just before this step, so a later check
            // does not install again.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
    
    /**
     * 检查并安装待处理的APK
     */
    fun checkAndInstallPendingApk(context: Context) {
        // Below Android O installApk never defers the install, so there is nothing to resume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        
        // 检查是否有安装权限
        if (!context.packageManager.canRequestPackageInstalls()) return
        
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val pendingPath = prefs.getString(KEY_PENDING_APK_PATH, null)
        // A null or empty stored path means there is no deferred install.
        if (pendingPath.isNullOrEmpty()) return
        
        val file = File(pendingPath)
        // A stale path whose file is gone is removed so later checks stop early.
        if (!file.exists()) {
            prefs.edit().remove(KEY_PENDING_APK_PATH).apply()
            return
        }
        
        // installApk clears the stored path before it opens the installer.
        installApk(context, file)
    }
    
    /**
     * 显示公告弹窗
     * @param activity 当前Activity
     * @param onDismissForever 永久关闭回调
     */
    fun showAnnouncementDialog(activity: Activity, onDismissForever: () -> Unit) {
        // As with updates, shows nothing for a missing item or null or blank content.
        val item = announcementItem ?: return
        val content = item.content ?: return
        if (content.isBlank()) return
        
        // 加载布局
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_announcement, null)
        
        // The announcement layout uses the same overlay and bottomSheet ids as the update layout
        // and gets the same animations.
        val overlay = dialogView.findViewById<View>(R.id.overlay)
        val bottomSheet = dialogView.findViewById<View>(R.id.bottomSheet)
        val tvContent = dialogView.findViewById<TextView>(R.id.tvContent)
        val btnOk = dialogView.findViewById<Button>(R.id.btnOk)
        val btnDismissForever = dialogView.findViewById<Button>(R.id.btnDismissForever)
        
        // 设置内容
        tvContent.text = content
        
        // 获取根视图添加dialog
        val rootView = activity.window.decorView as FrameLayout
        // The view is added over the whole window in the same way as the update sheet.
        rootView.addView(dialogView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
        
        // 从底部滑入动画
        val slideInAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        ).apply {
            duration = 300
            fillAfter = true
        }
        bottomSheet.startAnimation(slideInAnim)
        
        // 淡入背景
        overlay.alpha = 0f
        overlay.animate().alpha(1f).setDuration(300).start()
        
        // 关闭弹窗函数
        val dismissDialog = {
            // 滑出动画
            val slideOutAnim = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
            ).apply {
                duration = 300
                fillAfter = true
                // The view is removed only when the slide-out animation ends; OK, the overlay and
                // "do not show again" all close through this closure.
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation?) {
                        rootView.removeView(dialogView)
                    }
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }
            bottomSheet.startAnimation(slideOutAnim)
            
            // 淡出背景
            overlay.animate().alpha(0f).setDuration(300).start()
        }
        
        // 点击确定
        btnOk.setOnClickListener {
            dismissDialog()
        }
        
        // 点击背景关闭
        overlay.setOnClickListener { dismissDialog() }
        
        // 点击不再显示
        btnDismissForever.setOnClickListener {
            // This method writes no preference itself; any lasting dismissal, such as a call to
            // dismissAnnouncement, is left to the callback, which runs before the closing
            // animation starts.
            onDismissForever()
            dismissDialog()
        }
    }
    
}
