/*
 * Draws a circular avatar: an optional ring of equal colored arcs in the border band, then either
 * one circular image, two half-photos split by a vertical divider, or a plain filled circle in the
 * border color. The constructor reads the attributes and builds the arc paints; updatePaints()
 * derives the circle, background and divider paints from which content is set. The setters change
 * primaryImage, splitDrawables and fillColor, then call updatePaints() and invalidate(). onMeasure
 * and onSizeChanged fill arcBounds and contentWidth through updateBounds(), and onDraw reads them.
 */
package net.evvotec.sip.ui.component.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Point;
import android.graphics.Shader;
import android.net.Uri;
import android.util.DisplayMetrics;
import java.io.IOException;
import java.io.InputStream;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import com.necam.mobileuc.R;

/**
 * onDraw checks primaryImage first, then splitDrawables, so a non-null primaryImage hides any
 * split photos that are still set.
 */
public class ColoredBorderCircleView extends View {
    public final float borderWidth;
    public final int borderColor;

    public final int dividerColor;
    public final float dividerWidth;

    public final Drawable placeholderDrawable;
    public final int placeholderColor;

    public final float radius;
    /**
     * Not final: onDraw may overwrite it, and the new value persists for later draws and bitmap
     * scaling.
     */
    public float innerRadius;
    public Drawable defaultPrimaryImage;
    public Drawable primaryImage;
    public int fillColor;
    public Drawable[] splitDrawables;
    public RectF arcBounds;
    public Paint circlePaint;
    public Paint backgroundPaint;
    public Paint dividerPaint;
    public Paint[] arcPaints;
    public int[] arcColors;
    public int diameter;
    public int contentWidth;
    public float arcSweep;

    public ColoredBorderCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public ColoredBorderCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every attribute is read before recycle() below, because the TypedArray cannot be used
        // after it.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ColoredBorderCircleView, defStyleAttr, 0);
        defaultPrimaryImage = attributes.getDrawable(R.styleable.ColoredBorderCircleView_cbcvDefaultImage);
        placeholderDrawable = attributes.getDrawable(R.styleable.ColoredBorderCircleView_cbcvPlaceholderDrawable);
        placeholderColor = attributes.getColor(R.styleable.ColoredBorderCircleView_cbcvPlaceholderColor, Color.WHITE);

        primaryImage = defaultPrimaryImage;
        fillColor = placeholderColor;


        int radiusDimen = attributes.getDimensionPixelSize(R.styleable.ColoredBorderCircleView_cbcvRadius, 0);
        // With no radius attribute, the radius is a quarter of the system screen width, e.g. 270px
        // on a 1080px-wide screen.
        radius = radiusDimen == 0 ? DisplayUtils.screenSize.x / 4 : radiusDimen;

        int innerRadiusDimen = attributes.getDimensionPixelSize(R.styleable.ColoredBorderCircleView_cbcvInnerRadius, 0);
        if (innerRadiusDimen == 0) {
            // By default the inner circle sits 10dp (at least 1px) inside the outer one, e.g. 270
            // - 10 × 3.0 = 240px, clamped to 0 for tiny radii.
            float innerRadius = radius - Math.max(1, 10 * DisplayUtils.density);
            this.innerRadius = innerRadius > 0 ? innerRadius : 0;
        } else {
            innerRadius = innerRadiusDimen;
        }

        borderWidth = attributes.getDimension(R.styleable.ColoredBorderCircleView_cbcvBorderWidth, 0);
        borderColor = attributes.getColor(R.styleable.ColoredBorderCircleView_cbcvBorderColor, 0);

        dividerColor = attributes.getColor(R.styleable.ColoredBorderCircleView_cbcvDividerColor, 0);
        dividerWidth = attributes.getDimension(R.styleable.ColoredBorderCircleView_cbcvDividerWidth, 0);

        int arcColorsId = attributes.getResourceId(R.styleable.ColoredBorderCircleView_cbcvArcColors, 0);
        if (arcColorsId != 0) {
            arcColors = getResources().getIntArray(arcColorsId);
        }
        attributes.recycle();

        // Arcs are built only when a color array is given and the border has width; arcSweep
        // splits 360° evenly, e.g. four colors give 90° each.
        if (arcColors != null && borderWidth > 0.0f) {
            int partsCount = arcColors.length;
            arcSweep = 360f / arcColors.length;
            arcPaints = new Paint[partsCount];
            for (int i = 0; i < partsCount; i++) {
                Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                arcPaint.setColor(arcColors[i]);
                arcPaint.setStyle(Paint.Style.STROKE);
                arcPaint.setStrokeWidth(borderWidth);
                arcPaints[i] = arcPaint;
            }
        }

