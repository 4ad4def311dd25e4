/*
 * Stack of unique tags. Push moves an existing tag to the top, and pop drops the top and returns
 * the new top, or null when the stack is empty.
 */
package net.evvotec.sip.ui.mvp.presenters.main

open class NavigationHistory {
    val tags: ArrayList<String> = arrayListOf()

    fun pop(): String? {
        peek()
        if (tags.isNotEmpty()) {
            tags.removeAt(tags.size - 1)
        }
        return peek()
    }

    fun peek(): String? = tags.lastOrNull()

    fun push(tag: String) {
        // For example, [A, B, C] after pushing B gives [A, C, B].
        if (tags.contains(tag)) {
            tags.remove(tag)
        }
        tags.add(tag)
    }
}
