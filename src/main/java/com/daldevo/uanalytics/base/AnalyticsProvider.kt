package com.daldevo.uanalytics.base

/**
 * Supplies an SDK instance; get returns null when none is available yet.
 */
internal interface AnalyticsProvider<T> {
	fun get(): T?
}
