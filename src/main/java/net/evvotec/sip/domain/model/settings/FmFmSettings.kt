package net.evvotec.sip.domain.model.settings

/**
 * Find-me/follow-me settings: how the user's devices ring and the extra numbers that ring too.
 * [forwardTimeout] is read separately from the rules and is null until obtained.
 */
data class FmFmSettings(
    var ringSettings: FmFmRingSettings,
    var rules: MutableList<Rule>,
    var forwardTimeout: Long? = null
) {
    data class Rule(
        val number: String,
        val ringTimeout: Long,
        val memberType: MemberType,
        val isEnabled: Boolean
    ) {
        enum class MemberType { Extension, PhoneNumber }

        /** What a rule being added or edited rings: a contact picked from the list or a typed number. */
        enum class Type { CONTACT, NUMBER }
    }
}
