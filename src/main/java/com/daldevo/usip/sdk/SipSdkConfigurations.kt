package com.daldevo.usip.sdk

import com.daldevo.usip.sdk.domain.model.UAccountData
import com.daldevo.usip.sdk.domain.model.UOpusCodecConfig
import com.daldevo.usip.sdk.domain.transport.UTransportType
import com.daldevo.usip.sdk.utils.network.SupportedIPVersion
import net.evvotec.sip.sip.usip.CallStatisticsEventListener
import net.evvotec.sip.sip.usip.USipSdkEventListener

/**
 * Every listener and callback setter here accepts null. setCodecs takes no account id, unlike the
 * one in SipSdkActions. setTransport takes the transport type, IP version, port and host together
 * in one call. isRegistered shares its signature with SipSdkActions.
 */
interface SipSdkConfigurations {
  /**
   * Sets callback to receive SDK callbacks.
   */
  fun setCallback(callback: ((Any?) -> Unit)?)

  /**
   * sets SIP SDK event listener.
   */
  fun setSdkEventListener(sdkEventListener: USipSdkEventListener?)

  /**
   * Returns is account registered.
   */
  fun isRegistered(): Boolean

  /**
   * Sets account data.
   */
  fun setAccountData(data: UAccountData)

  /**
   * Sets codecs.
   */
  fun setCodecs(codecs: MutableList<UCodec?>)

  /**
   * Sets OPUS codec configuration.
   */
  fun setOpusCodecConfig(opusCodecConfig: UOpusCodecConfig?)

  /**
   * Method provides SIP SDK transport.
   */
  fun setTransport(transportType: UTransportType, ipVersion: SupportedIPVersion, port: Int, host: String)

  /**
   * Video stream configuration.
   */
  fun setVideoEnabled(isVideo: Boolean)

  /**
   * Sets the call statistics event listener.
   */
  fun setCallStatisticsListener(callStatisticsEventListener: CallStatisticsEventListener?)

  fun reset()
}
