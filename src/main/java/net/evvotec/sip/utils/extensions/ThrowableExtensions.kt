/*
 * Classifies failures as REST server errors by HTTP status and error code; each check returns
 * false for any throwable that is not RestApiUnexpectedResponse.ServerError. JvmName exposes these
 * functions to Java as ThrowableExtensions.
 */
@file:JvmName("ThrowableExtensions")

package net.evvotec.sip.utils.extensions

import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse

fun Throwable.isConflictError(): Boolean {
    return when (this) {
        is RestApiUnexpectedResponse.ServerError -> when (statusCode) {
            // A 400 counts as a conflict only when errorCode or error equals "Conflict"; 409 and
            // 422 always count.
            400 -> matchesErrorCode("Conflict")
            409, 422 -> true
            else -> false
        }
        else -> false
    }
}

private fun RestApiUnexpectedResponse.ServerError.matchesErrorCode(code: String): Boolean {
    return errorCode == code || error == code
}

fun Throwable.isAccessDenied(): Boolean {
    return when (this) {
        is RestApiUnexpectedResponse.ServerError -> when (statusCode) {
            400 -> matchesErrorCode("invalid_grant")
            // A 401 or 403 needs the code "PbxNotPermitted", so a bare 401 returns false here but
            // true from isUnauthorized.
            401, 403 -> matchesErrorCode("PbxNotPermitted")
            else -> false
        }
        else -> false
    }
}

fun Throwable.isInvalidGrant(): Boolean {
    val error = this as? RestApiUnexpectedResponse.ServerError ?: return false
    // Unlike isAccessDenied, this checks only the error field and not errorCode.
    return error.statusCode == 400 && error.error == "invalid_grant"
}

fun Throwable.isUnauthorized(): Boolean =
    this is RestApiUnexpectedResponse.ServerError && statusCode == 401
