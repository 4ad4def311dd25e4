/*
 * Declares the SDK's singleton-scoped graph from CallModule and UtilsModule, with SipSdk as its
 * one exposed object. Values given to the builder's @BindsInstance methods (two millisecond
 * timeouts, the network handler, the CA certificate storage, the NAT64 module and the app logger)
 * become injectable in the graph once build runs.
 */
package com.daldevo.usip.sdk.di

import com.daldevo.usip.sdk.SipSdk
import com.daldevo.usip.sdk.data.datasource.storage.AndroidCaCertsStorage
import com.daldevo.usip.sdk.domain.module.Nat64Module
import com.daldevo.usip.sdk.utils.network.NetworkConnectionHandler
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton
import net.evvotec.sip.sip.usip.USipAppLogger

/**
 * The SDK's object graph (built by DaggerUSipComponent).
 */
@Singleton
@Component(modules = [CallModule::class, UtilsModule::class])
internal interface USipComponent {
    fun sipSdk(): SipSdk

    @Component.Builder
    interface Builder {
        fun verboseLogging(): Builder

        @BindsInstance
        fun requestTimeout(timeoutMs: Long): Builder

        @BindsInstance
        fun callActionsTimeout(timeoutMs: Long): Builder

        @BindsInstance
        fun networkConnectionHandler(handler: NetworkConnectionHandler): Builder

        @BindsInstance
        fun caCertsStorage(storage: AndroidCaCertsStorage): Builder

        @BindsInstance
        fun nat64Module(module: Nat64Module): Builder

        @BindsInstance
        fun appLogger(logger: USipAppLogger): Builder

        fun build(): USipComponent
    }
}
