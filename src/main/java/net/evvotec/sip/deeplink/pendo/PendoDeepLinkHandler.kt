package net.evvotec.sip.deeplink.pendo

import javax.inject.Inject

/**
 * Handles the deep links that in-app guides open; the screens that guides lead to hold one.
 */
class PendoDeepLinkHandler @Inject constructor()
