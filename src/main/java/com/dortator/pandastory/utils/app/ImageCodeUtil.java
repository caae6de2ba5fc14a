/*
 * A 4-character code is picked from CHARS and kept in code. Then it is drawn letter by letter in
 * random dark colours on a light 200×70 bitmap, with four random lines across it. The single
 * instance keeps only the latest code, so the comparison must use the code of the image being
 * shown.
 */
package com.dortator.pandastory.utils.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The picture code of the login screen: each createBitmap draws a new random code, which the
 * screen then compares with what the user typed.
 */
public class ImageCodeUtil {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 70;
    private static ImageCodeUtil imageCodeUtil;

    private final Random random = new Random();
    public String code = "";

    public static synchronized ImageCodeUtil getInstance() {
        if (imageCodeUtil == null) {
            imageCodeUtil = new ImageCodeUtil();
        }
        return imageCodeUtil;
    }

    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(randomColor());
            // x is 15 + i * 170 / 4 in integer maths, giving 15, 57, 100 and 142. The baseline is
            // 49 plus a value from -5 to 4, so it falls between 44 and 53. The text size is 42.
            canvas.drawText(String.valueOf(code.charAt(i)), 15 + i * (WIDTH - 30) / LENGTH,
                    HEIGHT * 0.7f + random.nextInt(10) - 5, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    private int randomColor() {
        // Each channel stays below 160, which keeps the text and lines darker than the 0xEE
        // background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
