/*
 * Extends the Material bottom navigation bar with count badges drawn as TextViews inside each item
 * view. A badge is inflated into an item the first time it is needed and is then reused, shown or
 * hidden by item id. Its text is capped at "99+", and its background depends on a warning flag or
 * on a per-item shape. Counts and shapes are kept in maps keyed by menu item id, and onLayout
 * moves every existing badge next to its item's icon.
 */
package net.evvotec.sip.ui.component.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.necam.mobileuc.R

class BottomNavigationView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : com.google.android.material.bottomnavigation.BottomNavigationView(
        context, attrs, R.attr.bottomNavigationStyle
    ) {

        // This assumes the bar's first child is the menu view; any other child type makes the cast
        // throw.
        private val menuView: BottomNavigationMenuView
            get() = getChildAt(0) as BottomNavigationMenuView

        // An existing badge is found by the bottom_navigation_badge id. A freshly inflated one is
        // found again later only if the inflated layout carries that id. It is inflated without
        // attaching, then added with wrap-content size.
        fun getOrCreateBadgeView(view: BottomNavigationItemView): TextView {
            return view.findViewById(R.id.bottom_navigation_badge)
                ?: (LayoutInflater.from(context)
                    .inflate(R.layout.badge_outlined, view, false) as TextView)
                    .apply {
                        setTextAppearance(R.style.BottomNavigationView_Badge)
                        view.addView(
                            this,
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            )
                        )
                    }
        }

        // If the item has no badge yet, one is created only to be hidden. An unknown item id does
        // nothing.
        fun hideBadge(itemId: Int) {
            menuView.findViewById<BottomNavigationItemView>(itemId)?.let {
                getOrCreateBadgeView(it).visibility = View.GONE
            }
        }

        fun showBadge(itemId: Int, count: Int, warning: Boolean) {
            menuView.findViewById<BottomNavigationItemView>(itemId)?.let {
                val badgeView = getOrCreateBadgeView(it)
                // For example, a count of 5 shows "5" and a count of 100 shows "99+". Values of 0
                // or below are shown as they are.
                badgeView.text = if (count <= 99) {
                    count.toString()
                } else {
                    "99+"
                }
                badgeView.setBackgroundResource(
                    if (warning) {
                        R.drawable.background_badge_outlined_warning
                    } else {
                        R.drawable.background_badge_outlined_normal
                    }
                )
                badgeView.visibility = View.VISIBLE
            }
        }

        /** The shape of an item's count badge: a circle, or a hexagon for unread company SMS. */
        enum class BadgeShape { CIRCLE, HEXAGON }

        // Entries are only ever added or overwritten, never removed.
        private val badgeShapes = HashMap<Int, BadgeShape>()

        // This holds only counts set through updateCounterBadge, and hideCounterBadge removes
        // them. Calling showBadge directly leaves the map unchanged.
        private val badgeValues = HashMap<Int, Int>()

        /** Takes effect on the item's next count update. */
        fun setBadgeShape(itemId: Int, shape: BadgeShape) {
            badgeShapes[itemId] = shape
        }

        /** The count the item's badge shows; 0 when hidden or never set. */
        fun getValueForBadge(itemId: Int): Int = badgeValues[itemId] ?: 0

        fun updateCounterBadge(itemId: Int, count: Int, isWarning: Boolean) {
            badgeValues[itemId] = count
            showBadge(itemId, count, isWarning)
            // The hexagon background replaces the normal one that showBadge just set. A warning
            // keeps the warning background whatever the shape.
            if (!isWarning && badgeShapes[itemId] == BadgeShape.HEXAGON) {
                menuView.findViewById<BottomNavigationItemView>(itemId)?.let {
                    getOrCreateBadgeView(it).setBackgroundResource(R.drawable.background_badge_outlined_hexagon)
                }
            }
        }

        fun hideCounterBadge(itemId: Int) {
            badgeValues.remove(itemId)
            hideBadge(itemId)
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            // Every badge is positioned again on each layout pass, after super has placed the
            // icons.
            val count = menuView.childCount
            if (count > 0) {
                (0 until count).forEach {
                    // The cast assumes every menu child is an item view.
                    val itemView = menuView.getChildAt(it) as BottomNavigationItemView
                    val badgeView = itemView.findViewById<View>(R.id.bottom_navigation_badge)
                    if (badgeView != null) {
                        // Place the badge near the top-right corner of the item icon
                        val iconView = itemView.findViewById<View>(R.id.navigation_bar_item_icon_view)!!
                        val iconX = iconView.x
                        val iconY = iconView.y
                        val iconSize = iconView.width.toFloat()
                        // Translation is added to wherever the badge sits inside the item. For
                        // example, an icon at x 20, y 8 with width 24 gives translationX 20 + 15 =
                        // 35 and translationY 8 − about 1.71, or about 6.29. Both offsets scale
                        // with the icon's width.
                        badgeView.translationX = iconX + iconSize * 0.625f
                        badgeView.translationY = iconY + iconSize * -0.071428575f
                    }
                }
            }
        }
    }
