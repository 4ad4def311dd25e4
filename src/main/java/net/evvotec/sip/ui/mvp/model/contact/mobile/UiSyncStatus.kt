package net.evvotec.sip.ui.mvp.model.contact.mobile

import net.evvotec.sip.domain.model.contact.mobile.SyncStatus

/** A phone-book sync state as the screens show it. */
data class UiSyncStatus(
    val status: SyncStatus.Status,
    val statusText: String
)
