package net.evvotec.anymeeting.meeting.domain.model.video

/** How a video page shows the meeting: all feeds in a grid, or the active speaker. */
enum class VideoMode { GRID, SPEAKER, PIP, PRESENTATION }
