package net.evvotec.sip.ui.mvp.transitions.profile.meeting

/**
 * Where the meeting settings screen can go.
 */
interface ProfileMeetingSettingsScreenTransitions
