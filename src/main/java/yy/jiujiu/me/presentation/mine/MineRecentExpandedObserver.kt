/*
 * Refreshes the recent-play UI only when the fragment's recent section is expanded; when it is
 * collapsed, nothing happens here.
 */
package yy.jiujiu.me.presentation.mine

/**
 * MineFragment 最近播放展开状态观察者
 * 更新最近播放列表展开/收起UI
 */
internal class MineRecentExpandedObserver(private val fragment: MineFragment) {

    operator fun invoke() {
        if (fragment.recentExpanded) {
            fragment.updateRecentUI()
        }
    }
}
