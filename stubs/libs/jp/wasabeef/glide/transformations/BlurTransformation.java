/*
 * Stand-in for glide-transformations 2.0.x (jp.wasabeef.glide.transformations), whose served
 * version lacks this constructor: a Glide 3 transformation that blurs the image.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Blurs with a box blur of the given radius, run over rows and then columns, on a copy.
 */
public class BlurTransformation implements Transformation<Bitmap> {

    private final BitmapPool bitmapPool;
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        blur(pixels, buffer, width, height, 1, width);
        blur(buffer, pixels, height, width, width, 1);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return BitmapResource.obtain(blurred, bitmapPool);
    }

    /**
     * Averages each pixel with its neighbours within the radius along one direction: lines of
     * length, count of them, step between neighbours, stride between lines.
     */
    private void blur(int[] in, int[] out, int length, int count, int step, int stride) {
        for (int line = 0; line < count; line++) {
            int base = line * stride;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int pixel = in[base + k * step];
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ")";
    }
}
