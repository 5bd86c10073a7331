/*
 * Shows the ranking list and starts playback from it. onViewCreated wires the adapter's click
 * callback and the swipe-to-refresh gesture, then starts three collectors on the view lifecycle.
 * uiState chooses which of the progress bar, list and empty layout is visible; rankingList feeds
 * the adapter; isRefreshing drives the refresh spinner. A click checks for a current user first:
 * without one it shows a login prompt and opens the login screen, otherwise it hands the whole
 * ranking list to the player, starting at the clicked row.
 */
package yy.jiujiu.me.presentation.ranking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import yy.jiujiu.me.databinding.FragmentRankingBinding
import yy.jiujiu.me.domain.repository.UserRepository
import yy.jiujiu.me.presentation.login.LoginActivity
import yy.jiujiu.me.presentation.player.PlayerActivity
import yy.jiujiu.me.service.player.MusicPlayerManager

/**
 * 排行榜页面
 */
@AndroidEntryPoint
class RankingFragment : Hilt_RankingFragment() {

    private var _binding: FragmentRankingBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. The collectors run on viewLifecycleOwner,
     * so they stop before _binding is cleared.
     */
    private val binding get() = _binding!!

    private val viewModel: RankingViewModel by viewModels()
    private lateinit var rankingAdapter: RankingAdapter

    @Inject
    lateinit var playerManager: MusicPlayerManager

    @Inject
    lateinit var userRepository: UserRepository

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRankingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rankingAdapter = RankingAdapter { _, position ->
            // 点击播放（需要登录），播放整个榜单
            viewLifecycleOwner.lifecycleScope.launch {
                // first() takes one snapshot of the user flow rather than keeping a collection
                // open for each click.
                if (userRepository.getCurrentUser().first() == null) {
                    Toast.makeText(requireContext(), "请先登录", Toast.LENGTH_SHORT).show()
                    LoginActivity.start(requireContext())
                } else {
                    // The position comes from the adapter, so it must index the same list the
                    // adapter was last given through rankingList.
                    playerManager.setPlaylistAndPlay(list = viewModel.rankingList.value, index = position)
                    PlayerActivity.start(requireContext())
                }
            }
        }
        binding.rvRankingList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = rankingAdapter
        }
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collectLatest { state ->
                binding.progressBar.visibility = if (state is RankingUiState.Loading) View.VISIBLE else View.GONE
                binding.rvRankingList.visibility = if (state is RankingUiState.Success) View.VISIBLE else View.GONE
                // Error shares the empty layout with Empty, and additionally shows its message as
                // a toast.
                binding.layoutEmpty.visibility =
                    if (state is RankingUiState.Empty || state is RankingUiState.Error) View.VISIBLE else View.GONE
                if (state is RankingUiState.Error) {
                    Toast.makeText(requireContext(), state.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.rankingList.collectLatest { rankingAdapter.submitList(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isRefreshing.collectLatest { binding.swipeRefresh.isRefreshing = it }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
