package net.evvotec.anymeeting.meeting.ui.service.conference.model

import androidx.lifecycle.Observer

/**
 * Hands each conference state to a screen's callback. id 4: whether a meeting is running.
 */
class StateObserver(val id: Int, private val callback: (Boolean) -> Unit) : Observer<Boolean> {

    override fun onChanged(value: Boolean) {
        callback(value)
    }
}
