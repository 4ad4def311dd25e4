package com.daldevo.uanalytics.performance

import com.daldevo.uanalytics.Params

/**
 * A named operation to time; params are the attributes known when it starts.
 */
interface Trace {
	val name: String
	val params: Params
}
