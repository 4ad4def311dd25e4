/*
 * Tags each log line with the feature it concerns, as a closed set of objects whose name is a
 * dotted path. The nesting of the objects only groups them in source. Each name string is written
 * out by hand and is not derived from where the object sits, so moving an object keeps its old
 * name. Several grouping objects are plain objects and not features, so only their children can be
 * passed where an AppFeature is expected.
 */
package net.evvotec.sipdata.utils.log

/**
 * The feature a log line belongs to. The name is the path of the feature, e.g. "User.Calls.VoiceMail".
 */
sealed class AppFeature(val name: String) {

    /**
     * Lets a feature print its path in string templates, as AppLogger does with "[$name]".
     */
    override fun toString(): String = name

    object Authentication : AppFeature("Authentication")

    object Common : AppFeature("Common") {
        /**
         * Nested in Common but a direct subclass of AppFeature, so it is not a Common instance.
         */
        object SESSION : AppFeature("Common.Session")
    }

    object Mic : AppFeature("Mic")

    object Theme : AppFeature("Theme")

    /**
     * A namespace only; User itself cannot be used as a feature.
     */
    object User {
        object Analytics : AppFeature("User.Analytics") {
            object FireFlow : AppFeature("User.Analytics.FireFlow")
        }

        object CallerID : AppFeature("User.CallerID")

        object Calls : AppFeature("User.Calls") {
            /**
             * VoiceMail and its Settings are distinct features; a line tagged Settings does not
             * also carry VoiceMail.
             */
            object VoiceMail : AppFeature("User.Calls.VoiceMail") {
                object Settings : AppFeature("User.Calls.VoiceMail.Settings")
            }
        }

        object Contacts : AppFeature("User.Contacts") {
            /**
             * AD, like ConfBridge, FavoritesAndPPNs, Mobile and Personal below, groups features
             * without being one.
             */
            object AD {
                object Data : AppFeature("User.Contacts.AD.Data")
                object Sync : AppFeature("User.Contacts.AD.Sync")
            }

            object ConfBridge {
                object Sync : AppFeature("User.Contacts.ConfBridge.Sync")
            }

            object FavoritesAndPPNs {
                object Sync : AppFeature("User.Contacts.FavoritesAndPPNs.Sync")
            }

            object Mobile {
                object Data : AppFeature("User.Contacts.Mobile.Data")
                object Sync : AppFeature("User.Contacts.Mobile.Sync")
            }

            object Personal {
                object Sync : AppFeature("User.Contacts.Personal.Sync")
            }

            /**
             * Contacts.Presence ("User.Contacts.Presence") and User.Presence ("User.Presence") are
             * separate features with separate names.
             */
            object Presence : AppFeature("User.Contacts.Presence")
            object Search : AppFeature("User.Contacts.Search")
            object Yourself : AppFeature("User.Contacts.Yourself")
        }

        object Features : AppFeature("User.Features")

        /**
         * FmFm only groups; its single feature is Settings.
         */
        object FmFm {
            object Settings : AppFeature("User.FmFm.Settings")
        }

        object GroupMMS : AppFeature("User.GroupMMS")
        object Main : AppFeature("User.Main")

        object Meetings : AppFeature("User.Meetings") {
            object Settings : AppFeature("User.Meetings.Settings")
        }

        object Messaging : AppFeature("User.Messaging") {
            object Attachments : AppFeature("User.Messaging.Attachments")
            object Data : AppFeature("User.Messaging.Data")
            object MessageStatus : AppFeature("User.Messaging.MessageStatus")
            object Search : AppFeature("User.Messaging.Search")
            object Unreads : AppFeature("User.Messaging.Unreads")
        }

        object Presence : AppFeature("User.Presence") {
            object StatusMessage : AppFeature("User.Presence.StatusMessage")
        }

        object Profile : AppFeature("User.Profile")
        object Session : AppFeature("User.Session")
        object SilentMode : AppFeature("User.SilentMode")
    }
}
