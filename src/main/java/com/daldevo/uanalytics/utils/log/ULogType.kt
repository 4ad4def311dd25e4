package com.daldevo.uanalytics.utils.log

/**
 * Contains sealed classes, that represents log types.
 *
 * @property name of the log type
 */
sealed class ULogType(val name: String?) {

    /**
     * The only log type whose name is null. Its constructor is protected, and it has no shared
     * instance like the other types.
     */
    class Common protected constructor(): ULogType(null) {

        /**
         * Any two Common objects are equal, because the type carries no state beyond its class.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Common) return false

            return true
        }

        /**
         * A fixed value keeps hashCode consistent with equals, which treats every instance as
         * equal.
         */
        override fun hashCode(): Int {
            return -91099163
        }

        /**
         * Gives a readable label even though name is null.
         */
        override fun toString(): String {
            return "Common"
        }

    }

    class User constructor(): ULogType("User") {

        companion object {

            /** The instance of the class [User] */
            @JvmField
            val instance = User()
        }

        /**
         * Equality is by class only, so a User built with the public constructor equals
         * User.instance.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is User) return false

            return true
        }

        override fun hashCode(): Int {
            return -1550391227
        }

        override fun toString(): String {
            return "User"
        }

    }

    /**
     * Represents an application-specific occurrence [Event].
     * There is a default initialization and the instance is available via [Event.instance].
     */
    class Event constructor(): ULogType("Event") {

        companion object {

            /** The instance of the class [Event] */
            @JvmField
            val instance = Event()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Event) return false

            return true
        }

        override fun hashCode(): Int {
            return -832174752
        }

        override fun toString(): String {
            return "Event"
        }

    }

    class Performance constructor(): ULogType("Performance") {

        companion object {

            /** The instance of the class [Performance] */
            @JvmField
            val instance = Performance()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Performance) return false

            return true
        }

        override fun hashCode(): Int {
            return 1962866294
        }

        override fun toString(): String {
            return "Performance"
        }

    }
}
