/*
 * Both public methods delegate to clip. clip draws an anti-aliased rounded rectangle on a
 * transparent ARGB_8888 bitmap the same size as the source, then draws the source with SRC_IN, so
 * only pixels inside the shape keep the source's colour. A new bitmap is returned each time.
 */
package com.fenvetix.hicard.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片形状处理：椭圆（圆形头像）与圆角
 */
public class ImageUtil {

    /**
     * 把图片裁成内切于其边框的椭圆，正方形的图片即为圆形；椭圆外为透明（圆角半径为半宽、半高的圆角矩形即此椭圆）
     */
    public static Bitmap toOvalBitmap(Bitmap bitmap) {
        return clip(bitmap, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
    }

    /**
     * 把图片的四角裁成半径为 pixels 的圆角；圆角外为透明
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        return clip(bitmap, pixels, pixels);
    }

    /** 只保留与圆角矩形（半径 rx、ry）重叠的部分 */
    private static Bitmap clip(Bitmap bitmap, float rx, float ry) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);

        // Clears to fully transparent first, so every pixel outside the shape stays clear.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, rx, ry, paint);
        // Set only after the shape is drawn, so the shape serves as the mask for the bitmap drawn
        // next.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
