package net.evvotec.sip.utils.regexp

/** Shared by the user's screens that match text against search patterns. */
class RegexpHelper @javax.inject.Inject constructor() {

    /** Matches [query] as typed, ignoring case: its characters are not taken as pattern syntax. */
    fun searchPattern(query: String): java.util.regex.Pattern =
        java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(query.lowercase()), java.util.regex.Pattern.CASE_INSENSITIVE)
}
