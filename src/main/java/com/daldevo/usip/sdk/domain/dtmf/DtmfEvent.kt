/*
 * Links each of the sixteen DTMF keys to its event number, with lookups in both directions.
 */
package com.daldevo.usip.sdk.domain.dtmf

/**
 * DTMF events of RFC 4733: [code] is the event number, [symbol] the key.
 */
enum class DtmfEvent(val code: Int, val symbol: Char) {
    DIGIT_0(0, '0'), DIGIT_1(1, '1'), DIGIT_2(2, '2'), DIGIT_3(3, '3'), DIGIT_4(4, '4'),
    DIGIT_5(5, '5'), DIGIT_6(6, '6'), DIGIT_7(7, '7'), DIGIT_8(8, '8'), DIGIT_9(9, '9'),
    STAR(10, '*'), POUND(11, '#'), A(12, 'A'), B(13, 'B'), C(14, 'C'), D(15, 'D');

    companion object {
        fun fromCode(code: Int): DtmfEvent? = values().firstOrNull { it.code == code }
        /**
         * The symbol is upper-cased first, so 'c' finds C (14); any other character, such as 'e',
         * gives null.
         */
        fun fromSymbol(symbol: Char): DtmfEvent? = values().firstOrNull { it.symbol == symbol.uppercaseChar() }
    }
}
