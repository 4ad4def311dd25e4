package net.evvotec.sip.domain.model.settings

/** Thrown when a follow-me rule is saved: No contact is selected for the rule. */
class FmFmRuleContactNotSelectedException : Exception("No contact is selected for the rule")
