/*
 * Blocks the caller until accountManager.unregister returns, bypassing runner and initialization
 * check.
 */
package com.daldevo.usip.sdk

import kotlinx.coroutines.runBlocking

internal fun USipSdk.unregisterAccount() {
    runBlocking { accountManager.unregister() }
}
