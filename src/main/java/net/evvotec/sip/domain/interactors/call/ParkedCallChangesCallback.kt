package net.evvotec.sip.domain.interactors.call

internal class ParkedCallChangesCallback : SimpleSoftphoneServiceCallback(){
    // Deliberately fails if it is ever invoked
    override fun onSoftphoneError(errorCode: Int, errorText: String?) {
        // Throws whatever errorCode or errorText are.
        throw NullPointerException()
    }
}
