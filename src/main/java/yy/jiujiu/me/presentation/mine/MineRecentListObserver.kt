/*
 * Hands each new recent-play list to the adapter, then redraws the recent section if it is
 * expanded.
 */
package yy.jiujiu.me.presentation.mine

import yy.jiujiu.me.domain.model.Music

/**
 * MineFragment 最近播放列表观察者
 * 更新最近播放列表显示
 */
internal class MineRecentListObserver(private val fragment: MineFragment) {

    operator fun invoke(list: List<Music>) {
        fragment.recentAdapter.submitList(list)
        // A collapsed section gets only the adapter update.
        if (fragment.recentExpanded) {
            fragment.updateRecentUI()
        }
    }
}
