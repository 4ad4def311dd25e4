package net.evvotec.sip.utils.ui

import android.view.View
import com.bignerdranch.android.multiselector.SwappingHolder

/** A selectable list row whose selection is kept by item id in [multiSelector]. */
open class SwappingHolderFixed(
    itemView: View,
    val multiSelector: MultiSelectorIds
) : SwappingHolder(itemView, multiSelector)
