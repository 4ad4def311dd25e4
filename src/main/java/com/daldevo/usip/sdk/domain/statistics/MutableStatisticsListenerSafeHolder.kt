/*
 * Adds setting and clearing of the listener to a statistics holder.
 */
package com.daldevo.usip.sdk.domain.statistics

interface MutableStatisticsListenerSafeHolder : StatisticsListenerSafeHolder {

    fun setListener(listener: StatisticsListener)

    fun clear()
}
