package net.evvotec.sip.data.repository.contacts.newcontacts

import java.util.concurrent.Callable

class SearchAndStoreCallable(
  val kind: Int,
  val owner: Any,
  val argument: Any,
) : Callable<Any?> {

  // Kind 0 searches the phone book, any other kind stores the new current user identity
  override fun call(): Any? = when (kind) {
    // Kind 0 needs a ContactMobileRepoDelegate owner and a Collection of String argument.
    0 -> (owner as ContactMobileRepoDelegate).run {
      @Suppress("UNCHECKED_CAST")
      phoneBookStorage.search(argument as Collection<String>).let(mapper::map)
    }

    else -> (owner as CurrentUserRepoDelegate).run {
      // The in-memory value is set before it is persisted. If the prefs write throws, memory
      // already holds the new identity.
      userIdentity = argument as String
      sharedPrefs.setUserPassword(argument)
    }
  }
}
