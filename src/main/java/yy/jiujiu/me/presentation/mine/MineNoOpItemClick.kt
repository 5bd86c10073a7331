/*
 * Click handler with a (Music, position) signature that ignores both arguments and does nothing.
 */
package yy.jiujiu.me.presentation.mine

import yy.jiujiu.me.domain.model.Music

/**
 * MineFragment 空操作点击处理器
 */
internal object MineNoOpItemClick {

    operator fun invoke(@Suppress("UNUSED_PARAMETER") music: Music, @Suppress("UNUSED_PARAMETER") position: Int) {
        // 点击时不执行任何操作
    }
}
