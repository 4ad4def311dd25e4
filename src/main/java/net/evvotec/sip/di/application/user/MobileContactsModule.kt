package net.evvotec.sip.di.application.user

import dagger.Module

/**
 * Bindings of the phone's address book sync: its storage, source gateway, repository, interactor
 * and status mapper, one set for each user session.
 */
@Module
class MobileContactsModule
