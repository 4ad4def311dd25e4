package net.evvotec.sip.data.repository.contacts.newcontacts

import androidx.compose.runtime.internal.StabilityInferred

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.Optional

import kotlin.jvm.optionals.getOrNull

import net.evvotec.sip.data.datasource.db.newcontacts.ContactAppDatabase
import net.evvotec.sip.data.datasource.db.newcontacts.currentuser.ContactCurrentUserEntity
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.IContactGateway
import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.repository.contacts.newcontacts.ICurrentUserCleaner
import net.evvotec.sip.domain.repository.contacts.newcontacts.ICurrentUserRepoDelegate
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainCompletable
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainSingle

/**
 * Holds the current user's identity in memory, in shared prefs and in the current-user table.
 */
@UserScope
@StabilityInferred(parameters = 0)
class CurrentUserRepoDelegate(
  val database: ContactAppDatabase,
  val gateway: IContactGateway,
  val sharedPrefs: ISharedPrefs,
) : ICurrentUserRepoDelegate, ICurrentUserCleaner {

  /**
   * The subject starts with the stored session id. An absent id is kept as an empty Optional,
   * never null.
   */
  val userJidSubject = sharedPrefs.getSessionId().let {
    BehaviorSubject.createDefault(Optional.ofNullable(it))
  }

  internal var userIdentity: String? = sharedPrefs.getUserPassword()

  var userAccountId: String? = sharedPrefs.getUserAccountId()

  override fun getUserIdentity() = userIdentity

  /**
   * Runs in order: clear the in-memory value, clear the session id, then empty the current-user
   * table.
   */
  override fun clearUserIdentity() = Completable
    .fromAction { userIdentity = null }
    .andThen(Completable.fromAction { sharedPrefs.setSessionId(null) })
    .andThen(database.currentUserDao().deleteAll())
    .subscribeOnIoObserveOnMainCompletable()

  fun getCurrentUserJidOrEmpty() = userJidSubject.value?.getOrNull() ?: ""

  /** The signed-in user's jid, or "" while it is not known. */
  fun getCurrentUserJid(): String = getCurrentUserJidOrEmpty()

  /** The signed-in user's jid, as [getCurrentUserJid] (the user's own chat member id). */
  val jid: String get() = getCurrentUserJid()

  /** The id chats list the signed-in user under: the user's jid. */
  val id: String get() = getCurrentUserJid()

  /** The signed-in user's display name, "" until the user's contact is loaded. */
  val name: String get() = currentUser?.displayName.orEmpty()

  /** The identity the signed-in user is known by in the address book. */
  val identity: Single<String> get() = loadCurrentUserJid()

  fun getCurrentUserIdentity(): Single<String> = loadCurrentUserJid()

  /** The jid whose chats the app shows: the signed-in user's. */
  fun getCurrentUserOrTenantJid(): String = getCurrentUserJid()

  /** As [getCurrentUserOrTenantJid], waiting for the first known jid. */
  fun observeCurrentUserOrTenantJid(): Single<String> = userJidChanges().firstOrError()

  /** The signed-in user's contact, once requested (see [updateCurrentUser]). */
  @Volatile
  var currentUser: Contact? = null

  /** The identity last saved with the user's contact (its user key). */
  var savedUserIdentity: String? = null

  /** The identity the current user is looked up by in the address book. */
  fun loadCurrentUserJid(): Single<String> = requestUserIdentity().map { it as String }

  /**
   * Stores the requested user: the jid is saved and emitted, then the user key is saved, then the
   * user is kept in memory and emitted.
   */
  fun updateCurrentUser(user: Contact): Single<Contact> {
    val jidStep = user.jid?.let { jid ->
      Completable.fromAction(ModeSwitchAction(0, this, jid)).subscribeOnIoObserveOnMainCompletable()
    } ?: Completable.complete()
    val userKey = user.id
    return jidStep
      .andThen(Completable.fromAction(ModeSwitchAction(1, this, userKey)).subscribeOnIoObserveOnMainCompletable())
      .andThen(Completable.fromAction { currentUser = user })
      .toSingleDefault(user)
  }

  /** Keeps the new avatar on the in-memory user. */
  fun updateAvatar(user: Contact, avatarId: String): Completable = Completable.fromAction {
    currentUser = (user as? ActiveDirectoryContact)?.copy(avatarId = avatarId) ?: user
  }

  /**
   * Skips empty Optionals, so subscribers only see real JIDs.
   */
  fun userJidChanges() = userJidSubject
    .filter { it.isPresent }
    .map { it.get() }

  /**
   * Tries the in-memory identity first. It fails with UserIdentityNotObtained when that is null,
   * which starts the fallbacks below.
   */
  fun requestUserIdentity() = Single.fromCallable(IdentityCallable(this, 1))
    .onErrorResumeNext {
      database.currentUserDao().getAll()
        .map {
          // Exactly one stored row is accepted. Zero rows or several rows are an error and go on
          // to the gateway.
          when (it.size) {
            0 -> throw IllegalStateException("No identities are stored in database")
            1 -> it[0].identity
            else -> throw IllegalStateException("More than one identity are stored in database")
          }
        }
        .onErrorResumeWith(gateway.getCurrentUserId())
        .flatMap { identity ->
          when {
            // A blank identity is rejected and is never stored.
            identity.isBlank() -> Completable.error(IllegalArgumentException("The 'identity' is empty or blank"))

            // An unchanged identity skips the writes and is still emitted.
            identity == userIdentity -> Completable.complete()

            else -> database.currentUserDao()
              .let { dao ->
                dao.deleteAll().andThen(dao.insert(ContactCurrentUserEntity(identity)))
              }
              .andThen(Completable.fromCallable(SearchAndStoreCallable(1, this, identity)))
              .subscribeOnIoObserveOnMainCompletable()
          }.toSingleDefault(
            identity
          )
        }
    }
    .subscribeOnIoObserveOnMainSingle()

  /**
   * Signals that no identity is held in memory.
   */
  class UserIdentityNotObtained : Exception()
}
