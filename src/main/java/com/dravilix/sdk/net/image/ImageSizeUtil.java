package com.dravilix.sdk.net.image;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes for scaling a downloaded image down to the ImageView that shows it.
 */
public class ImageSizeUtil {

    public static class ImageSize {
        public int width;
        public int height;
    }

    /**
     * The view's size, else its layout params, else the screen size.
     */
    public static ImageSize getImageViewSize(ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        int width = imageView.getWidth();
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not above zero either, so those views fall
        // through to the screen size.
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (width <= 0) {
            width = metrics.widthPixels;
        }
        int height = imageView.getHeight();
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (height <= 0) {
            height = metrics.heightPixels;
        }
        imageSize.width = width;
        imageSize.height = height;
        return imageSize;
    }

    /**
     * max(round(w / reqWidth), round(h / reqHeight)), at least 1.
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: a 1600x1200 image for 400x400 gives round(4.0)=4 and round(3.0)=3, so 4. The
        // factor is rounded, not a power of two, so 1.4 gives 1. A request size of 0 divides to
        // Infinity, which rounds to Integer.MAX_VALUE.
        int widthRatio = Math.round(options.outWidth * 1.0f / reqWidth);
        int heightRatio = Math.round(options.outHeight * 1.0f / reqHeight);
        return Math.max(1, Math.max(widthRatio, heightRatio));
    }
}
