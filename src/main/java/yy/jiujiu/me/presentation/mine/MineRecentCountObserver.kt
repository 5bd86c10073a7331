/*
 * Shows the recent-play count on the fragment's binding in two text views.
 */
package yy.jiujiu.me.presentation.mine

/**
 * MineFragment 最近播放数量观察者
 * 更新最近播放数量显示
 */
internal class MineRecentCountObserver(private val fragment: MineFragment) {

    operator fun invoke(count: Int) {
        fragment.binding.tvRecentCount.text = "$count"
        // A count of zero or less clears the label; a count of 3 gives "3首".
        fragment.binding.tvRecentCountLabel.text = if (count > 0) "${count}首" else ""
    }
}
