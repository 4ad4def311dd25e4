package net.evvotec.sip.utils.extensions

import org.json.JSONObject

/** The text under [name], or null when it is missing or JSON null. */
fun JSONObject.getStringOrNull(name: String): String? = if (has(name) && !isNull(name)) getString(name) else null
