/*
 * Tags each log line with the app layer it comes from, as a closed set of objects with dotted
 * names that AppLogger puts at the start of the tag. DataSource, Network, Protocol and UI are
 * plain grouping objects and not levels themselves. Names are written by hand, so they need not
 * follow the nesting.
 */
package net.evvotec.sipdata.utils.log

/**
 * The layer of the app a log line comes from. The name is the path of the layer, e.g. "UI.Presenter".
 */
sealed class AppSoftwareLevel(val name: String) {

    /**
     * Prints the path in string templates.
     */
    override fun toString(): String = name

    object App : AppSoftwareLevel("App")
    object DI : AppSoftwareLevel("DI")

    /**
     * A namespace only; DataSource itself is not a level.
     */
    object DataSource {
        object Cache : AppSoftwareLevel("DataSource.Cache")
        object Database : AppSoftwareLevel("DataSource.Database")
        object File : AppSoftwareLevel("DataSource.File")
        object License : AppSoftwareLevel("DataSource.License")

        object Network {
            object Protocol {
                /**
                 * The protocol names leave out "Protocol": this one is "DataSource.Network.HTTPS".
                 */
                object HTTPS : AppSoftwareLevel("DataSource.Network.HTTPS")
                object SIP : AppSoftwareLevel("DataSource.Network.SIP")
                object XMPP : AppSoftwareLevel("DataSource.Network.XMPP")
            }

            object State : AppSoftwareLevel("DataSource.Network.State")
        }
    }

    object Domain : AppSoftwareLevel("Domain")
    object Repository : AppSoftwareLevel("Repository")
    object Service : AppSoftwareLevel("Service")

    object UI {
        object Navigation : AppSoftwareLevel("UI.Navigation")
        object Notification : AppSoftwareLevel("UI.Notification")
        object Presenter : AppSoftwareLevel("UI.Presenter")
        object View : AppSoftwareLevel("UI.View")
    }

    object Utils : AppSoftwareLevel("Utils")
}
