package net.evvotec.sip.data.repository.fireflow

import net.evvotec.sip.data.model.quality.fireflow.FireFlowUrlEntity

// Both outcomes end in a NullPointerException.
private val fireFlowUrlMapper : (FireFlowUrlEntity) -> String = { response ->
    val url = response.url
    if (url != null && url.isNotBlank()) throw NullPointerException() else throw NullPointerException()
}
