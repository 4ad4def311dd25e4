package com.daldevo.uanalytics.pendo

/**
 * Wrapper interface around the Pendo SDK.
 */
interface IPendo {
	fun setVisitorData(visitorData: HashMap<String, Any>)
	fun endSession()
	/**
	 * Param values may be null, as in Event params.
	 */
	fun track(name: String, params: Map<String, Any?>)
	fun startSession(visitorId: String, accountId: String?, visitorData: Map<String, Any?>)
}
