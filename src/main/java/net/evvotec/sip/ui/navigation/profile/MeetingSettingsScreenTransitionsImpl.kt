package net.evvotec.sip.ui.navigation.profile

import net.evvotec.sip.ui.mvp.transitions.profile.meeting.ProfileMeetingSettingsScreenTransitions

/** The meeting settings screen leads to no other screen: its transitions have no members. */
class MeetingSettingsScreenTransitionsImpl : ProfileMeetingSettingsScreenTransitions
