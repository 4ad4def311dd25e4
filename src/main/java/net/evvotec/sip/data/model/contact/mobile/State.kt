package net.evvotec.sip.data.model.contact.mobile

/** What a phone-book sync has to do with a raw contact. */
enum class State { UNKNOWN, NOT_CHANGED, NEED_INSERT, NEED_UPDATE, NEED_DELETE }
