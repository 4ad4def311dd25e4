package net.evvotec.sip.utils

import android.content.Context
import java.text.NumberFormat

/** A count of queued calls as shown in the hunt group status. */
fun formatQueueCount(count: Int): String = NumberFormat.getIntegerInstance().format(count)

/** A count of agents, in the locale of [context]. */
fun formatAgentsCount(context: Context, count: Int): String =
    NumberFormat.getIntegerInstance(context.resources.configuration.locales[0]).format(count)
