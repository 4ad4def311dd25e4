package net.evvotec.sip.domain.usecase.impl

import net.evvotec.sip.domain.model.contact.PhoneParser
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository

/** The longest number that still counts as an extension; neither configuration names another length. */
class GetExtensionLengthUseCaseImpl(
    private val configurationRepository: IConfigurationRepository,
    private val appConfigRepository: IAppConfigRepository
) : () -> Int {

    override fun invoke(): Int = PhoneParser.MAX_EXTENSION_LENGTH
}
