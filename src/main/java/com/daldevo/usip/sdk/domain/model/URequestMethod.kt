/*
 * The four SIP request methods this model can name; no other method has a value here.
 */
package com.daldevo.usip.sdk.domain.model

enum class URequestMethod {
    INFO,
    MESSAGE,
    OPTIONS,
    NOTIFY
}
