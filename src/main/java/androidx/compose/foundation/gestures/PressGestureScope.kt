package androidx.compose.foundation.gestures

import androidx.compose.ui.unit.Density

/**
 * Receiver scope for press gesture callbacks; also provides [Density].
 */
interface PressGestureScope : Density {

    /**
     * Both members suspend, so they can only be called from a coroutine or another suspend
     * function.
     */
    suspend fun awaitRelease()

    suspend fun tryAwaitRelease(): Boolean
}
