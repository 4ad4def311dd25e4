/*
 * Each call builds a new factory from Component.calendarComponent, throwing NullPointerException
 * while that is null.
 */
package net.evvotec.anymeeting.calendar.ui.util

import net.evvotec.anymeeting.calendar.di.Component

class FragmentViewModelFactoryProvider : () -> FragmentViewModelFactory {
    override fun invoke(): FragmentViewModelFactory {
        return FragmentViewModelFactory(Component.calendarComponent!!)
    }
}
