package net.evvotec.sip.domain.model.settings

/** Thrown when a follow-me rule is saved: The rule has no number. */
class FmFmRuleNumberEmptyException : Exception("The rule has no number")
