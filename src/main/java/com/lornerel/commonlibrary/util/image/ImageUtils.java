/*
 * Forwards each call to ImageLoader, so the loading behaviour lives there; both argument orders of
 * loadImage reach the same url-then-view method.
 */
package com.lornerel.commonlibrary.util.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * The same image loading as ImageLoader, under the names some adapters use.
 */
public class ImageUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        ImageLoader.loadImage(context, url, imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        ImageLoader.loadImage(context, url, imageView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholderRes) {
        ImageLoader.loadImage(context, url, imageView, placeholderRes);
    }

    public static String buildUrl(ImageView imageView, String path) {
        // An empty or null path comes back as it is; any other path is resolved through
        // HttpClient.fullUrl.
        return ImageLoader.buildImageUrl(imageView, path);
    }
}
