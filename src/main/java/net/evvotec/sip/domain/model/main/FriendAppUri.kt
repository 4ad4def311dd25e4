package net.evvotec.sip.domain.model.main

import android.net.Uri

/**
 * A link into a companion app, or to its store page when [isInstalled] is false.
 */
data class FriendAppUri(
    val uri: Uri,
    val packageName: String,
    val isInstalled: Boolean,
)
