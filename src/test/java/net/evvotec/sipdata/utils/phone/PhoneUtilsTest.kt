/*
 * Fixes how PhoneUtils handles numbers under Robolectric: it gives them a leading plus and country
 * code, recognises the same number written in different ways, and judges validity by the count of
 * digits.
 */
package net.evvotec.sipdata.utils.phone

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhoneUtilsTest {

    @Test
    fun `national numbers get the country code, extensions and full numbers keep theirs`() {
        // A ten-digit national number and the same number with a leading 1 both become +1 followed
        // by the ten digits, so the 1 is not doubled. A number that starts with + keeps its own
        // code (44 here), the four-digit 1234 is returned as it is, and null gives null.
        assertEquals("+15551234567", PhoneUtils.getNormalizedCountryCodePhoneNumber("(555) 123-4567"))
        assertEquals("+15551234567", PhoneUtils.getNormalizedCountryCodePhoneNumber("1 555 123 4567"))
        assertEquals("+445551234567", PhoneUtils.getNormalizedCountryCodePhoneNumber("+44 555 123 4567"))
        assertEquals("1234", PhoneUtils.getNormalizedCountryCodePhoneNumber("1234"))
        assertNull(PhoneUtils.getNormalizedCountryCodePhoneNumber(null))
    }

    @Test
    fun `the same number is recognised in any form, a jid included`() {
        // Brackets, spaces, hyphens, a leading +1 and everything from @ onward are ignored, so
        // these two compare equal. Numbers that differ only in the last digit do not match, and
        // neither does a null side.
        assertTrue(PhoneUtils.isSameNumber("+1 (555) 123-4567", "5551234567@sms.example.org"))
        assertTrue(PhoneUtils.isSameNumber("911", "911"))
        assertFalse(PhoneUtils.isSameNumber("5551234567", "5551234568"))
        assertFalse(PhoneUtils.isSameNumber(null, "911"))
    }

    @Test
    fun `only dialable numbers of 2 to 15 digits are valid`() {
        assertTrue(PhoneUtils.isValidNumber("(555) 123-4567"))
        assertTrue(PhoneUtils.isValidNumber("+44 20 7946 0958"))
        // Only digits are counted. (555) 123-4567 has 10 and passes. 5 has one digit and
        // 1234567890123456 has sixteen, both outside 2 to 15, and john has none.
        assertFalse(PhoneUtils.isValidNumber("5"))
        assertFalse(PhoneUtils.isValidNumber("1234567890123456"))
        assertFalse(PhoneUtils.isValidNumber("john"))
        // The brackets, space and hyphen are dropped, leaving the ten digits.
        assertEquals("5551234567", PhoneUtils.getNumberWithoutSeparators("(555) 123-4567"))
    }
}