        updatePaints();
    }

    /**
     * Rebuilds the paints from the current content, so it must run after any change to
     * primaryImage, splitDrawables or fillColor. With no content the border-color circle is filled
     * solid; otherwise it is stroked as a ring. A background disc is painted only when fillColor
     * is not white. dividerPaint is created only in the content branch, which is the only case in
     * which onDraw's split branch uses it.
     */
    public final void updatePaints() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(borderColor);

        if (primaryImage == null && splitDrawables == null) {
            circlePaint.setStyle(Paint.Style.FILL);
            backgroundPaint = null;
        } else {
            circlePaint.setStyle(Paint.Style.STROKE);
            if (fillColor != Color.WHITE) {
                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                backgroundPaint.setColor(fillColor);
                backgroundPaint.setStyle(Paint.Style.FILL);
            } else {
                backgroundPaint = null;
            }

            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStyle(Paint.Style.STROKE);
            dividerPaint.setStrokeWidth(dividerWidth);
        }

        // The ring is stroked at blankRadius = (innerRadius + radius - borderWidth) / 2, so this
        // width fills from innerRadius out to radius - borderWidth. E.g. radius 270, inner 240,
        // border 6: the stroke is 24 wide, centred at 252, covering 240–264.
        circlePaint.setStrokeWidth(radius - innerRadius - borderWidth);
    }

    /**
     * set drawables and redraw the image
     */
    public void setPhotos(Bitmap leftBitmap, Bitmap rightBitmap) {
        primaryImage = null;
        // fillColor starts as white (no background disc) and switches to placeholderColor if
        // either side falls back to the placeholder.
        fillColor = Color.WHITE;

        splitDrawables = new Drawable[2];
        if (leftBitmap != null && !leftBitmap.isRecycled()) {
            splitDrawables[0] = createCircularDrawable(leftBitmap, true);
        } else {
            // A missing or recycled bitmap shows the placeholder drawable, or a transparent
            // ColorDrawable if none was set.
            splitDrawables[0] = placeholderDrawable != null ? placeholderDrawable : new ColorDrawable(Color.TRANSPARENT);
            fillColor = placeholderColor;
        }
        if (rightBitmap != null && !rightBitmap.isRecycled()) {
            splitDrawables[1] = createCircularDrawable(rightBitmap, false);
        } else {
            splitDrawables[1] = placeholderDrawable != null ? placeholderDrawable : new ColorDrawable(Color.TRANSPARENT);
            fillColor = placeholderColor;
        }
        updatePaints();
        invalidate();
    }

    /**
     * Turns a photo into one half of the split circle. The photo is scaled to a square of the
     * inner diameter, and its middle half-width strip is kept, e.g. 480×480 keeps x 120–360,
     * giving 240×480. That strip is then clipped to a half-disc of radius 240.
     */
    public final Drawable createCircularDrawable(Bitmap bitmap, boolean isLeftPartSide) {
        Bitmap scaledPartBitmap = ImageUtils.scaleBitmap(bitmap, innerRadius * 2, innerRadius * 2);
        Bitmap cutPartBitmap = Bitmap.createBitmap(scaledPartBitmap, scaledPartBitmap.getWidth() / 4,
                0, scaledPartBitmap.getWidth() / 2, scaledPartBitmap.getHeight());
        // createScaledBitmap can return its input when the size already matches, so the caller's
        // bitmap is recycled only when a new one was made.
        if (scaledPartBitmap != bitmap) {
            scaledPartBitmap.recycle();
        }
        Bitmap circularBitmap = ImageUtils.makeCircular(cutPartBitmap, isLeftPartSide);
        // clip() draws into a new bitmap, so the strip is no longer needed once the half-disc
        // exists.
        cutPartBitmap.recycle();
        return new BitmapDrawable(getResources(), circularBitmap);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Content is centred horizontally when the canvas is wider than the diameter, e.g. 600
        // wide and 540 across gives a 30px shift; it is never shifted vertically.
        int contentShift = 0;
        int viewWidth = canvas.getWidth();
        if (viewWidth > diameter) {
            contentShift = (viewWidth - diameter) / 2;
        }

        // Android measures arc angles from the 3 o'clock position, clockwise, so the colors follow
        // one another around from there. arcBounds must already be set by updateBounds().
        if (arcPaints != null && arcPaints.length != 0) {
            float startAngle = 0f;
            for (int i = 0; i < arcColors.length; i++) {
                canvas.drawArc(arcBounds, startAngle, arcSweep, false, arcPaints[i]);
                startAngle += arcSweep;
            }
        }

        if (primaryImage != null) {
            int imageWidth = contentWidth;
            // A zero inner radius is replaced by contentWidth, the arc bounds' width less 20dp.
            if (innerRadius == 0) {
                innerRadius = imageWidth;
            }
            float blankRadius = (innerRadius + radius - borderWidth) / 2;
            canvas.drawCircle(contentShift + radius, radius, blankRadius, circlePaint);

            if (backgroundPaint != null) {
                canvas.drawCircle(contentShift + radius, radius, innerRadius, backgroundPaint);
            }

            // The image is a square inset by offset on both axes, using the canvas width for both,
            // e.g. width 540 and blankRadius 252 give bounds 18–522.
            int offset = (int) ((float) viewWidth / 2 - blankRadius);
            primaryImage.setBounds(offset, offset, viewWidth - offset, viewWidth - offset);
            primaryImage.draw(canvas);
        } else if (splitDrawables != null) {
            int leftPartWidth = splitDrawables[0].getMinimumWidth();
            int leftPartHeight = splitDrawables[0].getMinimumHeight();
            int rightPartWidth = splitDrawables[1].getMinimumWidth();
            int rightPartHeight = splitDrawables[1].getMinimumHeight();
            // The inner radius is capped at the two halves' combined minimum width. A transparent
            // ColorDrawable placeholder reports a width of 0, which lowers the cap.
            if (innerRadius == 0 || innerRadius > (rightPartWidth + leftPartWidth)) {
                innerRadius = leftPartWidth + rightPartWidth;
            }

            float blankRadius = (innerRadius + radius - borderWidth) / 2;
            canvas.drawCircle(contentShift + radius, radius, blankRadius, circlePaint);

            if (backgroundPaint != null) {
                canvas.drawCircle(contentShift + radius, radius, innerRadius, backgroundPaint);
            }

            // Both halves start at the ring's inner edge: radius - innerRadius from the left and
            // right of the diameter.
            int leftPartOffset = (int) (radius - innerRadius);
            int rightPartOffset = (int) (radius - innerRadius);

            // rem is the width of each half inside the inner circle, minus the divider. E.g.
            // diameter 540, inner 240, divider 4: (540 - 4 - 30 - 30) / 2 = 238. A part narrower
            // than rem is centred in it, plus 1dp.
            int rem = (diameter - (int) dividerWidth - leftPartOffset - rightPartOffset) / 2;
            // Each part is centred vertically within the diameter, not the view height.
            int leftTopOffset = (diameter - leftPartHeight) / 2;
            int rightTopOffset = (diameter - rightPartHeight) / 2;

            if (rem > leftPartWidth) {
                leftPartOffset += (rem - leftPartWidth) / 2 + DisplayUtils.dpToPx(1);
            }

            if (rem > rightPartWidth) {
                rightPartOffset += (rem - rightPartWidth) / 2 + DisplayUtils.dpToPx(1);
            }

            splitDrawables[0].setBounds(contentShift + leftPartOffset, leftTopOffset, contentShift + leftPartOffset + leftPartWidth, leftTopOffset + leftPartHeight);
            splitDrawables[0].draw(canvas);
            // The right part is placed from the right edge of the diameter, mirroring the left
            // offset.
            splitDrawables[1].setBounds(contentShift + diameter - rightPartWidth - rightPartOffset, rightTopOffset, contentShift + diameter - rightPartOffset, rightTopOffset + rightPartHeight);
            splitDrawables[1].draw(canvas);

            // the divider spans the inner circle, independent of the part offsets
            canvas.drawLine(contentShift + radius, (int) (radius - innerRadius) - DisplayUtils.dpToPx(1), contentShift + radius, radius + radius - (int) (radius - innerRadius) + DisplayUtils.dpToPx(1), dividerPaint);
        } else {
            // Without content, the border-color circle is filled out to radius - borderWidth,
            // leaving the outer band for the arcs.
            canvas.drawCircle(contentShift + radius, radius, radius - borderWidth, circlePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A zero radius falls back to the offered width. EXACTLY keeps the offered size, AT_MOST
        // caps it at the diameter, and UNSPECIFIED uses the diameter.
        diameter = (int) (radius + radius);
        if (diameter == 0) {
            diameter = widthSize;
        }
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                widthSize = Math.min(diameter, widthSize);
                break;
            default:
                widthSize = diameter;
                break;
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                heightSize = Math.min(diameter, heightSize);
                break;
            default:
                heightSize = diameter;
                break;
        }

        setMeasuredDimension(widthSize, heightSize);

        // Bounds are set during measure as well, so arcBounds and contentWidth exist before the
        // first onDraw.
        updateBounds(widthSize, heightSize);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateBounds(w, h);
    }

    public final void updateBounds(int width, int height) {
        // Insetting by half the border keeps a stroke of borderWidth inside the view. E.g. width
        // 540, border 6 gives bounds 3–537, and at density 3 contentWidth = 534 - 60 = 474.
        int borderWidthOffset = (int) (borderWidth / 2);
        arcBounds = new RectF(borderWidthOffset, borderWidthOffset, width - borderWidthOffset, height - borderWidthOffset);

        contentWidth = (int) (arcBounds.width() - Math.max(1, DisplayUtils.density * 20));
    }

    public void setDefaultPrimaryImageDrawable(@DrawableRes int imageDrawable) {
        if (imageDrawable == 0) {
            return;
        }
        Drawable oldDefaultImage = defaultPrimaryImage;
        defaultPrimaryImage = ResourcesCompat.getDrawable(getResources(), imageDrawable, getContext().getTheme());
        // The new default replaces what is shown only if the old default is on screen, or if
        // neither an image nor split photos are set.
        if (primaryImage != null ? primaryImage == oldDefaultImage : splitDrawables == null) {
            primaryImage = defaultPrimaryImage;
            fillColor = placeholderColor;
            updatePaints();
            invalidate();
        }
    }

    public void setPrimaryImage(Bitmap bitmap) {
        // A null or recycled bitmap restores the default image and placeholder fill.
        // splitDrawables is left unchanged here, so split photos still draw when there is no
        // default.
        if (bitmap == null || bitmap.isRecycled()) {
            primaryImage = defaultPrimaryImage;
            fillColor = placeholderColor;
        } else {
            Bitmap rawBitmap = ImageUtils.scaleBitmap(bitmap, innerRadius * 2, innerRadius * 2);
            Bitmap circularBitmap = ImageUtils.makeCircularDefault(rawBitmap);
            if (rawBitmap != bitmap) {
                rawBitmap.recycle();
            }
            primaryImage = new BitmapDrawable(getResources(), circularBitmap);
            // White fill means no background disc behind the photo, and clearing splitDrawables
            // leaves only this image.
            fillColor = Color.WHITE;
            splitDrawables = null;
        }
        updatePaints();
        invalidate();
    }

    /**
     * Shows the image at [uri]; a null uri, or one that can't be read, shows the default image.
     */
    public void setPrimaryImage(Uri uri) {
        Bitmap bitmap = null;
        if (uri != null) {
            try (InputStream stream = getContext().getContentResolver().openInputStream(uri)) {
                // decodeStream returns null for data it cannot decode, which also leads to the
                // default image.
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (IOException | SecurityException e) {
                bitmap = null;
            }
        }
        setPrimaryImage(bitmap);
    }

    /** The screen's size and density. */
    private static final class DisplayUtils {
        /**
         * Uses the system resources, so these values come from the default display, not from this
         * view's own context.
         */
        static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        static final Point screenSize = new Point(metrics.widthPixels, metrics.heightPixels);
        static final float density = metrics.density;

        static int dpToPx(int dp) {
            // Rounded to the nearest pixel, e.g. 1dp at density 2.75 is 3px.
            return Math.round(dp * density);
        }
    }

    /** Scaling and circular cropping of the photos. */
    private static final class ImageUtils {
        static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
            // Each side is at least 1px, since createScaledBitmap rejects zero sizes; filtering
            // smooths the scaling.
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), true);
        }

        /** The whole bitmap cut to the circle it holds. */
        static Bitmap makeCircularDefault(Bitmap bitmap) {
            // The circle uses half the shorter side, centred, so a non-square bitmap is cropped to
            // its largest centred disc.
            float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
            return clip(bitmap, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, radius);
        }

        /**
         * A half of a circle: the left half's centre is on the bitmap's right edge, the right
         * half's on its left edge.
         */
        static Bitmap makeCircular(Bitmap bitmap, boolean isLeftPartSide) {
            float radius = bitmap.getHeight() / 2f;
            // The radius is half the height, centred on the edge, so a strip half as wide as it is
            // tall fills as a half-disc.
            return clip(bitmap, isLeftPartSide ? bitmap.getWidth() : 0f, radius, radius);
        }

        /**
         * The shader paints the source only inside the drawn circle. The rest of the new ARGB_8888
         * bitmap stays transparent. The input is not recycled here.
         */
        private static Bitmap clip(Bitmap bitmap, float centerX, float centerY, float radius) {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawCircle(centerX, centerY, radius, paint);
            return output;
        }
    }
}
