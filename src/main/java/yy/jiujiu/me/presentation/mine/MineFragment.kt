/*
 * Drives the "mine" tab: it shows the user header, collection and recent-play counts, and two
 * foldable song lists, and offers about, clear-cache and logout actions plus an interstitial ad on
 * resume. onViewCreated builds the adapters, wires the clicks and starts one coroutine per
 * ViewModel flow; those observers feed the adapters and redraw the fold sections. The expand
 * flags, the binding and the swipe helper are shared by the click handlers, the observers and
 * onResume. Every view access goes through the binding, so all of it must run between onCreateView
 * and onDestroyView.
 */
package yy.jiujiu.me.presentation.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.imageLoader
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber
import yy.jiujiu.me.JiuJiuApp
import yy.jiujiu.me.R
import yy.jiujiu.me.databinding.FragmentMineBinding
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.repository.UserRepository
import yy.jiujiu.me.presentation.common.SwipeToDeleteHelper
import yy.jiujiu.me.presentation.login.LoginActivity
import yy.jiujiu.me.presentation.recent.RecentActivity
import yy.jiujiu.me.presentation.settings.SettingsActivity
import yy.jiujiu.me.service.player.MusicPlayerManager
import yy.jiujiu.me.util.AdManager

@AndroidEntryPoint
class MineFragment : Hilt_MineFragment() {

    /**
     * DANGER_COLOR tints the confirm button of the remove-from-collection, clear-cache and logout
     * dialogs.
     */
    companion object {
        // ========== 危险操作按钮的红色 ==========
        private const val DANGER_COLOR = 0xFFF87171.toInt()
    }

    // ========== 广告 TAG ==========
    private val adTag = "asdcvb325866699336699"

    // ========== Dependencies ==========

    @Inject lateinit var playerManager: MusicPlayerManager
    /**
     * Supplies the interstitial id, the show gate and the interval that tryShowInterstitialAd
     * reads and logs.
     */
    @Inject lateinit var adManager: AdManager
    @Inject  lateinit var userRepository: UserRepository

    /**
     * viewModels() scopes the ViewModel to this fragment, so its flows outlive view recreation
     * while the binding does not.
     */
    internal val viewModel: MineViewModel by viewModels()
    private var _binding: FragmentMineBinding? = null
    /**
     * Non-null accessor over _binding; it throws if read before onCreateView or after
     * onDestroyView, which is why every observer runs in the view lifecycle scope.
     */
    internal val binding get() = _binding!!

    // ========== Adapters ==========
    internal lateinit var collectionAdapter: MusicSmallAdapter
    /**
     * Both adapters are created in setupAdapters; their currentList is the list handed to the
     * player, so playback always follows what the adapter last received.
     */
    internal lateinit var recentAdapter: MusicSmallAdapter

    // ========== 折叠状态 ==========
    internal var collectionExpanded = false
    /**
     * The flags start collapsed and are read by onResume and the list observers to decide whether
     * to reload data or redraw a section.
     */
    internal var recentExpanded = false

    // ========== Swipe-to-delete 帮助类 ==========
    private var collectionSwipeHelper: SwipeToDeleteHelper? = null

    // ==========================================

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentMineBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The order matters: the observers started last use collectionAdapter and recentAdapter, so
     * setupAdapters must run before observeViewModel.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup Adapters
        setupAdapters()

        // Setup click listeners
        setupClickListeners()

