package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.BiFunction

internal object ByDemandChatsMerger : BiFunction<List<Any>, Collection<Any>, List<Any>> {

    // Keeps only the items that were not present in the previous list
    override fun apply(old: List<Any>, collection: Collection<Any>): List<Any> {
        // Order of collection is kept and duplicates survive: old [a, b], collection [b, c, c]
        // gives [c, c].
        return collection - old.toSet()
    }
}
