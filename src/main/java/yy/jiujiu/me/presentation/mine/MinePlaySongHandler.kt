/*
 * Plays the collection starting at the tapped position and opens the player screen, but only for a
 * signed-in user; otherwise it shows a toast and opens login instead. It suspends while reading
 * the current user, so it must be called from a coroutine.
 */
package yy.jiujiu.me.presentation.mine

import android.widget.Toast

import kotlinx.coroutines.flow.first

import yy.jiujiu.me.presentation.login.LoginActivity
import yy.jiujiu.me.presentation.player.PlayerActivity

/**
 * MineFragment 播放歌曲处理器
 * 点击歌曲时直接使用 PlayerManager 播放
 */
internal class MinePlaySongHandler(
    private val fragment: MineFragment,
    private val position: Int,
) {

    suspend operator fun invoke() {
        // first() takes a single emission from the user flow instead of collecting it.
        val user = fragment.userRepository.getCurrentUser().first()
        if (user == null) {
            Toast.makeText(fragment.requireContext(), "请先登录", Toast.LENGTH_SHORT).show()
            LoginActivity.start(fragment.requireContext())
            return
        }

        // The whole current collection list is passed along with the tapped index, so position is
        // read as an index into this same list.
        val list = fragment.viewModel.collectionList.value
        fragment.playerManager.setPlaylistAndPlay(list, position)

        // 进入播放页面
        PlayerActivity.start(fragment.requireContext())
    }
}
