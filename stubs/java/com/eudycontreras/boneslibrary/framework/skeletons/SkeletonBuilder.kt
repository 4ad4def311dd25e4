// Stand-in for the Bones skeleton-loading library (com.eudycontreras.boneslibrary), which no
// registry reachable here serves. It keeps only what the contact card calls, under the names the
// code calls them by: h sets the shimmer animation, c shows or hides the skeleton. The skeleton is
// plain: the placeholder views are dimmed and the shimmer runs while loading.
package com.eudycontreras.boneslibrary.framework.skeletons

import android.animation.Animator
import android.view.View
import android.view.ViewGroup

class SkeletonBuilder(val parent: ViewGroup) {

    /** The placeholder views the skeleton covers. */
    val views: MutableList<View> = mutableListOf()

    private var shimmer: Animator? = null

    /** Sets the animation run while the skeleton shows. */
    fun h(animation: Animator): SkeletonBuilder {
        shimmer = animation
        return this
    }

    /** Shows the skeleton while [loading], hides it otherwise. */
    fun c(loading: Boolean) {
        views.forEach { it.alpha = if (loading) SKELETON_ALPHA else 1f }
        if (loading) shimmer?.start() else shimmer?.cancel()
    }

    private companion object {
        const val SKELETON_ALPHA = 0.3f
    }
}
