package com.daldevo.uanalytics.performance

import com.daldevo.uanalytics.Params

/**
 * A running trace of one backend; stop finishes it with the params known at the end.
 */
interface TraceWrapper {
	fun stop(params: Params)
}
