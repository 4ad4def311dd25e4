/*
 * Observers are kept in a copy-on-write list, so updateRegistrationState walks a snapshot, and a
 * callback may add or remove observers without disturbing the running update.
 */
package com.daldevo.usip.sdk.utils.observable

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the registration state (attempts) to its observers.
 */
class RegistrationObservable {
    private val observers = CopyOnWriteArrayList<ValueObserver>()

    fun addObserver(observer: ValueObserver?) {
        // Null and duplicate observers are skipped, so each observer gets one call per update.
        if (observer != null) observers.addIfAbsent(observer)
    }

    fun deleteObserver(observer: ValueObserver?) {
        observers.remove(observer)
    }

    fun deleteObservers() = observers.clear()

    fun updateRegistrationState(state: Int) {
        observers.forEach { it.onValueChanged(state) }
    }
}
