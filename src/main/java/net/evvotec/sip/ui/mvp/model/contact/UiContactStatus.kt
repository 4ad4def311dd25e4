package net.evvotec.sip.ui.mvp.model.contact

import androidx.annotation.DrawableRes

/**
 * A contact's presence as the contact card shows it: its icon and its description.
 */
data class UiContactStatus(
    @DrawableRes val iconRes: Int,
    val text: String?
)
