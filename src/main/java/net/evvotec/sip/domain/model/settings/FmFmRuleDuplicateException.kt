package net.evvotec.sip.domain.model.settings

/** Thrown when a follow-me rule is saved: A rule for this number exists already. */
class FmFmRuleDuplicateException : Exception("A rule for this number exists already")
