/*
 * Inflates the attachment preview layout into this frame and exposes its file preview image and
 * download progress bar as fields for callers to update.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.necam.mobileuc.R;

public final class AttachmentPreviewView extends FrameLayout {
    public final ProgressBar downloadProgress;
    public final ImageView filePreview;

    public AttachmentPreviewView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        FrameLayout.inflate(context, R.layout.view_attachment_preview, this);
        View previewView = findViewById(R.id.attachment_file_preview);
        // These casts fail at construction if the layout's views with these ids are of other
        // types.
        this.filePreview = (ImageView) previewView;
        View progressView = findViewById(R.id.attachment_download_progress);
        this.downloadProgress = (ProgressBar) progressView;
    }
}
