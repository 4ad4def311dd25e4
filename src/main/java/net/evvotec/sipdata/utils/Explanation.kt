/*
 * Holds an immutable title and message pair.
 */
package net.evvotec.sipdata.utils

data class Explanation(
    val title: String,
    val message: String
)
