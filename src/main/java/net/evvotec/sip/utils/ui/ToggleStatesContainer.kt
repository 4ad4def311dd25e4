/*
 * Holds two Compose boolean states, the first starting false and the second true, so UI code can
 * read and change them through the provider interface.
 */
package net.evvotec.sip.utils.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class ToggleStatesContainer : ToggleStatesProvider {

    private val firstState: MutableState<Boolean> = mutableStateOf(false)
    private val secondState: MutableState<Boolean> = mutableStateOf(true)

    /**
     * These fields are the same objects as the private states, so a write through setFirstState or
     * a getter is seen by every reader.
     */
    val exposedFirstState: MutableState<Boolean> = firstState
    val exposedSecondState: MutableState<Boolean> = secondState

    fun setFirstState(newValue: Boolean) {
        firstState.value = newValue
    }

    override fun getFirstState(): MutableState<Boolean> {
        return exposedFirstState
    }

    override fun getSecondState(): MutableState<Boolean> {
        return exposedSecondState
    }
}
