/*
 * Implements IPendo by passing every call straight to the static Pendo SDK methods; startSession
 * adds null as the fourth argument of the SDK call.
 */
package com.daldevo.uanalytics.pendo

import sdk.pendo.io.Pendo

internal class PendoImpl : IPendo {
	override fun setVisitorData(visitorData: HashMap<String, Any>) = Pendo.setVisitorData(visitorData)

	override fun endSession() = Pendo.endSession()

	override fun track(name: String, params: Map<String, Any?>) = Pendo.track(name, params)

	override fun startSession(visitorId: String, accountId: String?, visitorData: Map<String, Any?>) =
			Pendo.startSession(visitorId, accountId, visitorData, null)

}
