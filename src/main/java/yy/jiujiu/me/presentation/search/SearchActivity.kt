/*
 * Runs the music search screen. A typed keyword is checked for login, then handed to
 * SearchViewModel, and a rewarded ad from AdManager may be shown at the same time when its gate
 * allows. ViewModel flows drive the hint, list, empty and progress views, the source filter chips
 * and the result list. Results and cached feed ads are merged through mergeWithAds before reaching
 * the adapter. Feed ads load once in onCreate, only when the ad SDK is ready: one fills the header
 * container, and up to three are kept for the list. The shake sensor is switched on in onCreate
 * and off in onDestroy.
 */
package yy.jiujiu.me.presentation.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import io.dcloud.ads.core.entry.DCloudAdSlot
import io.dcloud.ads.core.v2.feed.DCFeedAd
import io.dcloud.ads.core.v2.feed.DCFeedAdListener
import io.dcloud.ads.core.v2.feed.DCFeedAdLoadListener
import io.dcloud.ads.core.v2.feed.DCFeedAdLoader
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONArray
import timber.log.Timber
import yy.jiujiu.me.JiuJiuApp
import yy.jiujiu.me.R
import yy.jiujiu.me.databinding.ActivitySearchBinding
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.repository.UserRepository
import yy.jiujiu.me.presentation.home.MusicWithAdsAdapter
import yy.jiujiu.me.presentation.home.mergeWithAds
import yy.jiujiu.me.presentation.login.LoginActivity
import yy.jiujiu.me.presentation.player.PlayerActivity
import yy.jiujiu.me.service.player.MusicPlayerManager
import yy.jiujiu.me.util.AdManager
import javax.inject.Inject

@AndroidEntryPoint
class SearchActivity : Hilt_SearchActivity() {

    @Inject lateinit var adManager: AdManager
    @Inject lateinit var playerManager: MusicPlayerManager
    @Inject lateinit var userRepository: UserRepository

    private lateinit var binding: ActivitySearchBinding
    private lateinit var musicAdapter: MusicWithAdsAdapter
    private val viewModel: SearchViewModel by viewModels()

    // 当前列表搜索结果和缓存的信息流广告
    private var currentSearchResults: List<Music> = emptyList()
    /**
     * Written by the list feed ad callback and read by updateListWithAds. It stays empty until ads
     * arrive or if loading fails, and then results are shown without ads.
     */
    private var listFeedAds: List<DCFeedAd> = emptyList()

    // 搜索结果间隔信息流广告：每15首插入1条广告
    private val searchAdInterval = 15

    // 顶部信息流广告
    private var headerFeedAd: DCFeedAd? = null
    /**
     * Set only in onRenderSuccess and then moved into feedAdContainer.
     */
    private var headerFeedAdView: View? = null

    /**
     * Log tag shared by every Timber call in this class, so filtering logcat by it isolates this
     * screen's ad and search trace.
     */
    private val adTag = "asdcvb325866699336699"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the content draw behind the system bars, so the layout itself must handle the
        // insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 启用摇一摇功能，退出页面时关闭
        JiuJiuApp.setSensorEnabled(true)

        // This order matters. The searchResults collector started in observeViewModel calls
        // updateListWithAds, which uses the lateinit musicAdapter, so the adapter must exist
        // first.
        setupRecyclerView()
        setupClickListeners()
        observeViewModel()

        Timber.tag(adTag).d("SearchActivity onCreate - rewardVideoId=${adManager.rewardVideoId}, interstitialId=${adManager.interstitialId}, feedAdId=${adManager.feedAdId}")
        // Divides the millisecond interval by 3,600,000 ms per hour so the log shows hours.
        Timber.tag(adTag).d("SearchActivity onCreate - searchRewardInterval=${adManager.searchRewardIntervalMs / 3600000}h, appid=${adManager.appid}, lmid=${adManager.lmid}")

        // 仅当 SDK 已初始化且有有效 ID 时才预加载激励视频
        if (JiuJiuApp.isAdSdkReady()) {
            val rewardAdId = adManager.rewardVideoId
            if (rewardAdId.isNotEmpty()) {
                Timber.tag(adTag).d("SearchActivity Preloading rewarded ad with adId=$rewardAdId")
                // Preloads with the same id that tryPerformSearch later passes to
                // showSearchRewardAd.
                adManager.preloadRewardedAd(this, rewardAdId)
            } else {
                Timber.tag(adTag).w("SearchActivity No reward video ad ID available, skip preload")
            }
        } else {
            Timber.tag(adTag).w("SearchActivity Ad SDK not initialized, skip preload")
        }

