/*
 * Holds analytics parameters only in an in-memory map, so they are lost with the instance.
 */
package net.evvotec.sip.data.datasource.storages

import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.ParamValue

class AnalyticsParametersStorage : IAnalyticsParametersStorage {

    private val parameters = mutableMapOf<ParamNames, ParamValue>()

    /**
     * A null value removes the key, so getParameter then returns null, just as for a key never
     * set.
     */
    override fun setParameter(key: ParamNames, value: ParamValue?) {
        if (value != null) {
            parameters[key] = value
        } else {
            parameters.remove(key)
        }
    }

    override fun getParameter(key: ParamNames): ParamValue? {
        return parameters[key]
    }
}
