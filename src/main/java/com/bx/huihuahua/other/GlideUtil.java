/*
 * Static helpers that load a URL into an ImageView with Glide, caching both the original and the
 * transformed images on disk and showing a 10% scale thumbnail first.
 */
package com.bx.huihuahua.other;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {
    public static void loadDefaultImg(Context context, String url, ImageView imageView){
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).thumbnail(0.1f).apply(options).into(imageView);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView){
        RequestOptions options = new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        // Appends an image-processing query that asks the server for a 320 px wide version before
        // the circle crop.
        Glide.with(context).load(url + "?x-oss-process=image/resize,w_320").thumbnail(0.1f).apply(options).into(imageView);
    }
}
