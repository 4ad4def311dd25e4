package net.evvotec.sip.domain.model.settings

/** Thrown when a follow-me rule is saved: The rule's number has an invalid length. */
class FmFmRuleInvalidNumberLengthException : Exception("The rule's number has an invalid length")
