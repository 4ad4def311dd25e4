package net.evvotec.sip.domain.interactors.main

import android.accounts.Account

/** Takes the device account (null when there is none) once the main screen has set up its contacts sync (TaskDispatcher op 3). */
fun interface AccountHandler {
    fun onAccountLoaded(account: Account?)
}
