package net.evvotec.sip.di.application.user.contact

import dagger.Module

/**
 * Bindings of the contact card and contact edit screens.
 */
@Module
class ContactModule
