package net.evvotec.sip.data.datasource.rest.apis.api

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.contact.FavoriteContactEntity
import net.evvotec.sip.data.model.contact.PrimaryPhoneEntity
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH

/** The user's favorite contacts and primary phone numbers on the voice backend. */
interface FavoritesApi {

    /** The whole server state; with no-cache the server must not answer 304 Not Modified. */
    @GET("v2/users/_me/favorites")
    fun getFavorites(@Header("Cache-Control") cacheControl: String?): Single<FavoritesResponse>

    /** Applies the additions and removals and answers with the whole server state. */
    @PATCH("v2/users/_me/favorites")
    fun updateFavorites(@Body request: FavoritesUpdateRequest): Single<FavoritesResponse>

    data class FavoritesResponse(
        val favorites: Set<FavoriteContactEntity>? = null,
        val primaryPhoneNumbers: Set<PrimaryPhoneEntity>? = null,
    )

    data class FavoritesUpdateRequest(
        val addFavorites: List<FavoriteContactEntity> = emptyList(),
        val removeFavorites: List<FavoriteContactEntity> = emptyList(),
        val addPrimaryPhoneNumbers: List<PrimaryPhoneEntity> = emptyList(),
        val removePrimaryPhoneNumbers: List<PrimaryPhoneEntity> = emptyList(),
    )
}
