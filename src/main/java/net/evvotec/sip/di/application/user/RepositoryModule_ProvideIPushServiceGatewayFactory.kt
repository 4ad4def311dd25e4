/*
 * Provides the push service gateway by building a VoiceV2Gateway from both VoiceV2Api and
 * VoiceV2ApiLegacy, and returning it as IPushServiceGateway. Each get() resolves the two APIs and
 * constructs a new gateway.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api
import net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2ApiLegacy
import net.evvotec.sip.data.datasource.rest.gateways.voice.IPushServiceGateway
import net.evvotec.sip.data.datasource.rest.gateways.voice.impl.VoiceV2Gateway

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public class RepositoryModule_ProvideIPushServiceGatewayFactory(
  val module: RepositoryModule,
  val voiceV2ApiProvider: dagger.internal.Provider<VoiceV2Api>,
  val voiceV2ApiLegacyProvider: dagger.internal.Provider<VoiceV2ApiLegacy>,
) : Factory<IPushServiceGateway> {
  /**
   * Both API providers are required. The gateway receives the non-legacy API first and the legacy
   * one second, in evaluation order.
   */
  override fun `get`(): IPushServiceGateway =
      VoiceV2Gateway(voiceV2ApiProvider.get(), voiceV2ApiLegacyProvider.get())
}
