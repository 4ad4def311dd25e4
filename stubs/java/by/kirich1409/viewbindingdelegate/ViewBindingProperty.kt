// Stand-in for the ViewBindingPropertyDelegate library (by.kirich1409.viewbindingdelegate), which
// Maven Central does not serve: the property delegates the app calls, binding a fragment's or an
// activity's view on first read and dropping the binding when the fragment's view is destroyed.
package by.kirich1409.viewbindingdelegate

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

interface ViewBindingProperty<in R : Any, out T : ViewBinding> : ReadOnlyProperty<R, T> {
    fun clear()
}

/** Binds lazily; for fragments the binding lives as long as the fragment's view. */
open class LazyViewBindingProperty<in R : Any, out T : ViewBinding>(
    private val viewBinder: (R) -> T
) : ViewBindingProperty<R, T> {

    private var viewBinding: T? = null

    override fun getValue(thisRef: R, property: KProperty<*>): T {
        viewBinding?.let { return it }
        val binding = viewBinder(thisRef)
        if (thisRef is Fragment) {
            // cleared once onDestroyView has run (the view's lifecycle ends before it, and a read there bound the old view for good)
            thisRef.parentFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                    if (f !== thisRef) return
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    clear()
                }
            }, false)
        }
        viewBinding = binding
        return binding
    }

    override fun clear() {
        viewBinding = null
    }
}

@JvmName("viewBindingFragment")
fun <F : Fragment, T : ViewBinding> Fragment.viewBinding(viewBinder: (F) -> T): ViewBindingProperty<F, T> =
    LazyViewBindingProperty(viewBinder)

@JvmName("viewBindingFragmentWithCallbacks")
fun <F : Fragment, T : ViewBinding> Fragment.viewBinding(
    vbFactory: (View) -> T,
    viewProvider: (F) -> View = Fragment::requireView
): ViewBindingProperty<F, T> = LazyViewBindingProperty { fragment: F -> vbFactory(viewProvider(fragment)) }

fun <F : Fragment, T : ViewBinding> Fragment.viewBindingFragment(
    vbFactory: (View) -> T,
    viewProvider: (F) -> View = Fragment::requireView
): ViewBindingProperty<F, T> = LazyViewBindingProperty { fragment: F -> vbFactory(viewProvider(fragment)) }

/** Reflection form: calls the binding class's static bind(View). */
inline fun <F : Fragment, reified T : ViewBinding> Fragment.viewBindingFragment(): ViewBindingProperty<F, T> {
    val bind = T::class.java.getMethod("bind", View::class.java)
    return LazyViewBindingProperty { fragment: F -> T::class.java.cast(bind.invoke(null, fragment.requireView())) }
}

@JvmName("viewBindingActivity")
fun <A : Activity, T : ViewBinding> Activity.viewBinding(
    vbFactory: (View) -> T,
    viewProvider: (A) -> View = { activity ->
        activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    }
): ViewBindingProperty<A, T> = LazyViewBindingProperty { activity: A -> vbFactory(viewProvider(activity)) }
