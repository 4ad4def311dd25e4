package net.evvotec.sip.domain.model.releasenotes

/** What is new in the app version [version]: one line a change. */
data class ReleaseNotes(
    val version: Int,
    val notes: List<String>
) {
    companion object {
        /** No notes to show. */
        @JvmField
        val EMPTY = ReleaseNotes(0, emptyList())
    }
}
