package net.evvotec.sip.di.application.user

import dagger.Module

/**
 * Bindings of the user session's messaging gateways over the XMPP connection.
 */
@Module
class UserGatewaysModule
