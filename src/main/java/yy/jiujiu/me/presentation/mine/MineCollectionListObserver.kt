/*
 * Hands each new collection list to the adapter, then redraws the collection section if it is
 * expanded.
 */
package yy.jiujiu.me.presentation.mine

import yy.jiujiu.me.domain.model.Music

/**
 * MineFragment 收藏列表观察者
 * 更新收藏列表显示
 */
internal class MineCollectionListObserver(private val fragment: MineFragment) {

    operator fun invoke(list: List<Music>) {
        fragment.collectionAdapter.submitList(list)
        // A collapsed section gets only the adapter update.
        if (fragment.collectionExpanded) {
            fragment.updateCollectionUI()
        }
    }
}
