package net.evvotec.sip.utils.ui

import android.text.InputFilter
import android.text.Spanned

/**
 * [InputFilter] that limits the max length in bytes of [android.text.Editable].
 *
 * @param maxBytes Max length in bytes of [android.text.Editable]
 */
class BytesLengthFilter(
    private val maxBytes: Int
) : InputFilter {

    /**
     * Returns null to accept the input unchanged, "" to reject it, or the longest prefix that fits
     * the remaining UTF-8 byte budget. Bytes of the replaced range are freed before the budget is
     * checked.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // gets length in bytes of the destination (the text already in the EditText) without the part being replaced
        val destinationLength: Int = getByteLength(dest) - if (dend - dstart > 0 && dend <= dest.length) getByteLength(dest.subSequence(dstart, dend)) else 0

        // Calculate how many bytes we can still add
        val spaceLeft = maxBytes - destinationLength

        // If there's no space left for even the smallest characters, return empty string
        if (spaceLeft <= 0) {
            return ""
        }

        // Calculate the length of the source (the new text chunk) in bytes
        val sourceLength: Int = if (end - start > 0 && end <= source.length) getByteLength(source.subSequence(start, end)) else 0

        // Check if the source text can fit within the remaining space
        if (spaceLeft >= sourceLength) {
            // Return null to accept the source text
            return null
        }

        // Get a subsequence of source that fits into the available space
        var keepOriginal: CharSequence = source.subSequence(start, minOf(end, start + spaceLeft))

        // Ensure that the subsequence still fits within the byte limit
        while (keepOriginal.isNotEmpty() && getByteLength(keepOriginal) > spaceLeft) {
            if (keepOriginal.length == 1) {
                // If we still exceed the limit with a single character, return empty string
                return ""
            }
            // The first cut keeps at most spaceLeft chars, since each char takes at least one
            // byte. Multi-byte chars are then dropped from the end. Example: 4 bytes left and
            // "héllo" give "hél" (1+2+1 bytes).
            keepOriginal = keepOriginal.subSequence(0, keepOriginal.length - 1)
        }

        return keepOriginal
    }

    companion object {
        /**
         * Calculates the byte length of the given CharSequence using UTF-8 encoding.
         *
         * @param text The CharSequence for which to calculate the byte length.
         * @return The length of the CharSequence in bytes.
         */
        private fun getByteLength(text: CharSequence): Int {
            // Convert the CharSequence to a String, then get its byte representation in UTF-8
            return text.toString().toByteArray(Charsets.UTF_8).size
        }
    }
}
