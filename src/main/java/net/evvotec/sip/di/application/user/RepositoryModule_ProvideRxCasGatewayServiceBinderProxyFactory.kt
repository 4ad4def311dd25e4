/*
 * Dagger factory that supplies an RxServiceBinderProxy parameterised with ICasGateway, built from
 * the resolved Context on each get() call.
 */
package net.evvotec.sip.di.application.user

import android.content.Context
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.rest.gateways.cas.ICasGateway
import net.evvotec.sip.utils.rx.RxServiceBinderProxy

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideRxCasGatewayServiceBinderProxyFactory(
    @JvmField val contextProvider: dagger.internal.Provider<Context>,
) : Factory<RxServiceBinderProxy<ICasGateway>> {

    override fun get(): RxServiceBinderProxy<ICasGateway> {
        // The gateway type argument is inferred from the declared return type, since the
        // constructor takes only the Context; callers get a new proxy per call.
        return RxServiceBinderProxy(
            contextProvider.get(),
        )
    }
}
