/*
 * Kotlin extensions for capitalizing text, turning null into an empty string, and building Android
 * SpannableStringBuilder text that is clickable, coloured or bold, either whole or over matched
 * parts. Each span helper copies the receiver into a new builder and leaves the receiver
 * unchanged.
 */
package net.evvotec.sip.utils.extensions

import java.util.Locale

public fun String.capitalize(): String {
    // Empty input is returned as it is, so get(0) below never runs on an empty string.
    if (this.length == 0) return this
    val builder = StringBuilder()
    val firstChar = this.get(0)
    // Only a lowercase first char is title-cased, using the default locale; for example "hello"
    // becomes "Hello", while "Abc" and "1abc" keep their first char.
    val capitalizedFirstChar = if (firstChar.isLowerCase()) {
        firstChar.titlecase(Locale.getDefault())
    } else {
        firstChar.toString()
    }
    return builder.append(capitalizedFirstChar).append(this.substring(1)).toString()
}

public fun String?.toNonNullString(): String = this ?: ""

public fun CharSequence.getClickable(function: () -> kotlin.Unit): android.text.SpannableStringBuilder {
    return android.text.SpannableStringBuilder(this).apply {
        // The span covers the whole text and turns off the usual link underline; onClick ignores
        // the view and just calls function.
        setSpan(object : android.text.style.ClickableSpan() { val onClickAction = function
            override fun onClick(view: android.view.View) { onClickAction() }
            override fun updateDrawState(ds: android.text.TextPaint) { ds.isUnderlineText = false }
        }, 0, length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
}

public fun String.foregroundColor(color: kotlin.Int): android.text.SpannableStringBuilder {
    return android.text.SpannableStringBuilder(this).apply { setSpan(android.text.style.ForegroundColorSpan(color), 0, length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
}

public fun String.highlightFirstMatch(pattern: java.util.regex.Pattern): kotlin.Pair<kotlin.Boolean, android.text.SpannableStringBuilder> {
    val builder = android.text.SpannableStringBuilder(this)
    var hasMatch = false
    // Match positions from the lowercased copy are applied to the original-case builder; if
    // lowercasing changes the length, the IndexOutOfBoundsException catch below drops an invalid
    // range.
    val lowercaseText = this.toString().lowercase(java.util.Locale.getDefault()) // Lowercase for case-insensitive matching
    try {
        val matcher = pattern.matcher(lowercaseText)
        if (matcher.find()) {
            // When the pattern has groups, only group 1 is bolded; for example "a(bc)" on "xabc"
            // bolds "bc" at 2..4, and with no groups the whole match is used.
            val groupIndex = if (matcher.groupCount() > 0) 1 else 0
            val matchedGroup = matcher.group(groupIndex)
            // The group's own start position within the match is used.
            val start = matchedGroup?.let { matcher.start(groupIndex) } ?: 0
            val end = start + (matchedGroup?.length ?: 0)
            // Rejects empty ranges, such as a group that took no part in the match (0..0) or a
            // zero-length match, so hasMatch stays false.
            if (start in 0 until end) {
                builder.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                hasMatch = true
            }
        }
    } catch (e: java.util.regex.PatternSyntaxException) {
    } catch (e: IndexOutOfBoundsException) {
    }
    return hasMatch to builder
}

public fun CharSequence.boldAll(text: kotlin.String): android.text.SpannableStringBuilder {
    val builder = android.text.SpannableStringBuilder(this)
    // Blank text returns the copy unbolded; empty text would otherwise loop forever, because
    // indexOf would keep matching at the same index.
    if (text.isBlank()) return builder
    var index = 0
    // Bolds each case-insensitive, non-overlapping occurrence by searching on from the end of the
    // last match; for example "aa" in "aaaa" bolds 0..2 and 2..4, then indexOf returns -1 and the
    // loop ends.
    while (index >= 0) {
        index = builder.indexOf(text, index, ignoreCase = true)
        if (index >= 0) {
            index += text.length
            builder.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), index - text.length, index, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return builder
}

public fun String.bold(): android.text.SpannableStringBuilder {
    return android.text.SpannableStringBuilder(this).apply {
        setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
