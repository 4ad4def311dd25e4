package com.daldevo.usip.sdk.utils.extensions

import org.pjsip.pjsua2.AccountRegConfig
import org.pjsip.pjsua2.SipRxData

/*
 * pjsua2 objects are native: each one the SDK reads or builds is freed with its delete() once
 * used. These helpers run the work and then call the given deleter, also when the work throws.
 */

inline fun <T, R> T.useSwig(deleter: (T) -> Unit, block: T.() -> R): R =
    try {
        block()
    } finally {
        deleter(this)
    }

inline fun <T, R> T.use(deleter: (T) -> Unit, block: (T) -> R): R =
    try {
        block(this)
    } finally {
        deleter(this)
    }

inline fun <T, R> T.useAnd(deleter: (T) -> Unit, block: T.() -> R): R = useSwig(deleter, block)

inline fun <T> T.applyConfig(deleterAction: (T) -> Unit, configBuilder: (T) -> Unit) =
    use(deleterAction, configBuilder)

inline fun <T> T.configure(deleter: (T) -> Unit, operations: (T) -> Unit) = use(deleter, operations)

/** The whole received message, "" when there is none. */
inline fun readWholeMsg(rdata: SipRxData?, deleter: (SipRxData) -> Unit, block: (SipRxData) -> String): String =
    rdata?.use(deleter, block) ?: ""

inline fun applyRegConfig(regConfig: AccountRegConfig, deleter: (AccountRegConfig) -> Unit, block: (AccountRegConfig) -> Unit) =
    regConfig.use(deleter, block)
