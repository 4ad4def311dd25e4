package com.daldevo.uanalytics

import com.daldevo.uanalytics.performance.TraceWrapper
import kotlinx.atomicfu.atomic

/**
 * Maps ids handed out by startTrace to running traces until stopTrace removes them.
 */
class AnalyticsTraceWrappersStorage {
    val traceWrappers = linkedMapOf<Int, TraceWrapper>()
    val idCounter = atomic(0)
}
