package net.evvotec.sip.domain.model.messaging.exceptions

/** The company SMS group is not (or no longer) there. */
class NoCompanyGroupException : Exception()
