package net.evvotec.anymeeting.common.di

import androidx.fragment.app.Fragment

/**
 * A host (activity or parent fragment) that hands the module's screens their dependencies.
 */
interface HasDependencies {
    val dependencies: Map<Class<out Dependencies>, Dependencies>
}

/**
 * The nearest host's dependencies of type [T]: the parent fragments first, then the activity.
 */
inline fun <reified T : Dependencies> Fragment.findDependencies(): T {
    var parent: Fragment? = parentFragment
    while (parent != null) {
        (parent as? HasDependencies)?.dependencies?.get(T::class.java)?.let { return it as T }
        parent = parent.parentFragment
    }
    (activity as? HasDependencies)?.dependencies?.get(T::class.java)?.let { return it as T }
    throw IllegalStateException("No ${T::class.java.simpleName} for ${javaClass.simpleName}")
}
