package net.evvotec.anymeeting.common.ui.lifecycle

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The fragment's view binding, inflated on first use while the fragment has a view (from
 * onCreateView on) and dropped when that view is destroyed; null while there is no view.
 */
class FragmentViewBindingProperty<T : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> T
) : ReadOnlyProperty<Fragment, T?> {

    private var binding: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T? {
        binding?.let { return it }
        val owner = try {
            thisRef.viewLifecycleOwner
        } catch (e: IllegalStateException) {
            return null
        }
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return null
        return inflate(thisRef.layoutInflater, null, false).also {
            binding = it
            owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    binding = null
                }
            })
        }
    }
}
