/*
 * Loads images from a URL into an ImageView with Glide, with three looks. The first is a rounded,
 * fixed-size list cover with a cover placeholder. The second is a plain load using Glide defaults.
 * The third is a circular avatar with a default-avatar placeholder. Each loads inside a try block,
 * so an exception during the load leaves the view unchanged.
 */
package dw.ebook.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import dw.ebook.R;

public class EBookDwGetImage {

    //图片加载框架，圆角,列表封面
    public static void getImageCorner(ImageView imageView, Context context, String url) {
        // Corners are rounded with an 8-pixel radius. The image is decoded at 400x300 px rather
        // than the view's size. DiskCacheStrategy.ALL caches both the source and the transformed
        // image. The cover background is shown while loading and on error, and dontAnimate skips
        // the fade-in.
        RequestOptions options =
                RequestOptions.bitmapTransform(new RoundedCorners(8))
                        .override(400, 300)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.item_cover_image_bg)
                        .error(R.mipmap.item_cover_image_bg)
                        .dontAnimate();
        try {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    //图片加载框架，无圆角
    public static void getImageCorner2(ImageView imageView, Context context, String url) {
        try {
            // No RequestOptions are applied, so there is no placeholder or transform and Glide
            // picks the size from the view.
            Glide.with(context)
                    .load(url)
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    public static void getImageCornerLogin(ImageView imageView, Context context, String url) {
        try {
            // circleCrop crops the image to a circle, and default_avater shows while the load is
            // pending.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.default_avater)
                    .circleCrop();
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {

        }
    }
}
