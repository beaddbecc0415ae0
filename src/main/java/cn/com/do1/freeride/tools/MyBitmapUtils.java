/*
 * Holds two unrelated helpers: display hands a URL to Picasso for an ImageView, and BoxBlurFilter
 * turns a bitmap into a heavily blurred drawable. The blur shrinks the image, runs a separable box
 * filter through blur and clamp over an int array of ARGB pixels, and wraps the result in a
 * drawable.
 */
package cn.com.do1.freeride.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 网络图片显示（Picasso 负责内存、磁盘缓存和列表复用的错位）和头像背景的模糊处理
 */
public class MyBitmapUtils {

    private Context context;

    public MyBitmapUtils(Context context) {
        this.context = context;
    }

    /**
     * @param position 图片所在的行（列表复用时 Picasso 按控件取消旧请求，不会错位）
     */
    public void display(ImageView imageView, String url, int position) {
        if (TextUtils.isEmpty(url)) {
            // Cancelling first stops a request still running for this view from filling it after
            // it was cleared.
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Picasso.with(context).load(url).into(imageView);
    }

    /**
     * 盒式模糊：横向、纵向各做三遍，半径 10 像素（先缩小到四分之一再模糊）
     */
    public static Drawable BoxBlurFilter(Context context, Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        // Taking the maximum with 1 keeps images narrower or shorter than 4 pixels from giving a
        // zero size; the quarter size also cuts the pixel work by about 16 times.
        int width = Math.max(1, bmp.getWidth() / 4);
        int height = Math.max(1, bmp.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(bmp, width, height, true);
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        small.getPixels(in, 0, width, 0, 0, width, height);
        int radius = 10;
        // Each pair of calls blurs rows, then columns, and leaves the result back in in; three box
        // passes in a row approximate a Gaussian blur.
        for (int i = 0; i < 3; i++) {
            blur(in, out, width, height, radius);
            blur(out, in, height, width, radius);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(in, 0, width, 0, 0, width, height);
        return new BitmapDrawable(context.getResources(), blurred);
    }

    /**
     * 对每一行做滑动平均，结果转置写入 out（两次调用完成横向和纵向）
     */
    private static void blur(int[] in, int[] out, int width, int height, int radius) {
        // The window is 21 pixels. The first loop builds the sum for x 0, and positions past the
        // edge are clamped, so x from -10 to 0 all read column 0.
        int window = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int ta = 0, tr = 0, tg = 0, tb = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + clamp(i, 0, width - 1)];
                // The unsigned shift keeps alpha between 0 and 255; a signed shift would make
                // alpha above 127 negative.
                ta += (p >>> 24);
                tr += (p >> 16) & 0xff;
                tg += (p >> 8) & 0xff;
                tb += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Each channel is averaged with integer division and repacked. Writing at x *
                // height + y transposes the image, so the next call, with the sizes swapped, walks
                // the former columns as rows.
                out[x * height + y] = ((ta / window) << 24) | ((tr / window) << 16) | ((tg / window) << 8) | (tb / window);
                // Slides the window one step by adding the pixel entering on the right and
                // removing the one leaving on the left, so each pixel costs the same work whatever
                // the radius.
                int add = in[row + clamp(x + radius + 1, 0, width - 1)];
                int sub = in[row + clamp(x - radius, 0, width - 1)];
                ta += (add >>> 24) - (sub >>> 24);
                tr += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                tg += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                tb += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
