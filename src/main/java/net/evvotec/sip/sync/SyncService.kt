package net.evvotec.sip.sync

import android.app.Service
import android.content.Intent
import android.os.IBinder
import net.evvotec.sip.CallScapeApp

/** The bound service through which Android runs [SyncAdapter] (directory contacts sync). */
class SyncService : Service() {

    private val syncAdapter by lazy { SyncAdapter(applicationContext, CallScapeApp.getUserSessionManager()) }

    override fun onBind(intent: Intent?): IBinder = syncAdapter.syncAdapterBinder
}
