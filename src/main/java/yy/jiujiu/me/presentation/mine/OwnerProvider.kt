/*
 * Callable that runs the given producer on every call and returns its owner.
 */
package yy.jiujiu.me.presentation.mine

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
