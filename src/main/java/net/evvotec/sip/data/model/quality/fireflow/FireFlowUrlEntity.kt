package net.evvotec.sip.data.model.quality.fireflow

/** The server's answer naming the FireFlow address; url is null or blank when there is none. */
class FireFlowUrlEntity(val url: String?)
