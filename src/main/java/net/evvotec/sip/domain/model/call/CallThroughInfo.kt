/*
 * Holds call-through numbers and an expiry that Gson maps by the @SerializedName keys. It reports
 * whether all three numbers are present.
 */
package net.evvotec.sip.domain.model.call

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class CallThroughInfo(
    @Expose
    @SerializedName("pstn_number")
    private val userPSTNNumber: String?,

    @Expose
    @SerializedName("user_number")
    private val userDIDNumber: String?,

    @Expose
    @SerializedName("destination")
    private val destinationNumber: String?,

    @Expose
    @SerializedName("expires")
    private val expires: Int = 60,
) {
    /**
     * A null or empty value in any one of the three numbers makes this false. expires is not
     * checked.
     */
    fun isComplete(): Boolean {
        return (!userPSTNNumber.isNullOrEmpty()) && (!userDIDNumber.isNullOrEmpty()) && (!destinationNumber.isNullOrEmpty())
    }
}
