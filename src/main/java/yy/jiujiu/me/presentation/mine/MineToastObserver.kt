/*
 * Shows each message it receives as a short Toast, using requireContext, which throws if the
 * fragment is detached.
 */
package yy.jiujiu.me.presentation.mine

import android.widget.Toast

/**
 * MineFragment Toast消息观察者
 */
internal class MineToastObserver(private val fragment: MineFragment) {

    operator fun invoke(message: String) {
        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
