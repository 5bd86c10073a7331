/*
 * Callable that returns, on each call, the fragment given at construction.
 */
package yy.jiujiu.me.presentation.mine

import androidx.fragment.app.Fragment

internal class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
