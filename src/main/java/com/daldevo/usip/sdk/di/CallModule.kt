/*
 * Dagger module whose companion supplies the bindings: three storage classes, each wrapped in a
 * Transaction typed by its storage interface, and two call repositories wrapped in logging, with
 * the actions repository also wrapped in a lock. Each provider is @Singleton, so within one
 * component each wrapper is made once.
 */
package com.daldevo.usip.sdk.di

import com.daldevo.usip.sdk.data.datasource.logger.UCallStorageLogger
import com.daldevo.usip.sdk.data.datasource.repository.CallActionsRepository
import com.daldevo.usip.sdk.data.datasource.repository.CallRepository
import com.daldevo.usip.sdk.data.datasource.repository.LockedCallActionsRepository
import com.daldevo.usip.sdk.data.datasource.repository.LoggableCallActionsRepository
import com.daldevo.usip.sdk.data.datasource.repository.LoggableCallRepository
import com.daldevo.usip.sdk.data.datasource.repository.UCallActionsRepository
import com.daldevo.usip.sdk.data.datasource.repository.UCallRepository
import com.daldevo.usip.sdk.data.datasource.storage.AudioConferenceStorage
import com.daldevo.usip.sdk.data.datasource.storage.CallStorage
import com.daldevo.usip.sdk.data.datasource.storage.UActiveCallsStorage
import com.daldevo.usip.sdk.data.datasource.storage.UAudioConferenceStorage
import com.daldevo.usip.sdk.data.datasource.storage.UBasedOnParentInactiveCallsStorage
import com.daldevo.usip.sdk.utils.call.CallActionsLock
import com.daldevo.usip.sdk.utils.transactions.Transaction
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Call storages behind their transactions, and the call repositories with their logging and lock.
 */
@Module
internal interface CallModule {
    companion object {
        /**
         * The concrete UActiveCallsStorage is injected and exposed only as
         * Transaction<CallStorage>.
         */
        @Provides
        @Singleton
        fun providesActiveCallsStorageTransaction(storage: UActiveCallsStorage): Transaction<CallStorage> = Transaction(storage)

        /**
         * Same shape as the active-calls binding, over UBasedOnParentInactiveCallsStorage.
         */
        @Provides
        @Singleton
        fun providesBasedOnParentInactiveCallsStorageTransaction(
            storage: UBasedOnParentInactiveCallsStorage
        ): Transaction<CallStorage> = Transaction(storage)

        /**
         * Wraps the concrete conference storage, typed to its AudioConferenceStorage interface.
         */
        @Provides
        @Singleton
        fun providesAudioConferenceStorageTransaction(
            storage: UAudioConferenceStorage
        ): Transaction<AudioConferenceStorage> = Transaction(storage)

        /**
         * Callers get CallRepository as a LoggableCallRepository around UCallRepository, with
         * UCallStorageLogger passed in.
         */
        @Provides
        @Singleton
        fun providesCallRepository(repository: UCallRepository, logger: UCallStorageLogger): CallRepository =
            LoggableCallRepository(repository, logger)

        /**
         * Nesting order: LockedCallActionsRepository with the CallActionsLock is outermost, around
         * LoggableCallActionsRepository, around UCallActionsRepository; changing the order changes
         * which layer sees a call first.
         */
        @Provides
        @Singleton
        fun providesCallActionsRepository(
            repository: UCallActionsRepository,
            logger: UCallStorageLogger,
            lock: CallActionsLock
        ): CallActionsRepository = LockedCallActionsRepository(LoggableCallActionsRepository(repository, logger), lock)
    }
}
