package yy.jiujiu.me.presentation.mine

import android.widget.Toast
import kotlinx.coroutines.flow.first
import yy.jiujiu.me.presentation.login.LoginActivity
import yy.jiujiu.me.presentation.player.PlayerActivity

internal suspend fun MineFragment.playRecentFrom(position: Int) {
    // Reads one snapshot of the current user; with no user, login opens and nothing plays.
    val user = userRepository.getCurrentUser().first()
    if (user == null) {
        Toast.makeText(requireContext(), "请先登录", Toast.LENGTH_SHORT).show()
        LoginActivity.start(requireContext())
        return
    }
    // The whole current recentList goes to the player, and position picks the starting track
    // within it.
    // Position must index this same snapshot of recentList, since the player receives the whole
    // list.
    val list = viewModel.recentList.value
    playerManager.setPlaylistAndPlay(list, position)
    PlayerActivity.start(requireContext())
}
