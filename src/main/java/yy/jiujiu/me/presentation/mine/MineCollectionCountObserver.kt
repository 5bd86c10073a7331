/*
 * Shows the collection count on the fragment's binding in two text views.
 */
package yy.jiujiu.me.presentation.mine

/**
 * MineFragment 收藏数量观察者
 * 更新收藏数量显示
 */
internal class MineCollectionCountObserver(private val fragment: MineFragment) {

    operator fun invoke(count: Int) {
        fragment.binding.tvCollectionCount.text = "$count"
        // A count of zero or less clears the label; a count of 3 gives "3首".
        fragment.binding.tvCollectionCountLabel.text = if (count > 0) "${count}首" else ""
    }
}
