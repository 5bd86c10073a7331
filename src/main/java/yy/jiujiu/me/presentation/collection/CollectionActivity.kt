/*
 * Shows the user's favourite songs in a list and lets them play a song or remove it from
 * favourites. onCreate sets up the views, then collects three ViewModel flows: a UI state that
 * switches between progress, list and empty views, the song list that feeds both the adapter and
 * currentMusicList, and a refreshing flag for pull-to-refresh. Tapping a row checks the current
 * user first; signed-out users go to login, otherwise the player gets the whole list and the
 * tapped index. Long-press and swipe both open one confirmation dialog that calls removeFavorite
 * on confirm.
 */
package yy.jiujiu.me.presentation.collection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import yy.jiujiu.me.R
import yy.jiujiu.me.databinding.ActivityCollectionBinding
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.repository.UserRepository
import yy.jiujiu.me.presentation.common.SwipeToDeleteHelper
import yy.jiujiu.me.presentation.home.MusicAdapter
import yy.jiujiu.me.presentation.home.MusicListItem
import yy.jiujiu.me.presentation.login.LoginActivity
import yy.jiujiu.me.presentation.player.PlayerActivity
import yy.jiujiu.me.service.player.MusicPlayerManager

@AndroidEntryPoint
class CollectionActivity : Hilt_CollectionActivity() {

    companion object {
        /**
         * The literal exceeds Int range, so Kotlin types it as Long; toInt keeps the low 32 bits,
         * giving the packed ARGB int that setTextColor expects.
         */
        private const val DANGER_COLOR = 0xFFF87171.toInt()

        fun start(context: Context) {
            context.startActivity(Intent(context, CollectionActivity::class.java))
        }
    }

    private lateinit var binding: ActivityCollectionBinding
    private val viewModel: CollectionViewModel by viewModels()

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var playerManager: MusicPlayerManager

    private lateinit var musicAdapter: MusicAdapter
    /**
     * Holds the last list from viewModel.musicList, so a tapped index can be handed straight to
     * the player.
     */
    private var currentMusicList: List<Music> = emptyList()
    /**
     * Null until setupSwipeToDelete runs; every use goes through ?., so calls made before then do
     * nothing.
     */
    private var swipeDeleteHelper: SwipeToDeleteHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = ActivityCollectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        setupRecyclerView()
        setupSwipeRefresh()
        // observeViewModel must run last because its collectors use musicAdapter, a lateinit
        // assigned in setupRecyclerView; launching them earlier could throw
        // UninitializedPropertyAccessException.
        observeViewModel()
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun setupRecyclerView() {
        musicAdapter = MusicAdapter(
            onItemClick = { _, index ->
                // 检查登录状态
                lifecycleScope.launch {
                    // first() reads one snapshot of the user and stops collecting, so each tap
                    // acts on the login state at that moment.
                    val user = userRepository.getCurrentUser().first()
                    if (user == null) {
                        android.widget.Toast.makeText(
                            this@CollectionActivity,
                            "请先登录",
                            android.widget.Toast.LENGTH_SHORT
                        ).show()
                        LoginActivity.start(this@CollectionActivity)
                        // Leaves the coroutine early, so a signed-out tap neither changes the
                        // playlist nor opens the player.
                        return@launch
                    }

                    // 已登录，设置播放列表并播放
                    playerManager.setPlaylistAndPlay(currentMusicList, index)
                    // index is applied to currentMusicList. That list is set to the same
                    // list the adapter last received, so positions match.
                    PlayerActivity.start(this@CollectionActivity)
                }
            },
            onFavoriteClick = { _ ->
                // 收藏页面中的歌曲均已收藏，无需处理
            },
            showFavoriteButton = false,
            onItemLongClick = { music, _ ->
                swipeDeleteHelper?.closeOpened(false)
                showRemoveFavoriteDialog(music)
            }
        )

        binding.rvList.apply {
            layoutManager = LinearLayoutManager(this@CollectionActivity)
            adapter = musicAdapter

            setHasFixedSize(false)
            // With no item animator, list updates from submitList and removals appear at once.
            itemAnimator = null  // 移除默认动画
        }

        // Runs after the adapter is assigned, because the swipe callback reads
        // musicAdapter.currentList.
        setupSwipeToDelete()
    }

    private fun setupSwipeToDelete() {
        // A swipe passes an adapter position that may be out of range; getOrNull turns that into
        // null, so no dialog opens. For example, position 5 on a 5-item list gives null. While a
        // swipe is active, pull-to-refresh is disabled so the drag is not read as a refresh.
        val helper = SwipeToDeleteHelper(
            context = this,
            onDeleteRequested = { position ->
                val item = musicAdapter.currentList.getOrNull(position)
                if (item != null) {
                    showRemoveFavoriteDialog(item.music)
                }
            },
            onSwipeActiveChanged = { active ->
                binding.swipeRefresh.isEnabled = !active
            }
        )
        // attach returns the helper, which is kept so the dialog and long-press can close an open
        // row.
        swipeDeleteHelper = helper.attach(binding.rvList)
    }

    private fun showRemoveFavoriteDialog(music: Music) {
        val dialog = AlertDialog.Builder(this, R.style.ThemeOverlay_JiuJiu_Dialog)
            .setMessage("确定要取消收藏「${music.name}」吗？")
            .setPositiveButton(R.string.confirm) { _, _ ->
                swipeDeleteHelper?.closeOpened(false)
                // The open row is closed first. The list then updates only when musicList emits
                // again.
                viewModel.removeFavorite(music)
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                swipeDeleteHelper?.closeOpened()
            }
            .setOnCancelListener {
                // Back press or an outside tap closes the swiped row the same way as Cancel does,
                // so no row stays open.
                swipeDeleteHelper?.closeOpened()
            }
            .show()

        // 设置确定按钮颜色
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(DANGER_COLOR)
    }

    private fun setupSwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refresh()
        }
    }

    private fun observeViewModel() {
        // 观察 UI 状态
        lifecycleScope.launch {
            // Each state sets all three views, so exactly one of progress, list or empty is
            // visible at a time.
            viewModel.uiState.collectLatest { state ->
                when (state) {
                    is CollectionUiState.Loading -> {
                        binding.progressBar.visibility = View.VISIBLE
                        binding.rvList.visibility = View.GONE
                        binding.layoutEmpty.visibility = View.GONE
                    }
                    is CollectionUiState.Success -> {
                        binding.progressBar.visibility = View.GONE
                        binding.rvList.visibility = View.VISIBLE
                        binding.layoutEmpty.visibility = View.GONE
                    }
                    is CollectionUiState.Empty -> {
                        binding.progressBar.visibility = View.GONE
                        binding.rvList.visibility = View.GONE
                        binding.layoutEmpty.visibility = View.VISIBLE
                    }
                }
            }
        }

        // 观察音乐列表
        lifecycleScope.launch {
            viewModel.musicList.collectLatest { musics ->
                currentMusicList = musics
                // Each song is wrapped with its position, so adapter items keep the same index
                // order as currentMusicList.
                musicAdapter.submitList(musics.mapIndexed { index, music ->
                    MusicListItem(music, index)
                })
            }
        }

        // 观察刷新状态
        lifecycleScope.launch {
            // Keeps the refresh spinner in sync with the ViewModel, including stopping it when a
            // refresh ends.
            viewModel.isRefreshing.collectLatest { isRefreshing ->
                binding.swipeRefresh.isRefreshing = isRefreshing
            }
        }
    }
}