        // 自动聚焦搜索框并弹出键盘
        binding.etSearch.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.etSearch, InputMethodManager.SHOW_IMPLICIT)

        if (JiuJiuApp.isAdSdkReady()) {
            // Both loaders use the same feedAdId. The header asks for one ad and the list asks for
            // three.
            loadHeaderFeedAd()
            loadListFeedAds()
        } else {
            Timber.tag(adTag).w("SearchActivity Ad SDK not initialized, skip feed ads")
        }
    }

    /**
     * Requests a single feed ad. On success it stores the first ad and renders it into the header.
     * On error it only logs, so the container keeps whatever visibility the layout gives it.
     */
    private fun loadHeaderFeedAd() {
        val adId = adManager.feedAdId
        if (adId.isEmpty()) {
            Timber.tag(adTag).w(" No feed ad ID available, skip loading header feed ad")
            return
        }
        Timber.tag(adTag).d(" Loading header feed ad with adId=$adId")
        val loader = DCFeedAdLoader(this)
        val slot = DCloudAdSlot.Builder()
            .adpid(adId)
            .count(1)
            .build()
        loader.load(slot, object : DCFeedAdLoadListener {
            override fun onFeedAdLoad(ads: List<DCFeedAd>) {
                Timber.tag(adTag).d(" Header feed ad loaded, count=${ads.size}")
                // An empty result leaves headerFeedAd null, and nothing is rendered.
                if (ads.isEmpty()) return
                headerFeedAd = ads[0]
                renderHeaderFeedAd()
            }

            override fun onError(code: Int, msg: String?, details: JSONArray?) {
                Timber.tag(adTag).e(" Header feed ad load error: code=$code, msg=$msg")
            }
        })
    }

    /**
     * Requests three feed ads and replaces listFeedAds with whatever arrives. If results are
     * already on screen the list is rebuilt at once; otherwise the next searchResults emission
     * merges them in.
     */
    private fun loadListFeedAds() {
        val adId = adManager.feedAdId
        if (adId.isEmpty()) {
            Timber.tag(adTag).w(" No feed ad ID available, skip loading list feed ads")
            return
        }
        Timber.tag(adTag).d(" Loading list feed ads with adId=$adId")
        val loader = DCFeedAdLoader(this)
        val slot = DCloudAdSlot.Builder()
            .adpid(adId)
            .count(3)
            .build()
        loader.load(slot, object : DCFeedAdLoadListener {
            override fun onFeedAdLoad(ads: List<DCFeedAd>) {
                Timber.tag(adTag).d(" List feed ads loaded, count=${ads.size}")
                listFeedAds = ads
                if (currentSearchResults.isNotEmpty()) {
                    updateListWithAds()
                }
            }

            override fun onError(code: Int, msg: String?, details: JSONArray?) {
                Timber.tag(adTag).e(" List feed ads load error: code=$code, msg=$msg")
            }
        })
    }

    /**
     * The listener is attached before render() because the render outcome is reported only through
     * onRenderSuccess or onRenderFail. Inside apply, this is the ad, so the activity is reached as
     * this@SearchActivity.
     */
    private fun renderHeaderFeedAd() {
        headerFeedAd?.apply {
            setFeedAdListener(object : DCFeedAdListener {
                override fun onRenderSuccess() {
                    Timber.tag(adTag).d(" Header feed ad render success")
                    headerFeedAdView = getFeedAdView(this@SearchActivity)
                    headerFeedAdView?.let { view ->
                        view.parent?.let { (it as? ViewGroup)?.removeView(view) }
                        binding.feedAdContainer.removeAllViews()
                        binding.feedAdContainer.addView(
                            view,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        )
                        binding.feedAdContainer.visibility = View.VISIBLE
                    }
                }

                override fun onRenderFail() {
                    Timber.tag(adTag).e(" Header feed ad render failed")
                    // Render failure, close and show error all hide the container so no blank
                    // space is left above the results.
                    binding.feedAdContainer.visibility = View.GONE
                }

                override fun onClick() {
                    Timber.tag(adTag).d(" Header feed ad clicked")
                }

                override fun onShow() {
                    Timber.tag(adTag).d(" Header feed ad shown")
                }

                override fun onClosed(reason: String?) {
                    Timber.tag(adTag).d(" Header feed ad closed: $reason")
                    binding.feedAdContainer.visibility = View.GONE
                }

                override fun onShowError() {
                    Timber.tag(adTag).e(" Header feed ad show error")
                    binding.feedAdContainer.visibility = View.GONE
                }
            })
            render()
        }
    }

    /**
     * Called from both the searchResults collector and the list ad callback, so whichever arrives
     * second produces the merged list. submitList replaces the adapter contents each time.
     */
    private fun updateListWithAds() {
        val merged = mergeWithAds(currentSearchResults, listFeedAds, searchAdInterval)
        musicAdapter.submitList(merged)
    }

    /**
     * The first callback plays from currentSearchResults, the ad-free list, so originalIndex must
     * index that list and not the adapter position, which counts ad rows. The second callback
     * toggles favorites, and the third is ignored.
     */
    private fun setupRecyclerView() {
        musicAdapter = MusicWithAdsAdapter(
            this,
            { music, originalIndex ->
                lifecycleScope.launch {
                    // first() reads the current user once instead of keeping a subscription open.
                    val user = userRepository.getCurrentUser().first()
                    if (user == null) {
                        Toast.makeText(this@SearchActivity, "请先登录", Toast.LENGTH_SHORT).show()
                        LoginActivity.start(this@SearchActivity)
                        return@launch
                    }
                    // The whole current result list becomes the playlist, starting at the tapped
                    // song.
                    playerManager.setPlaylistAndPlay(currentSearchResults, originalIndex)
                    PlayerActivity.start(this@SearchActivity)
                }
            },
            { music ->
                viewModel.toggleFavorite(music)
            },
            { _, _, _ -> },
        )

        binding.rvSearchResults.apply {
            layoutManager = LinearLayoutManager(this@SearchActivity)
            adapter = musicAdapter
            // The item count changes with every page and every ad merge.
            setHasFixedSize(false)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    // Fires when the last visible row is within three of the end. For example,
                    // with itemCount 20, first visible 12 and 6 visible, 18 >= 17 triggers
                    // loadMore. The firstVisibleItemPosition >= 0 check rules out NO_POSITION (-1)
                    // on an empty list. The check runs on every onScrolled call that meets the
                    // condition.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount - 3 &&
                        firstVisibleItemPosition >= 0
                    ) {
                        viewModel.loadMore()
                    }
                }
            })
        }
    }

    /** 动态渲染来源筛选标签。sources 为待显示的来源列表，selected 为当前选中（null=全部） */
    private fun renderSourceFilters(sources: List<String>, selected: String?) {
        // Short labels for known source codes. Any unknown source falls back to its raw string.
        val names = mapOf(
            "kugou" to "KG",
            "kuwo"  to "KW",
            "qq"    to "QQ",
            "netease" to "WY",
        )
        val container = binding.sourceFilterContainer
        // Chips are rebuilt from scratch on each call, so repeated calls never duplicate them.
        container.removeAllViews()
        if (sources.size <= 1) {
            // 只有一个来源时不需要显示筛选行
            binding.sourceFilterScroll.visibility = View.GONE
            return
        }
        binding.sourceFilterScroll.visibility = View.VISIBLE
        // A leading null stands for "all", so real sources are numbered from 1. For example,
        // ["kugou","qq"] gives 全部, 源1(KG), 源2(QQ).
        val allSources = listOf<String?>(null) + sources
        allSources.forEachIndexed { index, src ->
            val label = if (src == null) "全部" else "源${index}(${names[src] ?: src})"
            val tv = TextView(this).apply {
                text = label
                textSize = 13f
                setTextColor(getColor(
                    if (selected == src) R.color.white else R.color.text_secondary
                ))
                // These padding values, like the 8 margin below, are raw pixels, not dp.
                setPadding(14, 8, 14, 8)
                setBackgroundResource(
                    if (selected == src) R.drawable.bg_search_btn else R.drawable.bg_mine_card
                )
                isClickable = true
                isFocusable = true
                // Passes null for the "all" chip. The selectedSource collector then redraws the
                // chips with the new highlight.
                setOnClickListener { viewModel.selectSource(src) }
            }
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            if (index > 0) lp.marginStart = 8
            container.addView(tv, lp)
        }
    }

    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener { finish() }

        binding.btnSearch.setOnClickListener { tryPerformSearch() }

        // Returning true consumes the search action. Other actions return false and get the
        // default handling.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                tryPerformSearch()
                true
            } else false
        }
    }

    /**
     * Ignores blank input, sends logged-out users to login, and hides the keyboard. Only then does
     * it search. The search always runs; the reward ad is added only when the id is non-empty, the
     * SDK is ready and canShowSearchRewardAd allows it. Both ad callbacks only log, so results
     * never depend on the ad being watched.
     */
    private fun tryPerformSearch() {
        val query = binding.etSearch.text.toString().trim()
        if (query.isEmpty()) return

        lifecycleScope.launch {
            val user = userRepository.getCurrentUser().first()
            if (user == null) {
                Toast.makeText(this@SearchActivity, "请先登录", Toast.LENGTH_SHORT).show()
                LoginActivity.start(this@SearchActivity)
                return@launch
            }
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)

            // 获取广告 ID 和 SDK 状态
            val adId = adManager.rewardVideoId
            val sdkReady = JiuJiuApp.isAdSdkReady()
            // Short-circuits, so canShowSearchRewardAd is not called when the SDK is not ready.
            val canShowRewardAd = sdkReady && adManager.canShowSearchRewardAd()
            Timber.tag(adTag).d(" tryPerformSearch - keyword=$query, adId=$adId, sdkReady=$sdkReady, canShowSearchRewardAd=$canShowRewardAd")

            if (adId.isNotEmpty() && canShowRewardAd) {
                // 有广告ID且在时间间隔和每日上限内，同时触发广告和搜索
                Timber.tag(adTag).d(" Showing search reward ad and searching simultaneously")
                // The search starts before the ad is shown so results load behind it.
                performSearch(query)
                adManager.showSearchRewardAd(
                    this@SearchActivity,
                    adId,
                    {
                        // 激励奖励回调
                        Timber.tag(adTag).d(" Search reward ad - reward received")
                    },
                    {
                        Timber.tag(adTag).d(" Search reward ad dismissed")
                    }
                )
            } else {
                // 无广告ID、SDK未准备好或不在间隔/每日上限内，直接搜索
                if (adId.isEmpty()) {
                    Timber.tag(adTag).w(" No ad ID, skip ad and search directly")
                } else {
                    Timber.tag(adTag).d(" canShowSearchRewardAd=false (interval/daily limit), search directly")
                }
                performSearch(query)
            }
        }
    }

    private fun performSearch(keyword: String) {
        viewModel.search(keyword)
    }

    /**
     * Starts six collectors in lifecycleScope. They run until the activity is destroyed, not only
     * while it is visible.
     */
    private fun observeViewModel() {
        lifecycleScope.launch {
            // Each state sets all four views explicitly, so the screen never depends on the
            // previous state. Error reuses the empty layout with the message as its text.
            viewModel.uiState.collectLatest { state ->
                when (state) {
                    is SearchUiState.Initial -> {
                        binding.layoutHint.visibility = View.VISIBLE
                        binding.rvSearchResults.visibility = View.GONE
                        binding.layoutEmpty.visibility = View.GONE
                        binding.progressBar.visibility = View.GONE
                    }
                    is SearchUiState.Loading -> {
                        binding.layoutHint.visibility = View.GONE
                        binding.rvSearchResults.visibility = View.GONE
                        binding.layoutEmpty.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    is SearchUiState.Success -> {
                        binding.layoutHint.visibility = View.GONE
                        binding.rvSearchResults.visibility = View.VISIBLE
                        binding.layoutEmpty.visibility = View.GONE
                        binding.progressBar.visibility = View.GONE
                    }
                    is SearchUiState.Empty -> {
                        binding.layoutHint.visibility = View.GONE
                        binding.rvSearchResults.visibility = View.GONE
                        binding.layoutEmpty.visibility = View.VISIBLE
                        binding.progressBar.visibility = View.GONE
                    }
                    is SearchUiState.Error -> {
                        binding.layoutHint.visibility = View.GONE
                        binding.rvSearchResults.visibility = View.GONE
                        binding.layoutEmpty.visibility = View.VISIBLE
                        binding.tvEmptyText.text = state.message
                        binding.progressBar.visibility = View.GONE
                    }
                }
            }
        }

        // 收集可用源列表 → 渲染筛选标签
        lifecycleScope.launch {
            // The chips depend on two flows, so each flow gets its own collector and reads the
            // other flow's current value.
            viewModel.activeSources.collectLatest { sources ->
                renderSourceFilters(sources, viewModel.selectedSource.value)
            }
        }
        lifecycleScope.launch {
            viewModel.selectedSource.collectLatest { selected ->
                renderSourceFilters(viewModel.activeSources.value, selected)
            }
        }

        // 收集搜索结果 → 更新列表
        lifecycleScope.launch {
            // Storing results here also updates the playlist source used by the item click
            // callback.
            viewModel.searchResults.collectLatest { results ->
                currentSearchResults = results
                updateListWithAds()
                // 数据加载完后，如果列表内容不足以滚动，自动加载更多
                binding.rvSearchResults.post {
                    if (binding.rvSearchResults.isLaidOut) {
                        if (!binding.rvSearchResults.canScrollVertically(1)) {
                            viewModel.loadMore()
                        }
                    }
                }
            }
        }

        // Toast 消息
        lifecycleScope.launch {
            viewModel.toastMessage.collectLatest { msg ->
                Toast.makeText(this@SearchActivity, msg, Toast.LENGTH_SHORT).show()
            }
        }

        // 加载更多进度
        lifecycleScope.launch {
            // Shows the footer spinner only while a further page is loading.
            viewModel.isLoadingMore.collectLatest { isLoading ->
                binding.progressBarLoadingMore.visibility = if (isLoading) View.VISIBLE else View.GONE
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with setSensorEnabled(true) in onCreate, so the sensor is active only while this
        // screen exists.
        JiuJiuApp.setSensorEnabled(false)
    }

    companion object {
        /**
         * Opens the screen with no extras, so the query always comes from the search box.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }
}
