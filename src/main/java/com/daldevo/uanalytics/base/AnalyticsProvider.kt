/*
 * Supplies an analytics backend instance on demand, or null when none is available.
 */
package com.daldevo.uanalytics.base

interface AnalyticsProvider<T> {
	fun get(): T?
}
