/*
 * Contract for call routing: token refresh and portal URL as IO-scheduled Singles, plus handling
 * of the result URI.
 */
package net.evvotec.sip.domain.interactors.callforwarding

import android.net.Uri

import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn

interface ICallForwardingInteractor {
    fun refreshRoutingToken(): SingleSubscribeOn<String>
    fun handleRoutingResult(uri: Uri?)
    fun getRoutingPageUrl(): SingleSubscribeOn<Uri>
}
