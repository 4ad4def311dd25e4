/*
 * Gives performance backends a shared logger; it adds no behavior beyond IPerformanceAnalytics.
 */
package com.daldevo.uanalytics.performance

import com.daldevo.uanalytics.utils.log.Logger

internal abstract class BaseFirebasePerformanceAnalytics(protected val logger: Logger) : IPerformanceAnalytics
