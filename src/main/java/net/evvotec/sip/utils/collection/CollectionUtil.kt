package net.evvotec.sip.utils.collection

/** Lookups in id maps. */
object CollectionUtil {
    /** The id stored for [key], or -1 when there is none. */
    @JvmStatic
    fun getIdOrInvalid(key: Any?, ids: Map<*, Long?>): Long = ids[key] ?: -1L
}
