package net.evvotec.sip.utils.regexp

/** Shared by the user's screens that match text against search patterns. */
class RegexpHelper
