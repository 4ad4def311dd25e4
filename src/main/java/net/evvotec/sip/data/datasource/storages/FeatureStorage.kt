package net.evvotec.sip.data.datasource.storages

import com.google.gson.Gson
import net.evvotec.sip.data.datasource.storages.file.FileStorage
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sipdata.utils.log.AppFeature

/**
 * The user's feature tree: the one in memory, else the saved copy of this version, else the bundled
 * default (config/features.json in the assets), else a disabled root.
 */
@UserScope
class FeatureStorage(val fileStorage: FileStorage) {

    val jsonParser = Gson()

    var feature: Feature? = null

    /** Flags set on this device; they are saved with the tree. */
    var localOverrides: MutableMap<String, Boolean>? = null

    val defaultFeature: Feature
        get() = feature
            ?: read("features.json", false)?.takeIf { it.version == VERSION }
            ?: read("config/features.json", true)
            ?: Feature(false, VERSION)

    /** Licences are always fetched and applied; the device has no switch that turns them off. */
    fun isLicensingDisabled(): Boolean = false

    private fun read(path: String, fromAssets: Boolean): Feature? =
        fileStorage.read(path, fromAssets, AppFeature.User.Features)?.let { jsonParser.fromJson(it, Feature::class.java) }

    companion object {
        const val VERSION = 7
    }
}
