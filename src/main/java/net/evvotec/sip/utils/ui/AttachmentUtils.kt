/*
 * Turns a byte count into a short size label with 1024-based units, through a companion function
 * that needs no instance.
 */
package net.evvotec.sip.utils.ui

import java.text.DecimalFormat
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserScope

@UserScope
class AttachmentUtils @Inject constructor() {
    companion object {
        fun formatFileSize(size: Long): String {
            // At most two fraction digits are kept, and the default locale's separators apply, so
            // 1500 bytes gives 1.46 KB.
            val decimalFormat = DecimalFormat().apply { maximumFractionDigits = 2 }
            val formattedSize = StringBuilder()

            when {
                size >= 1024L * 1024 * 1024 -> { // Gigabytes
                    val gb = size.toDouble() / (1024 * 1024 * 1024)
                    formattedSize.append(decimalFormat.format(gb)).append(" GB")
                }

                size >= 1024L * 1024 -> { // Megabytes
                    val mb = size.toDouble() / (1024 * 1024)
                    formattedSize.append(decimalFormat.format(mb)).append(" MB")
                }

                size >= 1024L -> { // Kilobytes
                    val kb = size.toDouble() / 1024
                    formattedSize.append(decimalFormat.format(kb)).append(" KB")
                }

                // Zero and negative sizes both reach this branch, because the larger-unit checks
                // only match positive values.
                size <= 0L -> formattedSize.append("0 Bytes")

                else -> { // Bytes
                    formattedSize.append(size).append(" Bytes")
                }
            }

            return formattedSize.toString()
        }
    }
}
