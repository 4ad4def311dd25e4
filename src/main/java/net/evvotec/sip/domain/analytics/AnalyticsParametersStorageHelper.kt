package net.evvotec.sip.domain.analytics

import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.ParamValue
import net.evvotec.sip.data.datasource.storages.IAnalyticsParametersStorage

/**
 * Remembers where the user started the next call or chat from; the call and chat events read it
 * back as their FROM parameter.
 */
class AnalyticsParametersStorageHelper(val parametersStorage: IAnalyticsParametersStorage) {

    fun store(source: ParamValue) {
        parametersStorage.setParameter(ParamNames.FROM, source)
    }
}
