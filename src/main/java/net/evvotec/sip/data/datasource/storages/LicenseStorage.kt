package net.evvotec.sip.data.datasource.storages

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import net.evvotec.sip.data.datasource.storages.file.FileStorage
import net.evvotec.sip.data.model.licence.UserLicenses
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.createSupportLogger

@UserScope
class LicenseStorage(
    private val fileStorage: FileStorage
) {
    /**
     * Held per user scope.
     */
    private var userLicenses: UserLicenses? = null

    private val gson by lazy { createGson() }

    /**
     * Each license source is built on first use only.
     */
    private val inAppLicense by lazy { createInAppLicense(fileStorage) }
    private val cachedLicense by lazy { createCachedLicense(fileStorage) }
    private val fallbackLicense by lazy { createFallbackLicense() }

    private val logger = createSupportLogger(
        this,
        AppSoftwareLevel.DataSource.License,
        AppFeature.User.Session
    )

    companion object {
        // Recursively copies into dst every member of src that dst lacks, merging nested objects.
        private fun mergeJson(dst: JsonElement, src: JsonElement) {
            // Does nothing unless both sides are objects; for primitives and arrays dst's value is
            // kept.
            if (dst is JsonObject && src is JsonObject) {
                val obj = dst.asJsonObject
                for ((key, value) in src.asJsonObject.entrySet()) {
                    if (!obj.has(key)) {
                        obj.add(key, value)
                    } else {
                        // Key in both: recurse, e.g. dst {a:{x:1}} with src {a:{x:2,y:3}} becomes
                        // {a:{x:1,y:3}}.
                        mergeJson(obj[key], value)
                    }
                }
            }
        }
    }
}
