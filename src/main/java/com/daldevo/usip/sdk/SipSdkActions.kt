package com.daldevo.usip.sdk

import com.daldevo.usip.sdk.domain.exception.USipException
import com.daldevo.usip.sdk.domain.model.UOpusCodecConfig
import com.daldevo.usip.sdk.domain.model.URequest
import com.daldevo.usip.sdk.domain.statistics.UCallMosStatistics
import com.daldevo.usip.sdk.utils.network.SupportedIPVersion
import net.evvotec.sip.sip.usip.SendRequestCallback
import java.util.concurrent.Executor

interface SipSdkActions {
  /**
   * Starts USIP SDK.
   */
  fun startSdk()

  /**
   * Stops USIP android SDK.
   */
  fun stopSdk()

  /**
   * Releases USIP android SDK.
   */
  fun releaseSdk()

  /**
   * Returns sip-provider account.
   */
  fun getAccountId(accountName: String): Int

  /**
   * Sets sip provider account state.
   */
  fun setAccountState(accountId: Int, state: Int)

  /**
   * Removes sip provider account from SDK.
   */
  fun removeAccount(accountId: Int)

  /**
   * Returns codecs of the account.
   */
  fun getCodecs(accountId: Int): MutableList<UCodec?>?

  fun setCodecs(accountId: Int, codecs: MutableList<UCodec?>)

  /**
   * Returns call id by account.
   */
  fun getCallId(accountId: Int): Int?

  /**
   * Indicates is call active or not.
   */
  fun isCallActive(callId: Int): Boolean

  /**
   * Method receiver call.
   */
  fun onCallIncoming(callId: Int)

  /**
   * Method invoker for established call.
   */
  fun onCallConnected(callId: Int)

  /**
   * Method invoker for finished call (termination).
   */
  fun onCallTerminated(callId: Int)

  /**
   * Method invoker for call put on hold.
   */
  fun onCallHeld(callId: Int)

  /**
   * Method invoker for call release hold.
   */
  fun onCallReleased(callId: Int)

  /**
   * Method invoker for unanswered call\ call, have not placed.
   */
  fun onCallFailed(callId: Int)

  /**
   * Method return is account registered.
   */
  fun isRegistered(): Boolean

  /**
   * Sets call state.
   */
  fun setCallState(callId: Int, state: String?)

  /**
   * Sets call flag.
   */
  fun setCallFlag(callId: Int, state: Boolean)

  /**
   * Sets call parameter.
   */
  fun setCallParameter(callId: Int, parameter: Int)

  /**
   * Sets call option.
   */
  fun setCallOption(callId: Int, option: Int)

  /**
   * Sets mute state.
   */
  fun setMuted(state: Boolean)

  /**
   * @return Returns OpusCodecConfig for configuration state.
   */
  @Throws(USipException.SdkCore::class)
  fun getOpusCodecConfig(): UOpusCodecConfig

  /**
   * Sends request.
   */
  fun sendRequest(request: URequest, executor: Executor?, callback: SendRequestCallback)

  /**
   * Method provides SIP SDK request timeout.
   */
  fun setTimeout(timeoutMs: Long)

  /**
   * Returns IP version.
   */
  fun getIpVersion(): SupportedIPVersion

  /**
   * Gets the current MOS statistics for a call.
   */
  fun getCallMosStatistics(callId: Int): UCallMosStatistics?
}
