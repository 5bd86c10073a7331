/*
 * Refreshes the collection UI only when the fragment's collection section is expanded; when it is
 * collapsed, nothing happens here.
 */
package yy.jiujiu.me.presentation.mine

/**
 * MineFragment 收藏展开状态观察者
 * 更新收藏列表展开/收起UI
 */
internal class MineCollectionExpandedObserver(private val fragment: MineFragment) {

    operator fun invoke() {
        if (fragment.collectionExpanded) {
            fragment.updateCollectionUI()
        }
    }
}
