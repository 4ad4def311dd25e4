/*
 * Holds in-flight trace wrappers by id, plus the atomic counter Analytics uses to issue those ids.
 */
package com.daldevo.uanalytics

import com.daldevo.uanalytics.performance.TraceWrapper
import java.util.Collections
import kotlinx.atomicfu.atomic

class AnalyticsTraceWrappersStorage {
    val traceWrappers: MutableMap<Int, TraceWrapper> = Collections.synchronizedMap(linkedMapOf())
    val idCounter = atomic(0)
}
