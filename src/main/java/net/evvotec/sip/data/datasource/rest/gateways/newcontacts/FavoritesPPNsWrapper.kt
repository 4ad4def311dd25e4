/*
 * Reads and writes the user's favorites and primary phone numbers through FavoritesApi. Both
 * directions map the response into FavoritesAndPPNs. A read with skipCache sends "no-cache";
 * otherwise it sends null, which Retrofit leaves out. A write is described by a lambda applied to
 * a new UpdateBuilder.
 */
package net.evvotec.sip.data.datasource.rest.gateways.newcontacts

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.rest.apis.api.FavoritesApi
import net.evvotec.sip.data.model.contact.FavoriteContactEntity
import net.evvotec.sip.data.model.contact.PrimaryPhoneEntity

/**
 * The favorites service: reads the server's favorites and PPNs, and sends changes built with
 * [UpdateBuilder]. Both answer with the whole server state.
 */
class FavoritesPPNsWrapper(private val favoritesApi: FavoritesApi) {

    /**
     * Both sets are null when the response leaves the field out, so callers must tell "absent"
     * from "empty".
     */
    data class FavoritesAndPPNs(
        val favorites: Set<FavoriteContactEntity>?,
        val primaryPhones: Set<PrimaryPhoneEntity>?,
    )

    /**
     * LinkedHashSets keep the first-added order and drop duplicates by equals. The same entity
     * added to both an add and a remove set is sent in both lists.
     */
    class UpdateBuilder {
        private val addFavorites = LinkedHashSet<FavoriteContactEntity>()
        private val removeFavorites = LinkedHashSet<FavoriteContactEntity>()
        private val addPrimaryPhones = LinkedHashSet<PrimaryPhoneEntity>()
        private val removePrimaryPhones = LinkedHashSet<PrimaryPhoneEntity>()

        fun addFavorite(favorite: FavoriteContactEntity) { addFavorites.add(favorite) }
        fun removeFavorite(favorite: FavoriteContactEntity) { removeFavorites.add(favorite) }
        fun addFavorites(favorites: Collection<FavoriteContactEntity>) { addFavorites.addAll(favorites) }
        fun removeFavorites(favorites: Collection<FavoriteContactEntity>) { removeFavorites.addAll(favorites) }
        fun addPrimaryPhone(phone: PrimaryPhoneEntity) { addPrimaryPhones.add(phone) }
        fun addPrimaryPhones(phones: Collection<PrimaryPhoneEntity>) { addPrimaryPhones.addAll(phones) }
        fun removePrimaryPhones(phones: Collection<PrimaryPhoneEntity>) { removePrimaryPhones.addAll(phones) }

        /**
         * Copies each set into a new list, so later builder calls do not change a built request.
         */
        fun build() = FavoritesApi.FavoritesUpdateRequest(
            addFavorites.toList(), removeFavorites.toList(), addPrimaryPhones.toList(), removePrimaryPhones.toList()
        )
    }

    /** With [skipCache] the request asks the server not to answer from its cache. */
    fun getFavoritesAndPPNs(skipCache: Boolean): Single<FavoritesAndPPNs> =
        favoritesApi.getFavorites(if (skipCache) "no-cache" else null).map(::toFavoritesAndPPNs)

    /**
     * defer runs the lambda and builds the request at each subscription, so a resubscribed Single
     * sends a freshly built request.
     */
    fun updateFavoritesAndPPN(changes: UpdateBuilder.() -> Unit): Single<FavoritesAndPPNs> =
        Single.defer { favoritesApi.updateFavorites(UpdateBuilder().apply(changes).build()) }
            .map(::toFavoritesAndPPNs)

    /**
     * The update and read responses share FavoritesResponse, so both paths map the same way.
     */
    private fun toFavoritesAndPPNs(response: FavoritesApi.FavoritesResponse) =
        FavoritesAndPPNs(response.favorites, response.primaryPhoneNumbers)
}
