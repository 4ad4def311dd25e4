package net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites

import net.evvotec.sip.data.model.contact.FavoriteContactEntity
import net.evvotec.sip.data.model.contact.PrimaryPhoneEntity

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** Maps contact kinds to the favorite type strings the server keeps. */
class ContactFavoritesAndPPNsMapper {

    fun toFavoriteType(type: Contact.Type, group: Contact.Group): String = when (type) {
        Contact.Type.PERSONAL -> "privateContact.personalContact"
        Contact.Type.CONF_BRIDGE -> "privateContact.conferenceBridge"
        Contact.Type.MOBILE -> "privateContact.mobileContact"
        Contact.Type.HUNT_GROUP ->
            if (group == Contact.Group.ADVANCED_HUNT_GROUP) "advancedHuntGroup" else "huntGroup"
        Contact.Type.O365 -> if (group == Contact.Group.PERSONAL) "o365.personal" else "o365"
        Contact.Type.CHAT_BOT -> "chatBot"
        else -> "user"
    }

    /** Local favorites in the form the favorites service takes. */
    fun mapToFavoriteContactEntities(favorites: List<ContactFavoritesEntity>): List<FavoriteContactEntity> =
        favorites.map { FavoriteContactEntity(it.contactId, it.favoriteType) }

    /** Local primary numbers in the form the favorites service takes. */
    fun mapToPrimaryPhoneEntities(ppns: List<ContactPPNsEntity>): List<PrimaryPhoneEntity> =
        ppns.map { PrimaryPhoneEntity(it.contactId, it.typePNNs, it.phoneNumber) }
}
