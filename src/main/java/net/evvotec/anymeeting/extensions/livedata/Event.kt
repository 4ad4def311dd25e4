package net.evvotec.anymeeting.extensions.livedata

/**
 * A one-shot signal posted through LiveData; it carries no value.
 */
class Event
