/*
 * Creates bitmaps for display: text drawn over a drawable resource or on its own, circles filled
 * with a colour or cropped from an image, and a disc with a direction arrow and a letter. Each
 * async variant builds its bitmap in an AsyncTask and hands it to an OnBitmapResultCallback on the
 * main thread, so callers must start them from the main thread. Resource drawing decodes the image
 * and passes it to the shared drawTextToBitmap core, which draws on a mutable copy. Sizes given in
 * dp or sp are turned into pixels from the display metrics of the supplied Context or Resources.
 */
package com.dorlavex.core.utils.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.dorlavex.core.R;

public class BitmapHelper {

    public static BitmapDrawable getRouteDrawable(Context context, String routeTag, int fillColor) {
        // The fillColor argument becomes the text colour; the route tag is drawn at 13 sp, centred
        // on the ic_routee image.
        Bitmap anyBitmap = drawTextToImageResource(context, R.drawable.ic_routee, routeTag, fillColor);
        return new BitmapDrawable(context.getResources(), anyBitmap);
    }

    public static Bitmap fromVectorDrawableCompat(VectorDrawableCompat vectorDrawable) {
        // The bitmap takes the drawable's intrinsic size, so both intrinsic dimensions must be
        // positive, because createBitmap rejects a zero or negative size.
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    public interface OnBitmapResultCallback {
        void onComplete(Bitmap bitmap);
    }

    public static void getBitmapFromText(final String text, final float textSize, final int textColor, final OnBitmapResultCallback callback) {
        // doInBackground runs off the main thread, and onPostExecute delivers the result on the
        // main thread.
        AsyncTask<Void, Void, Bitmap> getBitmapFromTextTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return getBitmapFromText(text, textSize, textColor);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                callback.onComplete(bitmap);
            }
        };

