package net.evvotec.sip.domain.model.settings

/** Thrown when a follow-me rule is saved: The rule's number is not a valid phone number. */
class FmFmRuleInvalidNumberException : Exception("The rule's number is not a valid phone number")
