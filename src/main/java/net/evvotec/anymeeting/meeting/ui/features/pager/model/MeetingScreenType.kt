package net.evvotec.anymeeting.meeting.ui.features.pager.model

/** The kinds of page the meeting screen shows. */
enum class MeetingScreenType { VIDEOS }
