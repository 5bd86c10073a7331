/*
 * Shows the home music list, where songs, a recommendation list and feed ads share one
 * RecyclerView. On view creation it sets up the adapter, pull-to-refresh, the search button and
 * the ViewModel observers, then requests feed ads. The music list, the recommendation list and the
 * ads each land in a field when they arrive, and updateListWithAds rebuilds the merged list from
 * all three. Because of that, it does not matter which of them arrives first. Song taps check for
 * a logged-in user before passing a playlist to the player manager, and scrolling near the end
 * asks the ViewModel for more items.
 */
package yy.jiujiu.me.presentation.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import io.dcloud.ads.core.entry.DCloudAdSlot
import io.dcloud.ads.core.v2.feed.DCFeedAd
import io.dcloud.ads.core.v2.feed.DCFeedAdLoadListener
import io.dcloud.ads.core.v2.feed.DCFeedAdLoader
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import org.json.JSONArray
import timber.log.Timber
import javax.inject.Inject
import yy.jiujiu.me.JiuJiuApp
import yy.jiujiu.me.databinding.FragmentHomeBinding
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.repository.UserRepository
import yy.jiujiu.me.presentation.login.LoginActivity
import yy.jiujiu.me.presentation.player.PlayerActivity
import yy.jiujiu.me.presentation.search.SearchActivity
import yy.jiujiu.me.service.player.MusicPlayerManager
import yy.jiujiu.me.util.AdManager

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentHomeBinding? = null
    /**
     * The !! throws if the view is used outside that window, for example after onDestroyView has
     * cleared _binding.
     */
    private val binding get() = _binding!!

    private val viewModel: HomeViewModel by viewModels()
    /**
     * Assigned in setupRecyclerView. updateListWithAds calls submitList on it, so the adapter must
     * exist before any observer or the ad callback runs.
     */
    private lateinit var musicAdapter: MusicWithAdsAdapter

    // 注入播放器管理器
    @Inject
    lateinit var playerManager: MusicPlayerManager

    // 注入用户仓库
    @Inject
    lateinit var userRepository: UserRepository

    // 注入广告管理器
    @Inject
    lateinit var adManager: AdManager

    // 信息流广告数据源
    private var listFeedAds: List<DCFeedAd> = emptyList()

    // 当前音乐列表（用于点击播放时获取）
    var currentMusicList: List<Music> = emptyList()

    // 当前推荐音乐列表
    var currentRecommendList: List<Music> = emptyList()

    // 首页广告插入间隔
    private val homeAdInterval = 25

    /**
     * Timber tag shared by every ad-related log line in this fragment.
     */
    private val adTag = "asdcvb325866699336699"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before observeViewModel, because the collectors call updateListWithAds, which
        // needs musicAdapter to be initialised.
        setupRecyclerView()
        setupSwipeRefresh()
        setupClickListeners()
        observeViewModel()
        
        // 加载列表信息流广告
        loadListFeedAds()
    }

    /**
     * 加载列表信息流广告
     */
    private fun loadListFeedAds() {
        // Returns without loading when the SDK is not ready or no ad ID is set. The list then
        // keeps merging with whatever listFeedAds already holds.
        if (!JiuJiuApp.isAdSdkReady()) {
            Timber.tag(adTag).w(" HomeFragment - Ad SDK not initialized, skip loading ads")
            return
        }
        
        val adId = adManager.feedAdId
        if (adId.isEmpty()) {
            Timber.tag(adTag).w(" HomeFragment - No feed ad ID available")
            return
        }
        
        Timber.tag(adTag).d(" HomeFragment - Loading list feed ads")
        
        // requireActivity throws if the fragment is not attached when this runs, including when it
        // is called from the refresh listener.
        val feedAdLoader = DCFeedAdLoader(requireActivity())
        // Builds a slot for adManager.feedAdId that asks for 10 ads, and passes the results to the
        // listener below.
        feedAdLoader.load(
            DCloudAdSlot.Builder()
                .adpid(adId)
                .count(10)
                .build(),
            object : DCFeedAdLoadListener {
                override fun onFeedAdLoad(ads: List<DCFeedAd>) {
                    Timber.tag(adTag).d(" HomeFragment - List feed ads loaded, count=${ads.size}")
                    // Merges right away only if music is already present. Otherwise the musicList
                    // collector merges later and picks these ads up.
                    listFeedAds = ads
                    // 如果已有音乐数据，立即更新
                    if (currentMusicList.isNotEmpty()) {
                        updateListWithAds()
                    }
                }

                // On failure only a log line is written, and listFeedAds keeps its previous
                // contents.
                override fun onError(code: Int, msg: String, details: JSONArray?) {
                    Timber.tag(adTag).e(" HomeFragment - List feed ads load error: code=$code, msg=$msg")
                }
            }
        )
    }

    /**
     * 更新列表（混合广告）
     */
    fun updateListWithAds() {
        // Combines all current inputs; with homeAdInterval 25 the interval argument is 25. The
        // result replaces the adapter's list as a whole.
        val mergedList = mergeWithAds(
            musicList = currentMusicList,
            adList = listFeedAds,
            adInterval = homeAdInterval,
            recommendList = currentRecommendList
        )
        musicAdapter.submitList(mergedList)
    }

    private fun setupRecyclerView() {
        musicAdapter = MusicWithAdsAdapter(
            activity = requireActivity(),
            onItemClick = { music, position ->
                // 点击播放音乐（需要登录）
                viewLifecycleOwner.lifecycleScope.launch {
                    // first() reads the current user once instead of collecting updates. A null
                    // user means nobody is logged in.
                    val user = userRepository.getCurrentUser().first()
                    // A logged-out user gets a toast and the login screen, and nothing is played.
                    if (user == null) {
                        Toast.makeText(requireContext(), "请先登录", Toast.LENGTH_SHORT).show()
                        LoginActivity.start(requireContext())
                    } else {
                        // 使用当前已加载的音乐列表播放
                        playerManager.setPlaylistAndPlay(
                            list = currentMusicList,
                            index = position
                        )
                        // Reached only after the playlist is set, so the player screen opens with
                        // playback already requested.
                        PlayerActivity.start(requireContext())
                    }
                }
            },
            onFavoriteClick = { music ->
                // 点击收藏
                viewModel.toggleFavorite(music)
            },
            onRecommendClick = { music, position, recommendList ->
                // 推荐列表点击播放（需要登录）
                viewLifecycleOwner.lifecycleScope.launch {
                    val user = userRepository.getCurrentUser().first()
                    if (user == null) {
                        Toast.makeText(requireContext(), "请先登录", Toast.LENGTH_SHORT).show()
                        LoginActivity.start(requireContext())
                    } else {
                        // Uses the list handed over by the adapter callback, not
                        // currentRecommendList.
                        playerManager.setPlaylistAndPlay(
                            list = recommendList,
                            index = position
                        )
                        PlayerActivity.start(requireContext())
                    }
                }
            }
        )

        binding.rvMusicList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = musicAdapter
            setHasFixedSize(false)

            // 添加滚动监听，实现加载更多
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // The cast assumes the LinearLayoutManager set above.
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    // Example: with 40 items, first visible 30 and 6 visible, 30 + 6 = 36 ≥ 40 − 5
                    // = 35, so more are requested.
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                    // 当滚动到倒数第5个item时，触发加载更多
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount - 5
                        && firstVisibleItemPosition >= 0
                    ) {
                        // Called on every scroll callback while the condition holds, in either
                        // direction. findFirstVisibleItemPosition returns −1 when nothing is laid
                        // out, and the >= 0 check excludes that case.
                        viewModel.loadMore()
                    }
                }
            })
        }
    }

    private fun setupSwipeRefresh() {
        // A pull both refreshes the data and re-requests ads, so a new ad batch can replace
        // listFeedAds.
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refresh()
            // 下拉刷新时也重新加载广告
            loadListFeedAds()
        }
    }

    private fun setupClickListeners() {
        // 搜索按钮点击事件
        binding.btnSearch.setOnClickListener {
            SearchActivity.start(requireContext())
        }
    }

    private fun observeViewModel() {
        // 观察 UI 状态
        viewLifecycleOwner.lifecycleScope.launch {
            // Only toggles which of the loader, list and empty views is visible. The rows
            // themselves come from the musicList collector.
            viewModel.uiState.collectLatest { state ->
                when (state) {
                    is HomeUiState.Loading -> {
                        binding.progressBar.visibility = View.VISIBLE
                        binding.rvMusicList.visibility = View.GONE
                        binding.layoutEmpty.visibility = View.GONE
                    }

                    is HomeUiState.Success -> {
                        binding.progressBar.visibility = View.GONE
                        binding.rvMusicList.visibility = View.VISIBLE
                        binding.layoutEmpty.visibility = View.GONE
                    }

                    is HomeUiState.Empty -> {
                        binding.progressBar.visibility = View.GONE
                        binding.rvMusicList.visibility = View.GONE
                        binding.layoutEmpty.visibility = View.VISIBLE
                    }

                    is HomeUiState.Error -> {
                        // The error state shows the same empty layout as Empty.
                        binding.progressBar.visibility = View.GONE
                        binding.rvMusicList.visibility = View.GONE
                        binding.layoutEmpty.visibility = View.VISIBLE
                    }
                }
            }
        }

        // 观察音乐列表
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission overwrites the snapshot and remerges it with the current ads and
            // recommendations.
            viewModel.musicList.collectLatest { musicList ->
                currentMusicList = musicList
                updateListWithAds()
            }
        }

        // 观察推荐音乐列表
        viewLifecycleOwner.lifecycleScope.launch {
            // Recommendation changes also trigger a full remerge.
            viewModel.recommendList.collectLatest { recommendList ->
                currentRecommendList = recommendList
                // 重新合并列表
                updateListWithAds()
            }
        }

        // 观察刷新状态
        viewLifecycleOwner.lifecycleScope.launch {
            // Keeps the spinner in sync with the ViewModel, which also ends the pull gesture
            // started by the refresh listener.
            viewModel.isRefreshing.collectLatest { isRefreshing ->
                binding.swipeRefresh.isRefreshing = isRefreshing
            }
        }

        // 观察 Toast 消息
        viewLifecycleOwner.lifecycleScope.launch {
            // Every emitted message is shown as a short toast.
            viewModel.toastMessage.collectLatest { message ->
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy. The observers run in
        // viewLifecycleOwner's scope, so they stop along with the view.
        _binding = null
    }
}
