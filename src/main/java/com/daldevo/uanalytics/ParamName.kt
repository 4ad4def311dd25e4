package com.daldevo.uanalytics

/**
 * A parameter key; value is the key sent to the backends.
 */
interface ParamName {
    val value: String
}
