package net.evvotec.anymeeting.common.di

/**
 * What the host app hands to one of the meeting module's screens.
 */
interface Dependencies
