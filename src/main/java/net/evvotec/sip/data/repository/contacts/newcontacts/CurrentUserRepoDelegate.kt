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
