/*
 * Turns a list of requested Android permission strings into an Explanation. Its title names the
 * app and the affected permission groups, and its message holds one paragraph per group.
 * buildExplanation maps each permission to a group title itself and leaves the paragraphs to
 * addPermissionExplanation, the one step a subclass can change. LinkedHashSet keeps first-seen
 * order while merging permissions that share text, such as the two contacts permissions.
 */
package net.evvotec.sip.utils.permissions

import android.Manifest
import android.content.Context

import com.necam.mobileuc.R

import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.Explanation
import net.evvotec.sipdata.utils.TextUtil

open class DefaultExplanationBuilder : BasePermissionsManager.ExplanationBuilder {

    /**
     * Adds the paragraph for one permission, so READ_CONTACTS and WRITE_CONTACTS together add one
     * paragraph because the set drops the repeat. Permissions not matched here add nothing.
     */
    override fun addPermissionExplanation(
        context: Context,
        explanations: LinkedHashSet<String>,
        permission: String
    ) {
        when (permission) {
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                explanations.add(
                    context.getString(R.string.permission_explanation_read_external_storage)
                )
            }

            Manifest.permission.CAMERA -> {
                explanations.add(
                    String.format(
                        context.getString(R.string.permission_explanation_camera),
                        context.getString(R.string.app_launcher_name)
                    )
                )
            }

            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS -> {
                explanations.add(
                    context.getString(R.string.permission_explanation_contacts)
                )
            }

            Manifest.permission.RECORD_AUDIO -> {
                explanations.add(context.getString(R.string.permission_explanation_record_audio))
            }

            Manifest.permission.BLUETOOTH_CONNECT -> {
                explanations.add(context.getString(R.string.permission_explanation_bluetooth_connect))
            }

            Manifest.permission.POST_NOTIFICATIONS -> {
                explanations.add(context.getString(R.string.permission_explanation_post_notifications))
            }
        }
    }

    /**
     * Final, so subclasses change only the paragraphs while the title and joining stay fixed.
     * Permissions unknown to both when blocks are skipped, and if none is known the title gets an
     * empty name list and the message is empty.
     */
    final override fun buildExplanation(context: Context, permissions: ArrayList<String>): Explanation {
        val permissionNames = LinkedHashSet<String>()

        val permissionsIterator = permissions.iterator()

        while (permissionsIterator.hasNext()) {
            val permission = permissionsIterator.next()
            when (permission) {
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE -> {
                    permissionNames.add(
                        context.getString(
                            R.string.permission_explanation_title_files
                        )
                    )
                }

                Manifest.permission.CAMERA -> {
                    permissionNames.add(context.getString(R.string.permission_explanation_title_camera))
                }

                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS -> {
                    permissionNames.add(
                        context.getString(R.string.permission_explanation_title_contacts)
                    )
                }

                Manifest.permission.RECORD_AUDIO -> {
                    permissionNames.add(
                        context.getString(R.string.permission_explanation_title_audio)
                    )
                }

                Manifest.permission.BLUETOOTH_CONNECT -> {
                    permissionNames.add(
                        context.getString(R.string.permission_explanation_title_nearby_devices)
                    )
                }

                Manifest.permission.POST_NOTIFICATIONS -> {
                    permissionNames.add(
                        context.getString(R.string.permission_explanation_title_notifications)
                    )
                }
            }
        }

        val permissionNamesText = StringBuilder()
        // Joins the names as a spoken list. The first name gets no prefix, the last gets the
        // localized last-item separator between spaces, and the others get LIST_SEPARATOR plus a
        // space. For names A, B, C this gives A, LIST_SEPARATOR, space, B, space, separator,
        // space, C, while a single name stands alone.
        for ((i, desc) in permissionNames.withIndex()) {
            if (permissionNamesText.isNotEmpty()) {
                if (i == permissionNames.size - 1) {
                    permissionNamesText.append(TextUtil.SPACE)
                        .append(context.getString(R.string.last_item_separator))
                        .append(TextUtil.SPACE)
                } else {
                    permissionNamesText.append(TextUtil.LIST_SEPARATOR)
                        .append(TextUtil.SPACE)
                }
            }
            permissionNamesText.append(desc)
        }

        // The title format takes the app launcher name first, then the joined permission names.
        val explanationTitle = context.getString(
            R.string.permission_explanation_title,
            context.getString(R.string.app_launcher_name),
            permissionNamesText.toString()
        )

        val explanations = LinkedHashSet<String>()

        // Calls the hook once per permission in input order, so paragraph order follows the first
        // permission of each group.
        for (permission in permissions) {
            addPermissionExplanation(context, explanations, permission)
        }

        val explanationText = StringBuilder()
        // Paragraphs are split by one blank line, with none leading or trailing.
        for (desc in explanations) {
            if (explanationText.isNotEmpty()) {
                explanationText.append("\n\n")
            }
            explanationText.append(desc)
        }

        return Explanation(explanationTitle, explanationText.toString())
    }
}
