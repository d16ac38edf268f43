/*
 * Draws the current drawable as a centre-cropped circle. super.onDraw is never called, so
 * scaleType has no effect. The bitmap goes into a BitmapShader whose matrix scales and centres it,
 * and a circle sized to the shorter side is filled with that shader.
 */
package com.zalmetec.sunny.widget;

import android.content.Context;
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

/**
 * 圆形图片（头像）
 */
public class CircleImageView extends ImageView {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix mMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        // Nothing is drawn before layout or when there is no drawable.
        if (d == null || w == 0 || h == 0) {
            return;
        }
        Bitmap bmp;
        if (d instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) d).getBitmap();
        } else {
            // Any other drawable type is rendered into a new view-sized bitmap on every draw.
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(bmp));
        }
        // 居中裁剪后画成圆
        float scale = Math.max((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
        // The larger ratio makes the bitmap cover the whole view: for a 100x100 view and a 200x100
        // bitmap, scale = max(0.5, 1) = 1.
        mMatrix.setScale(scale, scale);
        // Continuing the example, x shifts by (100 - 200) / 2 = -50, so the middle 100 pixels of
        // the bitmap show.
        mMatrix.postTranslate((w - bmp.getWidth() * scale) / 2, (h - bmp.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        // The radius is half the shorter side, so a non-square view gets a centred circle.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
    }
}
