package net.evvotec.sip.domain.model.configuration

/** No SIP configuration is stored, or the stored one can't be read. */
class ConfigurationNotFoundException : Exception("SIP configuration not found")