        // Observe ViewModel
        observeViewModel()
    }

    /**
     * Runs on every return to the tab, so the counts and the user header are re-fetched even when
     * nothing changed.
     */
    override fun onResume() {
        super.onResume()
        // 每次回到 Tab 时刷新用户信息和计数
        viewModel.refreshUserInfo()
        viewModel.refreshCounts()
        // 如果已展开，刷新列表数据
        if (collectionExpanded) viewModel.loadCollectionList()
        // A collapsed section skips the reload; toggleCollection loads the collection when it is
        // expanded with an empty list.
        if (recentExpanded) viewModel.loadRecentList()

        //显示广告利用JiuJiuApp.isAdSdkReady判断广告从管理是否初始化
        tryShowInterstitialAd()
    }

    /**
     * 尝试播放插屏广告（利用JiuJiuApp.isAdSdkReady判断广告从管理是否初始化）
     */
    private fun tryShowInterstitialAd() {
        // The SDK readiness check comes first, so no AdManager value is read while the SDK is
        // down.
        if (!JiuJiuApp.isAdSdkReady()) {
            Timber.tag(adTag).w(" MineFragment - Ad SDK not initialized, skip interstitial ad")
            return
        }

        val adId = adManager.interstitialId
        // canShow is read even when the id turns out empty; the log line records both values
        // either way.
        val canShow = adManager.canShowMineInterstitialAd()

        // The interval is logged in whole hours by integer division, e.g. 5400000 ms shows as 1h.
        Timber.tag(adTag).d(" MineFragment - tryShowInterstitialAd: adId=$adId, canShow=$canShow, " +
                "interval=${adManager.mineInterstitialIntervalMs / 3600000}h")

        // Exactly one branch runs: show the ad when there is an id and the gate allows it,
        // otherwise log which of the two conditions blocked it.
        if (adId.isNotEmpty() && canShow) {
            Timber.tag(adTag).d(" MineFragment - Showing interstitial ad")
            adManager.showMineInterstitialAd(requireActivity(), adId) {
                Timber.tag(adTag).d(" MineFragment - Interstitial ad dismissed")
            }
        } else if (adId.isEmpty()) {
            Timber.tag(adTag).w(" MineFragment - No interstitial ad ID")
        } else {
            Timber.tag(adTag).d(" MineFragment - canShowMineInterstitialAd=false, skip")
        }
    }

    // ==========================================
    // Adapters 设置
    // ==========================================

    private fun setupAdapters() {
        // ---- 收藏列表 Adapter（含滑动删除） ----
        collectionAdapter = MusicSmallAdapter(
            onItemClick = { _, position ->
                viewLifecycleOwner.lifecycleScope.launch {
                    // 从点击位置开始播放收藏列表
                    playerManager.setPlaylistAndPlay(collectionAdapter.currentList, position)
                }
            },
            onActionClick = { _, _ -> },
            showDelete = true,
            onItemLongClick = { music, _ ->
                // 关闭所有已展开的滑动按钮
                collectionSwipeHelper?.closeOpened(animate = false)
                showRemoveFromCollectionDialog(music)
            }
        )

        // Each scroll callback checks whether the last visible row is within the last three items;
        // for 20 items that means position 17 or later.
        binding.rvCollection.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = collectionAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    val total = lm.itemCount
                    val lastVisible = lm.findLastVisibleItemPosition()
                    // total > 0 keeps an empty list from asking for more, since -1 >= -3 would
                    // otherwise pass. The call repeats on every scroll event while inside that
                    // range.
                    if (lastVisible >= total - 3 && total > 0) {
                        viewModel.loadMoreCollection()
                    }
                }
            })
        }

        // ---- 收藏列表：挂载滑动删除帮助类 ----
        collectionSwipeHelper = SwipeToDeleteHelper(
            context = requireContext(),
            onDeleteRequested = { position ->
                val music = collectionAdapter.currentList.getOrNull(position)
                music?.let { showRemoveFromCollectionDialog(it) }
            }
        ).attach(binding.rvCollection)

        // ---- 最近播放列表 Adapter ----
        recentAdapter = MusicSmallAdapter(
            onItemClick = { _, position ->
                viewLifecycleOwner.lifecycleScope.launch {
                    // 从点击位置开始播放最近播放列表
                    playerManager.setPlaylistAndPlay(recentAdapter.currentList, position)
                }
            },
            onActionClick = { _, position ->
                viewLifecycleOwner.lifecycleScope.launch {
                    // The action button does the same as a row tap: it replaces the playlist with
                    // the recent list and starts at that position.
                    playerManager.setPlaylistAndPlay(recentAdapter.currentList, position)
                }
            },
            showDelete = false
            // 不传 onItemLongClick，使用正常模式
        )

        binding.rvRecent.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = recentAdapter
        }
    }

    // ==========================================
    // 点击事件监听
    // ==========================================

    private fun setupClickListeners() {
        // 顶部用户信息区 → 已登录跳转设置页，未登录跳转登录页
        binding.layoutHeader.setOnClickListener {
            // The same login check is used by the header, the recent rows and settings: a
            // logged-in user goes to the target screen, anyone else goes to login.
            val isLoggedIn = viewModel.isLoggedIn.value
            if (isLoggedIn) {
                SettingsActivity.start(requireContext())
            } else {
                LoginActivity.start(requireContext())
            }
        }

        // ========== 收藏数统计行 → 折叠展开收藏列表 ==========
        binding.layoutCollectionStat.setOnClickListener {
            // The stat row and the folder row both call toggleCollection, so they share one expand
            // state.
            toggleCollection()
        }

        // ========== 最近播放统计行 → 已登录跳转最近播放页，未登录跳转登录页 ==========
        binding.layoutRecentStat.setOnClickListener {
            // The recent entries open a separate screen instead of expanding inline.
            val isLoggedIn = viewModel.isLoggedIn.value
            if (isLoggedIn) {
                RecentActivity.start(requireContext())
            } else {
                LoginActivity.start(requireContext())
            }
        }

        // ========== 收藏文件夹项 → 同样折叠展开收藏列表 ==========
        binding.layoutCollection.setOnClickListener {
            toggleCollection()
        }

        // ========== 最近播放文件夹项 → 已登录跳转最近播放页，未登录跳转登录页 ==========
        binding.layoutRecent.setOnClickListener {
            val isLoggedIn = viewModel.isLoggedIn.value
            if (isLoggedIn) {
                RecentActivity.start(requireContext())
            } else {
                LoginActivity.start(requireContext())
            }
        }

        // 设置 → 已登录跳转设置页，未登录跳转登录页
        binding.layoutSettings.setOnClickListener {
            val isLoggedIn = viewModel.isLoggedIn.value
            if (isLoggedIn) {
                SettingsActivity.start(requireContext())
            } else {
                LoginActivity.start(requireContext())
            }
        }

        // 关于应用 → 弹出关于弹窗（显示版本号）
        binding.layoutAbout.setOnClickListener {
            // showAboutDialog also writes the version into the page's version text as a side
            // effect.
            showAboutDialog()
        }

        // 清除缓存 → 弹出确认弹窗
        binding.layoutClearCache.setOnClickListener {
            // Each action that changes state confirms first; the work runs only in the dialog's
            // positive callback.
            showClearCacheDialog()
        }

        // 退出登录 → 弹出确认弹窗
        binding.btnLogout.setOnClickListener {
            showLogoutDialog()
        }
    }

    // ==========================================
    // 折叠/展开逻辑
    // ==========================================

    private fun toggleCollection() {
        // 未登录跳转登录页
        if (!viewModel.isLoggedIn.value) {
            // A logged-out tap leaves collectionExpanded unchanged and opens login instead.
            LoginActivity.start(requireContext())
            return
        }

        collectionExpanded = !collectionExpanded
        // Data is fetched only on expand with an empty cached list; expanding again with data
        // already present reuses it, and fresh data comes from onResume.
        if (collectionExpanded && viewModel.collectionList.value.isEmpty()) {
            viewModel.loadCollectionList()
        }
        // After the load has started, so a first expand shows the spinner.
        updateCollectionUI()
    }

    private fun toggleRecent() {
        // 未登录跳转登录页
        if (!viewModel.isLoggedIn.value) {
            LoginActivity.start(requireContext())
            return
        }

        recentExpanded = !recentExpanded
        if (recentExpanded && viewModel.recentList.value.isEmpty()) {
            viewModel.loadRecentList()
        }
        updateRecentUI()
    }

    /**
     * When expanded, exactly one of spinner, list or empty text is visible. For example,
     * loading=false with 0 songs shows only the empty text, while loading=true hides both the list
     * and the empty text whatever the list holds.
     */
    internal fun updateCollectionUI() {
        // 箭头旋转：展开 90°，收起 0°
        binding.tvCollectionArrow.rotation = if (collectionExpanded) 90f else 0f

        if (collectionExpanded) {
            val list = viewModel.collectionList.value
            val isLoading = viewModel.collectionLoading.value

            val showList = !isLoading && list.isNotEmpty()

            binding.pbCollection.visibility = if (isLoading) View.VISIBLE else View.GONE
            binding.rvCollection.visibility = if (showList) View.VISIBLE else View.GONE
            binding.tvCollectionEmpty.visibility =
                if (!isLoading && list.isEmpty()) View.VISIBLE else View.GONE
            // The hint appears and disappears with the list, so it never shows over the spinner or
            // the empty text.
            binding.tvCollectionHint.visibility = if (showList) View.VISIBLE else View.GONE
        } else {
            // Collapsing hides all four views whatever the loading state is, so a late load result
            // stays hidden.
            binding.pbCollection.visibility = View.GONE
            binding.rvCollection.visibility = View.GONE
            binding.tvCollectionEmpty.visibility = View.GONE
            binding.tvCollectionHint.visibility = View.GONE
        }
    }

    /**
     * This mirrors updateCollectionUI for the recent section, but without a hint view.
     */
    internal fun updateRecentUI() {
        // 箭头旋转：展开 90°，收起 0°（与收藏一致）
        binding.tvRecentArrow.rotation = if (recentExpanded) 90f else 0f

        if (recentExpanded) {
            val list = viewModel.recentList.value
            val isLoading = viewModel.recentLoading.value

            binding.pbRecent.visibility = if (isLoading) View.VISIBLE else View.GONE
            binding.rvRecent.visibility = if (!isLoading && list.isNotEmpty()) View.VISIBLE else View.GONE
            binding.tvRecentEmpty.visibility =
                if (!isLoading && list.isEmpty()) View.VISIBLE else View.GONE
        } else {
            binding.pbRecent.visibility = View.GONE
            binding.rvRecent.visibility = View.GONE
            binding.tvRecentEmpty.visibility = View.GONE
        }
    }

    // ==========================================
    // ViewModel 观察
    // ==========================================

    private fun observeViewModel() {
        // 用户信息
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted user is handed to a new MineUserObserver built on this fragment;
            // collectLatest drops an older user if a newer one arrives first.
            viewModel.currentUser.collectLatest { user ->
                MineUserObserver(this@MineFragment)(user)
            }
        }

        // 收藏数量
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.collectionCount.collectLatest { count ->
                binding.tvCollectionCount.text = count.toString()
            }
        }

        // 最近播放数量
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.recentCount.collectLatest { count ->
                binding.tvRecentCount.text = count.toString()
            }
        }

        // 收藏列表数据
        viewLifecycleOwner.lifecycleScope.launch {
            // The adapter always receives the new list, so it is ready when the section is opened;
            // a redraw is only needed while the section is expanded.
            viewModel.collectionList.collectLatest { list ->
                collectionAdapter.submitList(list)
                if (collectionExpanded) updateCollectionUI()
            }
        }

        // 最近播放列表数据
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.recentList.collectLatest { list ->
                recentAdapter.submitList(list)
                if (recentExpanded) updateRecentUI()
            }
        }

        // 收藏列表加载状态
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the switch to not-loading triggers a redraw, which replaces the spinner with
            // the list or the empty text.
            viewModel.collectionLoading.collectLatest { loading ->
                if (!loading) updateCollectionUI()
            }
        }

        // 最近播放加载状态
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.recentLoading.collectLatest { loading ->
                if (!loading) updateRecentUI()
            }
        }

        // Toast 消息
        viewLifecycleOwner.lifecycleScope.launch {
            // A null value means there is nothing to show. After showing a message the ViewModel
            // is told to clear it, so each message is meant to be shown once.
            viewModel.toastMessage.collectLatest { message ->
                message?.let {
                    Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                    viewModel.clearToastMessage()
                }
            }
        }
    }

    // ==========================================
    // 弹窗逻辑
    // ==========================================

    /**
     * 从收藏列表移除歌曲（确认弹窗）
     * 确认后通过 ViewModel 的 removeFromCollection 移除
     */
    private fun showRemoveFromCollectionDialog(music: Music) {
        // The three exits each reset the swipe row: confirm without animation before the row is
        // removed, cancel button and back or outside tap with the default animation.
        AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_JiuJiu_Dialog)
            .setMessage("确定要取消收藏「${music.name}」吗？")
            .setPositiveButton(R.string.confirm) { _, _ ->
                // 确认移除：关闭滑动状态 → 调用 ViewModel 移除
                collectionSwipeHelper?.closeOpened(animate = false)
                // The dialog only calls the ViewModel; the adapter is refreshed later by the
                // collectionList observer, not by this callback.
                viewModel.removeFromCollection(music)
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                // 取消：关闭滑动状态
                collectionSwipeHelper?.closeOpened()
            }
            .setOnCancelListener {
                // The cancel listener covers back presses and outside taps, which do not trigger
                // the negative button.
                collectionSwipeHelper?.closeOpened()
            }
            .show()
            .apply {
                // getButton only returns the button once show() has built the dialog, so the tint
                // is applied after show().
                getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(DANGER_COLOR)
            }
    }

    /**
     * 关于弹窗：显示应用版本号
     * 格式：{应用名称} + {版本号}
     */
    private fun showAboutDialog() {
        // The fallback text is kept when versionName is null or the package lookup fails.
        var version = "未知版本"
        // 获取应用显示名称
        val appName = try {
            getString(R.string.app_name)
        } catch (ex: Exception) {
            "久久音乐"
        }
        // 获取应用版本号
        try {
            // Flags 0 asks for the basic package info of this app only, which is enough to read
            // versionName.
            val packageInfo = requireContext().packageManager
                .getPackageInfo(requireContext().packageName, 0)
            packageInfo.versionName?.let { version = it }
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e(e, "获取应用版本信息失败")
        }
        // The page text and the dialog's first line use the same "name version" string.
        binding.version.text = "$appName $version"

        val message = """
            $appName $version
            一款简洁优雅的音乐播放器
            让音乐陪伴你的每一天
        """.trimIndent()

        AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_JiuJiu_Dialog)
            .setTitle(R.string.mine_about)
            .setMessage(message)
            .setPositiveButton(R.string.confirm, null)
            .show()
    }

    /**
     * 清除缓存弹窗
     */
    private fun showClearCacheDialog() {
        AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_JiuJiu_Dialog)
            .setMessage("确定要清除缓存吗？")
            .setPositiveButton(R.string.confirm) { _, _ ->
                // 清除图片加载器的内存与磁盘缓存，以及应用留在缓存目录里的文件（头像等）
                requireContext().imageLoader.run { memoryCache?.clear(); diskCache?.clear() }
                // Only plain files directly inside cacheDir are deleted; subfolders and their
                // contents are left in place.
                requireContext().cacheDir.listFiles()?.filter { it.isFile }?.forEach { it.delete() }
                // The toast shows as soon as the delete calls return, whatever they returned.
                Toast.makeText(requireContext(), R.string.mine_cache_cleared, Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
            .apply {
                getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(DANGER_COLOR)
            }
    }

    /**
     * 退出登录确认弹窗
     */
    private fun showLogoutDialog() {
        AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_JiuJiu_Dialog)
            .setMessage(R.string.mine_logout_confirm)
            .setPositiveButton(R.string.confirm) { _, _ ->
                viewModel.logout()
                // The logout toast shows right after the ViewModel call, without waiting for any
                // result from it.
                Toast.makeText(requireContext(), R.string.mine_logged_out, Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
            .apply {
                getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(DANGER_COLOR)
            }
    }

    // ==========================================

    override fun onDestroyView() {
        // Once the view is destroyed, the view lifecycle scope cancels every observer coroutine
        // started in observeViewModel.
        super.onDestroyView()
        // 解绑滑动删除帮助类，防止内存泄漏
        collectionSwipeHelper = null
        // After this line, binding throws until the next onCreateView. The adapters and expand
        // flags are kept on the fragment.
        _binding = null
    }
}
