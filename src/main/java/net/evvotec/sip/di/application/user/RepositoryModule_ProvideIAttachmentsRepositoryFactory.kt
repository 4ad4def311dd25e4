/*
 * Builds an AttachmentsRepository for the IAttachmentsRepository binding from six dependencies
 * that arrive through providers. The constructor stores the module and the providers, and nothing
 * is resolved until get() runs. get() pulls one value from each provider and passes them
 * positionally to the repository constructor.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import net.evvotec.sip.data.datasource.db.IDataManagerMessages
import net.evvotec.sip.data.datasource.rest.gateways.cas.ICasGateway
import net.evvotec.sip.data.model.messaging.mapper.AttachmentsPickerDataMapper
import net.evvotec.sip.data.repository.messaging.AttachmentsRepository
import net.evvotec.sip.domain.repository.messaging.IAttachmentsRepository
import net.evvotec.sip.ui.mvp.model.chat.mapper.AttachmentsMapper
import net.evvotec.sip.utils.io.IFilesUtil
import net.evvotec.sip.utils.rx.RxServiceBinderProxy
import net.evvotec.sip.utils.time.ITime

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideIAttachmentsRepositoryFactory(
    @JvmField val module: RepositoryModule,
    @JvmField val rxServiceBinderProxyProvider: Provider<RxServiceBinderProxy<ICasGateway>>,
    @JvmField val attachmentsPickerDataMapperProvider: Provider<AttachmentsPickerDataMapper>,
    @JvmField val fileUtilsProvider: dagger.internal.Provider<IFilesUtil>,
    @JvmField val dataManagerMessagesProvider: Provider<IDataManagerMessages>,
    @JvmField val attachmentsMapperProvider: Provider<AttachmentsMapper>,
    @JvmField val timeProvider: dagger.internal.Provider<ITime>
) : Factory<IAttachmentsRepository> {
    /**
     * Each call resolves every provider in the declared order and constructs a new
     * AttachmentsRepository. The class keeps no instance between calls. An exception from any
     * provider stops the call before the repository exists.
     */
    override fun get(): IAttachmentsRepository {
        val rxServiceBinderProxy = rxServiceBinderProxyProvider.get()
        val attachmentsPickerDataMapper = attachmentsPickerDataMapperProvider.get()
        val fileUtils = fileUtilsProvider.get()
        val dbManager = dataManagerMessagesProvider.get()
        val attachmentsMapper = attachmentsMapperProvider.get()
        val time = timeProvider.get()

        // Argument order must match the AttachmentsRepository constructor: binder proxy, picker
        // mapper, file utils, message database manager, attachments mapper, then time.
        return AttachmentsRepository(
            rxServiceBinderProxy,
            attachmentsPickerDataMapper,
            fileUtils,
            dbManager,
            attachmentsMapper,
            time
        )
    }
}
