package net.evvotec.sip.sync.mobile_contacts

import android.app.Service
import android.content.Intent
import android.os.IBinder
import net.evvotec.sip.CallScapeApp

/** The bound service through which Android runs [MobileContactsSyncAdapter] (phone-book sync). */
class MobileContactsSyncService : Service() {

    private val syncAdapter by lazy { MobileContactsSyncAdapter(applicationContext, CallScapeApp.getUserSessionManager()) }

    override fun onBind(intent: Intent?): IBinder = syncAdapter.syncAdapterBinder
}
