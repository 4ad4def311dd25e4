package net.evvotec.sip.utils.extensions

import net.evvotec.sipdata.utils.TextUtil

// (Int) -> String: the given number of placeholders, comma separated
internal object GenPlaceholdersFunction : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        // Input must be a Number. For 3, the result is three placeholders joined by commas.
        val count = (input as Number).toInt()
        return Array(count) { TextUtil.PLACEHOLDER }.joinToString(TextUtil.COMMA)
    }
}
