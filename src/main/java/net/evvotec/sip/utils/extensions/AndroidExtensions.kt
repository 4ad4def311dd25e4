/*
 * Unrelated helpers for files, drawable URIs, a progress dialog and Intent logging; they share no
 * state.
 */
package net.evvotec.sip.utils.extensions

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.viewbinding.ViewBindings

import com.necam.mobileuc.R

import java.io.File

/**
 * Calculates the size, in bytes, of a file. If this file is a directory
 * then we dive into the directory by recursively
 * calling its children to count their sizes as well.
 *
 * @return the number of bytes that this file occupies.
 */
fun calculateSize(file: File): Long {
    var size = 0L
    // A missing path gives 0, and a null result from list() adds nothing because of the safe call.
    if (file.exists()) {
        // Only file lengths are summed, so a folder holding 10-byte and 20-byte files returns 30.
        if (file.isDirectory) {
            val subfiles = file.list()
            subfiles?.forEach {
                val subfile = File(file, it)
                size += calculateSize(subfile)
            }
        } else {
            size = file.length()
        }
    }
    return size
}

/**
 * The package name is fixed in the string rather than taken from a Context.
 */
fun getDrawableUri(name: String): String {
    return Uri
        .parse("android.resource://com.necam.mobileuc/drawable/$name")
        .toString()
}

/**
 * Renames the file to its name plus "_del" in the same folder, then deletes that path, so /a/b.txt
 * becomes /a/b.txt_del first.
 */
fun safeDelete(file: File) {
    val obfuscatedFile = File(file.absolutePath)
    val toDeleteFile = File(file.parent, file.name + "_del")
    obfuscatedFile.renameTo(toDeleteFile)
    toDeleteFile.delete()
}

/**
 * Inflates the layout without a parent, requires both child views, sets the text and cancel
 * behaviour, then shows the dialog and returns it through apply.
 */
@Suppress("NestedBlockDepth")
fun Context.showProgressDialog(
    textResId: Int,
    cancelable: Boolean,
    listener: DialogInterface.OnCancelListener?,
) =
    Dialog(this, R.style.ProgressDialog).apply {
        val root = LayoutInflater.from(this@showProgressDialog)
            .inflate(R.layout.progress_dailog, null, false)
        // The found view is not kept; the lookup only makes a missing progress bar throw.
        ViewBindings.findChildViewById<ProgressBar>(root, R.id.progressBar)
            ?: run {
                val missingId = root.resources.getResourceName(R.id.progressBar)
                throw NullPointerException("Missing required view with ID: $missingId")
            }
        val progressText = ViewBindings.findChildViewById<TextView>(root, R.id.progressBarText)
            ?: run {
                val missingId = root.resources.getResourceName(R.id.progressBarText)
                throw NullPointerException("Missing required view with ID: $missingId")
            }
        val rootView = root as LinearLayout
        progressText.setText(textResId)
        setContentView(rootView)
        setCancelable(cancelable)
        setOnCancelListener(listener)
        show()
    }

/**
 * A null receiver gives null for every field; extras print as [k=v, ...], an empty bundle as []
 * and a missing bundle as null.
 */
@Suppress("SpreadOperator")
fun Intent?.toLogString(): String {
    val action = this?.action
    val data = this?.dataString
    val extras = this?.extras?.let { bundle ->
        bundle.keySet()
            ?.joinToString(
                prefix = "[",
                postfix = "]",
                transform = { key -> "$key=${bundle.get(key)}" },
            )
    }
    return """
    Intent [
        action=$action,
        data=$data,
        extras=$extras
    ]
""".trimIndent()
}
