/*
 * Shows the recently played music list, fed by RecentViewModel's flows, and sends the user's
 * actions back to that view model. onCreate draws the window edge to edge and then wires the
 * toolbar, the list, pull-to-refresh and the flow observers, in that order. The musicList observer
 * keeps currentMusicList and the adapter's items built from the same list, so a tapped position
 * indexes the exact list passed to MusicPlayerManager. Swiping a row left deletes it and the clear
 * button asks for confirmation first, both through the view model, while tapping a track first
 * checks UserRepository for a logged-in user.
 */
package yy.jiujiu.me.presentation.recent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import yy.jiujiu.me.R
import yy.jiujiu.me.databinding.ActivityRecentBinding
import yy.jiujiu.me.domain.model.Music
import yy.jiujiu.me.domain.repository.UserRepository
import yy.jiujiu.me.presentation.home.MusicAdapter
import yy.jiujiu.me.presentation.home.MusicListItem
import yy.jiujiu.me.presentation.login.LoginActivity
import yy.jiujiu.me.presentation.player.PlayerActivity
import yy.jiujiu.me.service.player.MusicPlayerManager
import javax.inject.Inject

/**
 * 最近播放页面
 * - 沉浸式状态栏
 * - 顶部Toolbar（返回按钮 + 清空按钮）
 * - 下拉刷新
 * - 左滑删除
 * - 加载中 / 空状态
 */
@AndroidEntryPoint
class RecentActivity : Hilt_RecentActivity() {

    /**
     * viewModels() creates the view model lazily on first access and scopes it to this activity,
     * so it survives configuration changes.
     */
    private val viewModel: RecentViewModel by viewModels()

    /**
     * Hilt injects this field during super.onCreate, so it must not be read before that call.
     */
    @Inject
    lateinit var playerManager: MusicPlayerManager

    @Inject
    lateinit var userRepository: UserRepository

    private lateinit var binding: ActivityRecentBinding
    private lateinit var musicAdapter: MusicAdapter

    // 当前列表（用于点击播放时传递给播放器）
    private var currentMusicList: List<Music> = emptyList()