        getBitmapFromTextTask.execute();
    }

    /**
     * Sizes the bitmap to fit the text exactly. For example, with an ascent of -11.1 and a descent
     * of 2.9, the baseline is 11 and the height is (int)(11 + 2.9 + 0.5) = 14. The text must
     * measure at least one pixel wide, because createBitmap rejects a width of zero.
     */
    private static Bitmap getBitmapFromText(String text, float textSize, int textColor) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The cast rounds the baseline to a whole pixel before it is stored, so the height below
        // is computed from that rounded value.
        float baseline = (int) (-textPaint.ascent() + 0.5f); // ascent() is negative
        int width = (int) (textPaint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + textPaint.descent() + 0.5f);
        Bitmap bitmap =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, 0, baseline, textPaint);

        return bitmap;
    }

    /**
     * Takes a resource image and text to draw on a new bitmap
     *
     * @param context  Context
     * @param resId    The resource id of the image data
     * @param gText    Text to draw on the bitmap
     * @param color    Color of the text in int
     * @return pointer to {@link Bitmap} Mutable Bitmap
     */
    private static Bitmap drawTextToImageResource(Context context, int resId, String gText, int color) {
        // Offsets of 50 percent centre the text on the image.
        int textSize = 13;
        int textOffsetX = 50;
        int textOffsetY = 50;
        // The 13 here is in sp; drawTextToBitmap scales it to pixels.
        return drawTextToImageResource(context, resId, gText, textSize, color, textOffsetX, textOffsetY);
    }

    /**
     * decodeResource returns null when it cannot decode the resource, and the null then fails
     * inside drawTextToBitmap. That failure, like any other exception here, gives the 1x1 red
     * fallback instead.
     */
    private static Bitmap drawTextToImageResource(Context context, int resId, String gText, int textSize, int color, int textOffsetXpct, int textOffsetYpct) {
        Bitmap bitmap;
        try {
            Resources resources = context.getResources();
            bitmap = BitmapFactory.decodeResource(resources, resId);
            return drawTextToBitmap(resources, gText, textSize, color, textOffsetXpct, textOffsetYpct, bitmap);
        } catch (Exception e) {
            // Fall back to a single red pixel
            Bitmap errorBitmap = Bitmap.createBitmap(new int[]{Color.RED}, 1, 1, Bitmap.Config.ARGB_8888);
            return errorBitmap;
        }
    }

    /**
     * Draw text on a {@link Bitmap} in the background and deliver the result to the callback
     *
     * @param resources        {@link Resources}
     * @param gText            Text to draw over the image data
     * @param textSizeSp       size of the text in scaled pixels
     * @param color            {@link Color} of the text
     * @param textOffsetXpct   percentage of image width offset for text position. 0-100
     * @param textOffsetYpct   percentage of image height offset for text position. 0-100
     * @param bitmap           {@link Bitmap}
     * @param callback         receives the resulting {@link Bitmap}
     */
    public static void drawTextToBitmap(final Resources resources, final String gText, final int textSizeSp, final int color, final int textOffsetXpct, final int textOffsetYpct, final Bitmap bitmap, final OnBitmapResultCallback callback) {
        // The input bitmap is read on a worker thread, and drawing happens on a copy. The caller's
        // bitmap is therefore left unchanged, but it must stay usable until the callback runs.
        AsyncTask<Void, Void, Bitmap> bitmapTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return drawTextToBitmap(resources, gText, textSizeSp, color, textOffsetXpct, textOffsetYpct, bitmap);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // This parameter shadows the outer bitmap, so the callback receives the new copy
                // and not the input.
                callback.onComplete(bitmap);
            }
        };
        bitmapTask.execute();
    }

    private static Bitmap drawTextToBitmap(Resources resources, String gText, int textSizeSp, int color, int textOffsetXpct, int textOffsetYpct, Bitmap bitmap) {
        // scaledDensity turns sp into pixels and follows the user's font scale setting.
        float textSizeScaleFactor = resources.getDisplayMetrics().scaledDensity;
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // getConfig can return null for formats that have no public config, and copy needs a
        // concrete config.
        if (bitmapConfig == null)
            bitmapConfig = Bitmap.Config.ARGB_8888;
        // Canvas needs a mutable bitmap, and decoded resources are immutable, so the text is drawn
        // on a mutable copy.
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // A zero or negative size falls back to the same 13 sp default.
        if (textSizeSp <= 0)
            textSizeSp = 13;
        // For example, 13 sp at a scaledDensity of 3 gives 39 px.
        paint.setTextSize((int) (textSizeSp * textSizeScaleFactor));

        Rect textBounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), textBounds);

        // The offset is a percentage of the free space. Example: a bitmap 120 wide with text 40
        // wide at 50 gives x = 80 * 50 / 100 = 40, so the text spans 40 to 80.
        int textPositionX = (canvas.getWidth() - textBounds.width()) * textOffsetXpct / 100;
        // Y is the baseline. With a height of 120, a text height of 20 and 50 percent, the
        // baseline is 140 * 50 / 100 = 70, so the text box spans about 50 to 70 around the centre
        // at 60.
        int textPositionY = (canvas.getHeight() + textBounds.height()) * textOffsetYpct / 100;

        canvas.drawText(gText, textPositionX, textPositionY, paint);

        return bitmap;
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param context      Context to get resources and device specific display metrics
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return An integer value to represent Pixels equivalent to dp according to device
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Truncates rather than rounds: 10 dp at density 2.625 gives 26.25, which becomes 26 px.
        return (int) (dp * density);
    }

    /**
     * The radius argument is used as the bitmap's side length, so the circle drawn has radius
     * radius/2. Integer division applies, so a side of 9 gives centre (4, 4) and radius 4.
     */
    public static Bitmap getCircularBitmap(int radius, int fillColor) {
        Bitmap output = Bitmap.createBitmap(radius, radius,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(fillColor);
        canvas.drawCircle(radius / 2, radius / 2,
                radius / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return output;
    }

    /**
     * Draws an opaque circle with the default paint as a mask, then draws the image through SRC_IN
     * so only the pixels inside the circle remain. The radius argument is the side length of the
     * output, as in getCircularBitmap.
     */
    public static Bitmap getCroppedCircularBitmap(int radius, Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(radius, radius,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(radius / 2, radius / 2,
                radius / 2, paint);

        // The transfer mode must be set after the mask circle and before drawBitmap; this order
        // makes the circle act as a clip.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The image is stretched to a square without filtering, so its aspect ratio is not kept.
        bitmap = Bitmap.createScaledBitmap(bitmap, radius, radius, false);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    public static void getCroppedCircularDirectionBitmapAsync(final Context context, final int radius, final int fillColor, final String direction, final OnBitmapResultCallback callback) {
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return getCroppedCircularDirectionBitmap(context, radius, fillColor, direction);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                callback.onComplete(bitmap);
            }
        };
        task.execute();
    }

    /**
     * The radius argument is in dp and is also the side of the output square. The text size is
     * radius/2 sp, using integer division. Example: 40 dp at density 2 gives an 80 px bitmap with
     * 20 sp text. direction must not be null.
     */
    public static Bitmap getCroppedCircularDirectionBitmap(Context context, int radius, int fillColor, String direction) {
        float textSizeSp = radius / 2;
        int radiusPx = dpToPx(context, radius);
        Bitmap output = Bitmap.createBitmap(radiusPx, radiusPx,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);

        //Draw circle
        paint.setColor(fillColor);
        canvas.drawCircle(radiusPx / 2, radiusPx / 2,
                radiusPx / 2, paint);
        // SRC_IN is set after the disc, so the arrow drawn next shows only where the disc is
        // opaque and is clipped to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // An empty direction returns the plain coloured disc.
        if (!direction.isEmpty()) {
            //Draw direction arrow
            String gText = direction.toUpperCase();
            // If the direction matches none of the cases below, colour 0 and rotation 0 remain.
            int arrowColor = 0;
            int arrowRotation = 0;
            // The unrotated arrow points right, so e keeps 0, w turns 180, n turns -90 (up, since
            // y grows downward) and s turns 90. i and cw share s's rotation, and o and ccw share
            // n's.
            if (direction.equalsIgnoreCase("e")) {
                arrowColor = Color.parseColor("#9C27B0");
                arrowRotation = 0;
            } else if (direction.equalsIgnoreCase("w")) {
                arrowColor = Color.parseColor("#E91E63");
                arrowRotation = 180;
            } else if (direction.equalsIgnoreCase("n")) {
                arrowColor = Color.parseColor("#F44336");
                arrowRotation = -90;
            } else if (direction.equalsIgnoreCase("s")) {
                arrowColor = Color.parseColor("#673AB7");
                arrowRotation = 90;
            } else if (direction.equalsIgnoreCase("i") || direction.equalsIgnoreCase("cw")) {
                arrowColor = Color.parseColor("#2196F3");
                arrowRotation = 90;
            } else if (direction.equalsIgnoreCase("o") || direction.equalsIgnoreCase("ccw")) {
                arrowColor = Color.parseColor("#009688");
                arrowRotation = -90;
            }

            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(arrowColor);
            // Builds a pentagon whose tip sits at the middle of the right edge. For 80 px the
            // points are (0,0), (26,0), (80,40), (26,80) and (0,80).
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(radiusPx / 3, 0);
            path.lineTo(radiusPx, radiusPx / 2);
            path.lineTo(radiusPx / 3, radiusPx);
            path.lineTo(0, radiusPx);
            path.lineTo(0, 0);
            path.close();

            Matrix matrix = new Matrix();
            // Rotating about the bitmap centre keeps the arrow inside the square for every
            // rotation used here.
            matrix.setRotate(arrowRotation, radiusPx / 2, radiusPx / 2);
            path.transform(matrix);            //Rotate to direction

            canvas.drawPath(path, paint);

            //Draw direction text
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            float textSize = textSizeSp * context.getResources().getDisplayMetrics().scaledDensity;
            paint.setTextSize(textSize);
            paint.setColor(Color.WHITE);
            Rect bounds = new Rect();
            // Only the first character is measured, so a two-letter direction such as CW is
            // positioned by the width of its first letter.
            paint.getTextBounds(gText, 0, 1, bounds);
            // Centres the measured glyph: x moves left by half its width, and the baseline sits
            // half its height below the centre.
            int x = radiusPx / 2 - bounds.width() / 2;
            int y = radiusPx / 2 + bounds.height() / 2;
            canvas.drawText(gText, x, y, paint);            //draw text
        }

        return output;
    }

    /**
     * Both sides are scaled by the same ratio and truncated: 101x50 at 0.5 gives 50x25. Filtering
     * is on, for smoother scaling. A ratio that makes either side 0 is rejected by
     * createScaledBitmap.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, float ratio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = (int)(width * ratio);
        int newHeight = (int) (height * ratio);

        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

        return bitmap;
    }
}
