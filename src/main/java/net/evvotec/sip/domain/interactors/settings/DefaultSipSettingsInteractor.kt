/*
 * Thin adapter behind SipSettingsInteractor: flags about the new SIP registration flow are read
 * from and written to the app-config repository. The SIP-setting-active flag lives in SIP settings
 * storage instead. Nothing is cached, and each getter asks its source again.
 */
package net.evvotec.sip.domain.interactors.settings

import net.evvotec.sip.data.datasource.storages.ISipSettingsStorage
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository

class DefaultSipSettingsInteractor(
    private val sipSettingsStorage: ISipSettingsStorage,
    private val appConfigRepository: IAppConfigRepository
) : SipSettingsInteractor {

    override val isNewSipRegFlowChangesAvailable: Boolean
        get() = appConfigRepository.isNewSipRegFlowChangesAvailable()

    override val isNewSipRegFlowEnabled: Boolean
        get() = appConfigRepository.isNewSipRegFlowEnabled()

    override fun setNewSipRegFlowEnabled(enabled: Boolean) =
        appConfigRepository.setNewSipRegFlowEnabled(enabled)

    override val isSipStorageFlagSet: Boolean
        get() = sipSettingsStorage.isSipSettingActive()

    override fun setSipStorageFlag(toSet: Boolean) = sipSettingsStorage.setSipSettingActive(toSet)
}
