/*
 * Click handler for the developer-settings entry.
 */
package net.evvotec.sip.ui.fragments

import kotlin.jvm.functions.Function0

class ProfileFragmentDeveloperSettingsClick(private val fragment: ProfileFragment) : Function0<Unit?> {

    override fun invoke(): Unit? {
        // Only fragment.callback is checked for null, while the click itself goes to
        // defaultProfileItemsClickListener. The result is Unit when the callback exists and null
        // otherwise.
        return if (this.fragment.callback != null) {
            val defaultProfileItemsClickListener = this.fragment.defaultProfileItemsClickListener
            defaultProfileItemsClickListener.onDeveloperSettingsClick()
            Unit
        } else {
            null
        }
    }
}
