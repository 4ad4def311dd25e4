package net.evvotec.sip.domain.repository.contacts

import net.evvotec.sip.domain.interactors.images.IImageDownloadProvider

/** The address book's contact photos, which Glide loads by a contact's avatar address. */
interface IContactPhotoRepository : IImageDownloadProvider
