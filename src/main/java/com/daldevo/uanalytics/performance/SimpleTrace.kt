/*
 * A Trace whose name and start params the caller chooses instead of an enum constant.
 */
package com.daldevo.uanalytics.performance

import com.daldevo.uanalytics.Params

data class SimpleTrace(
	override val name: String,
	override val params: Params
) : Trace
