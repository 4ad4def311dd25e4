package net.evvotec.sip.data.model.quality.fireflow.mapper

/** Turns call statistics into what FireFlow is sent. */
class FireFlowStatsMapper
