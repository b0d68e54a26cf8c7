package com.lornerel.commonlibrary.util.image;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lornerel.commonlibrary.http.HttpClient;

/**
 * Image loading over Glide. Absolute URLs are loaded as they are; buildImageUrl resolves a
 * server-relative path against AppConfig.baseUrl.
 */
public class ImageLoader {

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        loadImage(context, url, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).into(imageView);
    }

    public static void loadWithPlaceholder(Context context, String url, ImageView imageView, int placeholderRes) {
        loadImage(context, url, imageView, placeholderRes);
    }

    public static void load(Context context, ImageView imageView, String url) {
        loadImage(context, url, imageView);
    }

    /**
     * The absolute URL of an image path; the view is the one the image is meant for.
     */
    public static String buildImageUrl(ImageView imageView, String path) {
        return TextUtils.isEmpty(path) ? path : HttpClient.fullUrl(path);
    }
}
