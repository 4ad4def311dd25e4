/*
 * Callback for when the E911 portal opens, closes or fails.
 */
package net.evvotec.sip.ui

interface IE911PortalCallback {
    fun onPortalOpened()
    fun onPortalClosed()
    fun onPortalError()
}
