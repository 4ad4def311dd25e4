package net.evvotec.sip.data.repository.contacts.newcontacts

import java.util.concurrent.Callable

import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADEntity

class IdentityCallable(
  val payload: Any,
  val kind: Int
) : Callable<Any> {

  // Kind 0 maps the given contacts to their ids, any other kind returns the current user identity
  @Throws(CurrentUserRepoDelegate.UserIdentityNotObtained::class)
  override fun call(): Any = when (kind) {
    // Kind 0 needs a List of ContactADEntity. Any other payload fails with ClassCastException.
    0 ->
      @Suppress("UNCHECKED_CAST")
      (payload as List<ContactADEntity>).map { it.id }

    else -> (payload as CurrentUserRepoDelegate).run {
      // Null identity is thrown as an exception, so the caller's onErrorResumeNext can fall back
      // to other sources.
      userIdentity ?: throw CurrentUserRepoDelegate.UserIdentityNotObtained()
    }
  }
}
