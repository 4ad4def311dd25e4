package net.evvotec.sip.data.datasource.rest.gateways.cas

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import net.evvotec.sip.utils.rx.RxServiceBinderProxy

/** The bound service that serves the file store gateway to RxServiceBinderProxy. */
class CasService : Service() {

    private val binder = CasBinder(CasGateway())

    override fun onBind(intent: Intent?): IBinder = binder

    class CasBinder(override val service: ICasGateway) : Binder(), RxServiceBinderProxy.ServiceBinder<ICasGateway>
}
