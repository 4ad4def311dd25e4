/*
 * Returns the owner's ViewModelStore, and the owner is resolved on the first invoke rather than at
 * construction.
 */
package net.evvotec.anymeeting.calendar.ui.util

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class FragmentViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}
