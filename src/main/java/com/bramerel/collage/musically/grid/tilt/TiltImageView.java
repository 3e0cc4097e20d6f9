package com.bramerel.collage.musically.grid.tilt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * Tilt-shift preview: the source fitted into the given size, with the mask (a blurred copy of the
 * source) drawn over it outside the sharp circle or band. renderTilt draws the same at full size.
 */
public class TiltImageView extends View {

    /**
     * Radius of the sharp circle, as a fraction of the image's shorter side.
     */
    static final float SHARP_RADIUS = 0.25f;
    /**
     * Half the height of the sharp band, as a fraction of the image height.
     */
    static final float SHARP_BAND = 0.15f;

    Bitmap source;
    Bitmap mask;
    int maxWidth;
    int maxHeight;
    Rect frame = new Rect();
    TiltController tiltController;

    public TiltImageView(Context context, Bitmap source, Bitmap mask, int width, int height, TiltSettings filter) {
        super(context);
        this.source = source;
        this.mask = mask;
        maxWidth = width;
        maxHeight = height;
        tiltController = new TiltController(this, filter);
        setOnTouchListener(tiltController);
    }

    public static Bitmap renderTilt(Bitmap source, Bitmap mask, TiltSettings settings) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        drawTilt(new Canvas(result), source, mask, settings,
                new Rect(0, 0, source.getWidth(), source.getHeight()));
        return result;
    }

    static void drawTilt(Canvas canvas, Bitmap source, Bitmap mask, TiltSettings settings, Rect frame) {
        Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, null, frame, bitmapPaint);
        if (settings.mode == TiltSettings.TiltMode.NONE) {
            return;
        }

        // The mask goes on a layer of its own, the sharp shape is cleared from that layer, and
        // restoring the layer lays what is left over the source.
        int layer = canvas.saveLayer(new RectF(frame), null);
        canvas.drawBitmap(mask, null, frame, bitmapPaint);
        Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        float centerX = frame.left + settings.centerX * frame.width();
        float centerY = frame.top + settings.centerY * frame.height();
        if (settings.mode == TiltSettings.TiltMode.RADIAL) {
            float radius = SHARP_RADIUS * Math.min(frame.width(), frame.height());
            canvas.drawCircle(centerX, centerY, radius, clearPaint);
        } else {
            float halfBand = SHARP_BAND * frame.height();
            canvas.drawRect(frame.left, centerY - halfBand, frame.right, centerY + halfBand, clearPaint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits the source into the given size, or into the parent's room where that is smaller,
        // keeping the aspect ratio.
        int width = maxWidth;
        int height = maxHeight;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
        setMeasuredDimension(Math.round(source.getWidth() * scale), Math.round(source.getHeight() * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        frame.set(0, 0, getWidth(), getHeight());
        drawTilt(canvas, source, mask, tiltController.settings, frame);
    }
}
