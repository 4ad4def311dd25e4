/*
 * Returns the first locale in the context's resource configuration, or the JVM default locale when
 * that list is empty.
 */
package net.evvotec.sip.utils

import android.content.Context
import java.util.Locale
import javax.inject.Singleton

@Singleton
class LocaleUtils {

    fun getCurrentLocale(context: Context): Locale {
        val localeList = context.resources.configuration.locales
        return if (localeList.size() > 0) {
            localeList[0]
        } else {
            Locale.getDefault()
        }
    }
}
