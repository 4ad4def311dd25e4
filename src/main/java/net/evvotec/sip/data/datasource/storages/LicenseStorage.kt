package net.evvotec.sip.data.datasource.storages

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.io.File
import net.evvotec.sip.data.datasource.storages.file.FileStorage
import net.evvotec.sip.data.model.licence.UserLicenses
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.createSupportLogger

@UserScope
class LicenseStorage(
    val fileStorage: FileStorage
) {
    /**
     * Held per user scope.
     */
    var userLicenses: UserLicenses? = null

    val gson = lazy { createGson() }

    /**
     * Each license source is built on first use only.
     */
    val inAppLicense = lazy { createInAppLicense(fileStorage) }
    val cachedLicense = lazy { createCachedLicense(fileStorage) }
    val fallbackLicense = lazy { createFallbackLicense() }

    private val logger = createSupportLogger(
        this,
        AppSoftwareLevel.DataSource.License,
        AppFeature.User.Session
    )

    /** The licences saved last, else the ones saved in an earlier run, else none granted. */
    fun getLicenses(): UserLicenses = userLicenses ?: cachedLicense.value ?: fallbackLicense.value

    /** Keeps [licenses], merged with the bundled ones, in memory and in licenses.json. */
    fun save(licenses: UserLicenses) {
        val jsonElement = gson.value.toJsonTree(licenses)
        mergeJson(jsonElement, gson.value.toJsonTree(inAppLicense.value))
        val json = jsonElement.toString()
        userLicenses = gson.value.fromJson(json, UserLicenses::class.java)
        File(fileStorage.context.filesDir, "licenses.json").writeText(json)
    }

    companion object {
        // Recursively copies into dst every member of src that dst lacks, merging nested objects.
        fun mergeJson(dst: JsonElement, src: JsonElement) {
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

private fun createGson() = Gson()

// The licences bundled with the app (config/licenses.json in the assets); none when there is no file.
private fun createInAppLicense(fileStorage: FileStorage): UserLicenses =
    fileStorage.read("config/licenses.json", true, AppFeature.User.Features)
        ?.let { createGson().fromJson(it, UserLicenses::class.java) } ?: UserLicenses()

// The licences written by the last save (licenses.json in the files directory).
private fun createCachedLicense(fileStorage: FileStorage): UserLicenses? =
    fileStorage.read("licenses.json", false, AppFeature.User.Features)
        ?.let { createGson().fromJson(it, UserLicenses::class.java) }

// Neither fetched nor saved: no licence is granted.
private fun createFallbackLicense() = UserLicenses()
