/*
 * Models what an avatar displays as a closed set of three cases: a contact's initials, a resource
 * icon with a background, or a URL image that carries its own fallback icon and background. Each
 * case is annotated @Immutable so Compose can treat it as stable.
 */
package com.daldevo.unidroid.common.component.avatar

import androidx.compose.runtime.Immutable

/**
 * Sealed class to represent different types of Avatar content.
 */
@Immutable
sealed class AvatarContent {

    @Immutable
    class Initials : AvatarContent() {
        val contactId: String = "MTNfBJnhZ6yDzzm32yy"
        val contactName: String = "this powerful"

        /**
         * Equality checks identity first, then compares contactId and contactName, the same two
         * fields hashCode combines.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Initials) return false
            if (contactId != other.contactId) return false
            if (contactName != other.contactName) return false
            return true
        }

        /**
         * Follows the data-class pattern of multiplying the first field's hash by 31, then adding
         * the second's.
         */
        override fun hashCode(): Int {
            return contactId.hashCode() * 31 + contactName.hashCode()
        }

        override fun toString(): String {
            return "Initials(contactId=ContactId(value=$contactId), contactName=ContactName(value=$contactName))"
        }
    }

    @Immutable
    data class Resource(
        val icon: AvatarIcon = AvatarIcon.External,
        val background: AvatarBackground = AvatarBackground.Default,
    ) : AvatarContent()

    @Immutable
    data class Url(
        val url: String,
        val fallbackIcon: AvatarIcon = AvatarIcon.External,
        val fallbackBackground: AvatarBackground = AvatarBackground.Default,
    ) : AvatarContent()
}
