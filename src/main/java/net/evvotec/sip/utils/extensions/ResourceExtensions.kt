package net.evvotec.sip.utils.extensions

import android.net.Uri
import net.evvotec.sip.CallScapeApp

/** The android.resource URI of one of the app's drawables, by its entry name. */
fun toResourceUri(resourceEntryName: String): Uri =
    Uri.parse("android.resource://${CallScapeApp.context.packageName}/drawable/$resourceEntryName")
