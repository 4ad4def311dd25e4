package net.evvotec.sip.data.datasource.storages

import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.ParamValue

/**
 * Analytics parameters by name; passing null to setParameter leaves the key without a value.
 */
interface IAnalyticsParametersStorage {
    fun setParameter(key: ParamNames, value: ParamValue?)
    fun getParameter(key: ParamNames): ParamValue?
}
