package net.evvotec.sip.service

/** Where the answering of an incoming call stands. */
enum class AnswerState { NOT_ANSWERING, STARTED_ANSWERING, COMPLETING_ANSWERING }
