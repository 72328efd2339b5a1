/*
 * Replaces ImageView's drawing without calling super. The drawable becomes a bitmap, up to two
 * stroked rings are drawn from the edge of the largest centred circle inward, and the bitmap is
 * painted through a scaled BitmapShader into the circle left inside them. Rings and image share
 * one Paint, so each drawing step sets the shader and style it needs. A border colour of 0 leaves
 * that ring out.
 */
package org.welvelio.chargingpile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.welvelio.chargingpile.R;

/**
 * ImageView that draws its image as a circle (centre-cropped), inside an optional inner and outer
 * ring of border_thickness each.
 */
public class RoundImageView extends ImageView {
    private int borderThickness = 0;
    private int insideColor = 0;
    private int outsideColor = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
        // All three default to 0, which means no border at all.
        borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
        insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
        outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth();
        int h = getHeight();
        if (drawable == null || w == 0 || h == 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        float radius = Math.min(w, h) / 2f;
        // Only rings with a colour take up room; e.g. a 100x80 view gives radius 40, and with
        // thickness 4 and both colours set the image radius is 40 - 8 = 32.
        int rings = (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);
        float imageRadius = radius - rings * borderThickness;
        if (borderThickness > 0) {
            float r = radius;
            if (outsideColor != 0) {
                // A stroke is centred on its path, so the radius is pulled in by half the
                // thickness to keep the ring's outer edge on r.
                drawRing(canvas, cx, cy, r - borderThickness / 2f, outsideColor);
                r -= borderThickness;
            }
            if (insideColor != 0) {
                drawRing(canvas, cx, cy, r - borderThickness / 2f, insideColor);
            }
        }

        // Scales the bitmap's shorter side to the image circle's diameter, so it is
        // centre-cropped; e.g. a 200x100 bitmap with image radius 32 gets scale 0.64, becoming
        // 128x64 centred on the view.
        float scale = 2 * imageRadius / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, imageRadius, paint);
        // Clears the shader so the shared paint does not hold on to the bitmap between draws.
        paint.setShader(null);
    }

    private void drawRing(Canvas canvas, float cx, float cy, float r, int color) {
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderThickness);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, r, paint);
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is rendered at its intrinsic
     * size, and one without a positive size gives null, so nothing is drawn.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(c);
        return bitmap;
    }
}