    /**
     * DANGER_COLOR needs toInt() because the hex literal is larger than Int.MAX_VALUE and so is
     * typed as Long.
     */
    companion object {
        // 危险色（确认清空按钮）
        private const val DANGER_COLOR = 0xFFF87171.toInt()

        fun start(context: Context) {
            context.startActivity(Intent(context, RecentActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing false lets content lay out behind the status and navigation bars instead of
        // being inset by the window.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = ActivityRecentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // setupRecyclerView must run before observeViewModel, because the musicList collector
        // calls the lateinit musicAdapter and would throw if it were still unset.
        setupToolbar()
        setupRecyclerView()
        setupSwipeRefresh()
        observeViewModel()
    }

    // ==================== Toolbar ====================

    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.tvClear.setOnClickListener { showClearConfirmDialog() }
    }

    private fun showClearConfirmDialog() {
        AlertDialog.Builder(this, R.style.ThemeOverlay_JiuJiu_Dialog).apply {
            setMessage(R.string.recent_clear_confirm)
            setPositiveButton(R.string.confirm) { _, _ -> viewModel.clearRecent() }
            setNegativeButton(R.string.cancel, null)
            // getButton returns the button only after show() has created the dialog, so the colour
            // is applied to the returned instance afterwards.
            show().getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                .setTextColor(DANGER_COLOR)
        }
    }

    // ==================== RecyclerView ====================

    private fun setupRecyclerView() {
        musicAdapter = MusicAdapter(
            onItemClick = { music, position ->
                lifecycleScope.launch {
                    // first() reads the current user once instead of observing it, and a null user
                    // counts as logged out.
                    val isLoggedIn = userRepository.getCurrentUser().first() != null
                    if (!isLoggedIn) {
                        Toast.makeText(this@RecentActivity, "请先登录", Toast.LENGTH_SHORT).show()
                        LoginActivity.start(this@RecentActivity)
                        return@launch
                    }
                    // The position indexes currentMusicList, the same list the adapter items were
                    // mapped from, so position 2 starts playback at the third track.
                    playerManager.setPlaylistAndPlay(currentMusicList, position)
                    PlayerActivity.start(this@RecentActivity)
                }
            },
            onFavoriteClick = { }
        )

        binding.rvList.apply {
            layoutManager = LinearLayoutManager(this@RecentActivity)
            adapter = musicAdapter
            setHasFixedSize(false)
            // With no item animator, row changes from submitList appear at once, without fade or
            // move animations.
            itemAnimator = null
        }

        // 侧滑删除
        setupSwipeToDelete()
    }

    /**
     * 侧滑删除功能：左滑删除
     */
    private fun setupSwipeToDelete() {
        val swipeCallback = object : ItemTouchHelper.Callback() {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false

            // A row counts as swiped only after it has moved at least half its width.
            override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = 0.5f
            // The velocity threshold is doubled and the escape velocity halved, so a quick fling
            // counts as a swipe at a lower speed than the default.
            override fun getSwipeVelocityThreshold(defaultValue: Float): Float = defaultValue * 2
            override fun getSwipeEscapeVelocity(defaultValue: Float): Float = defaultValue * 0.5f

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // A holder that is being removed or is not yet bound reports NO_POSITION, and
                // returning 0 flags blocks any swipe on it.
                if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return 0
                return makeMovementFlags(0, ItemTouchHelper.LEFT)
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.bindingAdapterPosition
                // getOrNull skips a stale position; the row is not removed here but only when
                // musicList emits again without that track.
                val item = musicAdapter.currentList.getOrNull(position) ?: return
                viewModel.deleteRecent(item.music)
            }

            override fun onChildDraw(
                c: android.graphics.Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // 左滑时显示删除背景和图标
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    val itemView = viewHolder.itemView
                    val background = android.graphics.drawable.ColorDrawable(0xFFFF4444.toInt())
                    // dX is negative while the row moves left, and the red area fills exactly the
                    // strip that the row has uncovered.
                    if (dX < 0) {
                        background.setBounds(
                            itemView.right + dX.toInt(),
                            itemView.top,
                            itemView.right,
                            itemView.bottom
                        )
                        background.draw(c)

                        // The !! assumes this platform drawable always resolves, and a fresh
                        // drawable is fetched on every draw frame.
                        val deleteIcon = androidx.core.content.ContextCompat.getDrawable(
                            this@RecentActivity, android.R.drawable.ic_menu_delete
                        )!!
                        // The margin centres the icon vertically and also sets its inset from the
                        // right edge; for example, a 72 px row with a 48 px icon gives a margin of
                        // 12, so the icon spans top+12 to top+60.
                        val iconMargin = (itemView.height - deleteIcon.intrinsicHeight) / 2
                        val iconTop = itemView.top + iconMargin
                        val iconBottom = iconTop + deleteIcon.intrinsicHeight
                        val iconRight = itemView.right - iconMargin
                        // The icon is drawn only once the uncovered strip reaches past its left
                        // edge; with right = 1080 and iconLeft = 1032, that needs dX below -48.
                        val iconLeft = iconRight - deleteIcon.intrinsicWidth

                        // 露出的区域足够宽时才绘制图标
                        if (iconLeft > itemView.right + dX) {
                            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom)
                            deleteIcon.setTint(0xFFFFFFFF.toInt())
                            deleteIcon.draw(c)
                        }
                    }
                    // 侧滑时禁用刷新
                    binding.swipeRefresh.isEnabled = false
                }
                // The super call moves the row by dX, so the background drawn above stays behind
                // it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }

            // clearView runs when the swipe ends or is cancelled, and re-enables the refresh that
            // onChildDraw turned off during the swipe.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // 恢复刷新
                binding.swipeRefresh.isEnabled = true
            }
        }

        ItemTouchHelper(swipeCallback).attachToRecyclerView(binding.rvList)
    }

    // ==================== SwipeRefresh ====================

    private fun setupSwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refresh()
        }
    }

    // ==================== ViewModel ====================

    private fun observeViewModel() {
        // These collectors run in lifecycleScope until the activity is destroyed, so they keep
        // updating views even while the activity is stopped.
        lifecycleScope.launch {
            // Each state sets the progress bar, the list and the empty layout together, so exactly
            // one of the three is visible.
            viewModel.uiState.collectLatest { state ->
                when (state) {
                    is RecentUiState.Loading -> {
                        binding.progressBar.isVisible = true
                        binding.rvList.isVisible = false
                        binding.layoutEmpty.isVisible = false
                    }
                    is RecentUiState.Success -> {
                        binding.progressBar.isVisible = false
                        binding.rvList.isVisible = true
                        binding.layoutEmpty.isVisible = false
                    }
                    is RecentUiState.Empty -> {
                        binding.progressBar.isVisible = false
                        binding.rvList.isVisible = false
                        binding.layoutEmpty.isVisible = true
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.musicList.collectLatest { list ->
                currentMusicList = list
                // Each item carries its index in the list, which matches the position later passed
                // to setPlaylistAndPlay.
                musicAdapter.submitList(list.mapIndexed { index, music ->
                    MusicListItem(music, index)
                })
            }
        }

        lifecycleScope.launch {
            // The spinner follows the view model's flag, so it stops only when refresh() sets
            // isRefreshing back to false.
            viewModel.isRefreshing.collectLatest { isRefreshing ->
                binding.swipeRefresh.isRefreshing = isRefreshing
            }
        }

        lifecycleScope.launch {
            viewModel.clearSuccess.collectLatest { success ->
                if (success) {
                    Toast.makeText(this@RecentActivity, R.string.recent_cleared, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
