package net.evvotec.sip.utils.rx

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import net.evvotec.sip.data.datasource.rest.gateways.cas.CasService
import rx.Single
import rx.subscriptions.Subscriptions

/**
 * Reaches what a bound service serves: binds to the service, waits for the connection, hands out
 * the service's [ServiceBinder.service] and unbinds when the subscriber is done with the Single.
 */
class RxServiceBinderProxy<T> @JvmOverloads constructor(
    private val context: Context,
    private val serviceClass: Class<out Service> = CasService::class.java
) {

    /** The binder of a service that serves a T. */
    interface ServiceBinder<T> {
        val service: T
    }

    fun bindWaitUnbind(): Single<T> = Single.create { subscriber ->
        val connection = object : ServiceConnection {
            @Suppress("UNCHECKED_CAST")
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                subscriber.onSuccess((binder as ServiceBinder<T>).service)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
            }
        }
        if (context.bindService(Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE)) {
            subscriber.add(Subscriptions.create { context.unbindService(connection) })
        } else {
            subscriber.onError(IllegalStateException("Unable to bind ${serviceClass.name}"))
        }
    }
}
