package com.daldevo.uanalytics

/**
 * A predefined parameter value; value is the text sent to the backends.
 */
interface ParamValue {
    val value: String
}
