package net.evvotec.sip.ui.mvp.views

import net.evvotec.sip.ui.mvp.model.contact.UiContact

/** The rows of the SMS participants list are the contacts themselves, as its presenter hands them over. */
typealias ContactSelectionUiModel = UiContact
