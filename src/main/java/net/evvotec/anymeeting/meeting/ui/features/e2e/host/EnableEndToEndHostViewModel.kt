/*
 * Checks the host's key length, then turns encryption on through the configuration interactor and
 * signals the dialog to close when that call returns.
 */
package net.evvotec.anymeeting.meeting.ui.features.e2e.host

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.evvotec.anymeeting.meeting.domain.interactors.meeting.IMeetingConfigInteractor

/** The host's dialog turning end-to-end encryption on: the key the attendees must then enter. */
class EnableEndToEndHostViewModel(private val meetingConfigInteractor: IMeetingConfigInteractor) : ViewModel() {
    val keyTooShort = MutableLiveData(false)
    val closeEvent = MutableLiveData<Boolean>()

    fun submitKey(key: String) {
        // Keys under 4 characters are refused without a call: abc sets keyTooShort, while abcd
        // goes on.
        if (key.length < 4) {
            keyTooShort.value = true
            return
        }
        viewModelScope.launch {
            meetingConfigInteractor.enableEndToEndEncryption(key)
            closeEvent.value = true
        }
    }
}
