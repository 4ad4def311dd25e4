package net.evvotec.sipdata.utils

/**
 * Text checks and the separators the app builds its texts with.
 */
object TextUtil {
    const val EMPTY = ""
    const val SPACE = " "
    const val PADDING = " "
    const val DOT = "."
    const val COMMA = ","
    const val DELIMITER = ","
    const val LIST_SEPARATOR = ","
    const val SEPARATOR = ":"
    const val LABEL_SUFFIX = ":"
    const val PLUS = "+"
    const val PHONE_PREFIX = "+"
    const val DOUBLE_QUOTES = "\""
    const val PLACEHOLDER = "?"

    /** Separates a number from its URI fragment (post-dial digits after #). */
    const val FRAGMENT_SEPARATOR = "#"

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    @JvmStatic
    fun isNullOrEmpty(text: CharSequence?): Boolean = isEmpty(text)

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !isEmpty(text)

    /** Equal texts; two nulls are equal. */
    @JvmStatic
    fun areEqual(first: CharSequence?, second: CharSequence?): Boolean =
        if (first == null || second == null) first == second else first.toString() == second.toString()

    @JvmStatic
    fun isEqual(first: CharSequence?, second: CharSequence?): Boolean = areEqual(first, second)

    @JvmStatic
    fun equalsIgnoreCase(first: String?, second: String?): Boolean = first.equals(second, ignoreCase = true)

    /** [text] ending in [suffix] (added once). */
    @JvmStatic
    fun withSuffix(text: String, suffix: String): String = if (text.endsWith(suffix)) text else text + suffix
}
