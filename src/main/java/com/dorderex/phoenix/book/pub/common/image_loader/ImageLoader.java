/*
 * Loads images by URL through Glide for the app's screens and for sharing. Each display method
 * first returns early for a destroyed Activity. It then builds a RequestOptions with a placeholder
 * drawable and a crop or shape transform, starts the load into an ImageView or a CustomTarget, and
 * logs the URL. The two download methods instead return a cold Observable: nothing happens until
 * it is subscribed. Then, on an io thread, Glide fetches the source file, the file is copied into
 * a share folder under a timestamped name, and the result is delivered on the main thread.
 */
package com.dorderex.phoenix.book.pub.common.image_loader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.dorderex.phoenix.book.pub.common.L;
import com.dorderex.phoenix.book.pub.global.C;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.util.FolderUtils;
import com.szcb.gpsy.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * @descr: 图片加载
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * Drawable resource ids shown while a load is pending; each method picks the one for its kind
     * of screen.
     */
    private static final int AUDIO_PLAYER_BG_PLACE_HOLDER = R.drawable.place_holder_audio_player_bg;
    private static final int DETAIL_BG_PLACE_HOLDER = R.drawable.place_holder_detail_bg;
    private static final int COURSE_BG_PLACE_HOLDER = R.drawable.place_holder_course_bg;
    private static final int HEAD_PLACE_HOLDER = R.drawable.head_default;
    private static final int HEAD_PLACE_HOLDER2 = R.drawable.head_default2;
    private static final int SMALL_PLACE_HOLDER = R.drawable.place_holder_small;
    private static final int BANNER_PLACE_HOLDER = R.drawable.place_holder_banner;
    private static final int BOOK_LIST_HEADER_PLACE_HOLDER = R.drawable.place_holder_book_list_header;
    /**
     * Prefix for copied share files. A full name is this prefix, the current time in milliseconds
     * and ".jpg", as in FHSY_<millis>.jpg.
     */
    private static final String GLIDE_DOWNLOAD_IMAGE_FILE_PRE = "FHSY_";



    /**
     * 加载图片, 长方形圆角
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadImageWithRect(Context context, ImageView imageView, String url) {
        // Glide refuses to start a load for a destroyed Activity, so the call ends here and the
        // view keeps its current content. Other Context types are never skipped. Every public
        // method below starts with this same check.
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        // Each call builds fresh options. Every chained call returns the options to keep using, so
        // the result is assigned back.
        RequestOptions requestOptions = new RequestOptions();
        // The no-argument GlideRectTransform reads the default corner radius from Render when it
        // is built, so each call picks up the current value.
        requestOptions = requestOptions.placeholder(SMALL_PLACE_HOLDER)
                .centerCrop()
                .transform(new GlideRectTransform());
        // Glide.with ties the request to the Context's lifecycle, and into(imageView) replaces any
        // earlier request on the same view.
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
        // Logged when the load is started, not when it finishes or fails.
        L.w(TAG, "load picture : " + url);
    }

    /**
     * 加载验证码图片.
     *
     * @param context   上下文
     * @param imageView 加载的view
     * @param url       图片url
     */
    public static void loadImageVerCode(Context context, ImageView imageView, String url) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        // fitCenter scales the whole image to fit inside the view without cropping, so no part of
        // the code image is cut off.
        requestOptions = requestOptions.placeholder(R.drawable.image_ver_code_default)
                .fitCenter();
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
        L.w(TAG, "load picture : " + url);
    }

    /**
     * 加载小图片(一般为正方形)
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadSmallImage(Context context, ImageView imageView, String url) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        // centerCrop scales until both sides fill the view and cuts off the overflow. For example,
        // a 200x100 image in a 100x100 view keeps its middle 100x100.
        requestOptions = requestOptions.placeholder(SMALL_PLACE_HOLDER)
                .centerCrop();
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
        L.w(TAG, "load picture : " + url);
    }

    /**
     * 加载小图片, 长方形圆角
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadSmallImageWithRect(Context context, ImageView imageView, String url) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(SMALL_PLACE_HOLDER)
                .centerCrop()
                .transform(new GlideRectTransform(Render.getInstance().getSmallCornerRadius()));
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
        L.w(TAG, "load picture : " + url);
    }

    /**
     * 加载小图片, 长方形大圆角
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadSmallImageWithBigRect(Context context, ImageView imageView, String url) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(SMALL_PLACE_HOLDER)
                .centerCrop()
                .transform(new GlideRectTransform(Render.getInstance().getBigCornerRadius()));
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
        L.w(TAG, "load picture : " + url);
    }

    /**
     * 加载音频播放器的图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadBgInAudioPlayer(Context context, ImageView imageView, String url) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions =
                requestOptions.placeholder(AUDIO_PLAYER_BG_PLACE_HOLDER).centerCrop().transform(new GlideRectTransform());
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
        L.w(TAG, "load picture : " + url);
    }

    /**
     * 加载课程的详情内点图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadBgInDetail(Context context, ImageView imageView, String url) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        // Detail and course backgrounds are only center-cropped, with no corner rounding.
        requestOptions = requestOptions.placeholder(DETAIL_BG_PLACE_HOLDER).centerCrop();
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
        L.w(TAG, "load picture : " + url);
    }

    /**
     * 加载课程/专栏背景图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadCourseBg(Context context, ImageView imageView, String url) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(COURSE_BG_PLACE_HOLDER).centerCrop();
        Glide.with(context).load(url).apply(requestOptions).into(imageView);

        L.w(TAG, "load picture : " + url);
    }

    /**
     * 加载头像
     *
     * @param context   上下文
     * @param imageView 加载的view
     * @param url       图片url
     */
    public static void loadHead(Context context, ImageView imageView, String url) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions();
        // Uses a new GlideCircleTransform with none of its setters called; loadHead2 configures
        // its own instance instead.
        requestOptions = requestOptions.placeholder(HEAD_PLACE_HOLDER).centerCrop().circleCrop().transform(new GlideCircleTransform());
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
        L.w(TAG, "load picture : " + url);
    }

    /**
     * 加载头像2
     *
     * @param context   上下文
     * @param imageView 加载的view
     * @param url       图片url
     */
    public static void loadHead2(Context context, ImageView imageView, String url) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        GlideCircleTransform glideCircleTransform = new GlideCircleTransform();
        glideCircleTransform.setCircleColor(0xFFF5B449);// 设置圆圈颜色
        // The cast drops the fraction: if dp2px returns 1.5 the stroke is 1 px, and any result
        // below 1 gives 0.
        glideCircleTransform.setStrokeWidth((int) FidelityApp.getInstance().dp2px(0.5));// 设置圆圈边框宽度, 转成px


        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(HEAD_PLACE_HOLDER2).centerCrop().circleCrop().transform(glideCircleTransform);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
        L.w(TAG, "load picture : " + url);
    }

    /**
     * 加载圆形的图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadCircleImage(Context context, ImageView imageView, String url) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(SMALL_PLACE_HOLDER)
                .centerCrop().circleCrop();
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
        L.w(TAG, "load picture : " + url);
    }

    /**
     * 加载轮播图的图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadImageInBanner(Context context, ImageView imageView, String url) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        // Banner images are only center-cropped here; the WithRect variants below add rounded
        // corners.
        requestOptions = requestOptions.placeholder(BANNER_PLACE_HOLDER).centerCrop();
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
        L.w(TAG, "load picture : " + url);
    }

    /**
     * 加载书单列表的图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadBookListHeader(Context context, ImageView imageView, String url) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(BOOK_LIST_HEADER_PLACE_HOLDER).centerCrop();
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
        L.w(TAG, "load picture : " + url);
    }

    /**
     * 加载轮播图的图片, 加圆角
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadImageInBannerWithRect(Context context, ImageView imageView, String url) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(BANNER_PLACE_HOLDER)
                .centerCrop()
                .transform(new GlideRectTransform(Render.getInstance().getCornerRadius()));
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
        L.w(TAG, "load picture : " + url);
    }

    /**
     * 加载轮播图的图片, 加大圆角
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadImageInBannerWithBigRect(Context context, ImageView imageView, String url) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(BANNER_PLACE_HOLDER)
                .centerCrop()
                .transform(new GlideRectTransform(Render.getInstance().getBigCornerRadius()));
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
        L.w(TAG, "load picture : " + url);
    }

    /**
     * 获得对应url的图片对象, 分享时调用
     *
     * @param context
     * @param url
     * @param simpleTarget
     */
    public static void loadShareImage(Context context, String url, CustomTarget simpleTarget) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(SMALL_PLACE_HOLDER)
                .centerCrop();
        // asBitmap makes Glide decode to a Bitmap and hand it to the target's callbacks, instead
        // of showing a Drawable in a view.
        Glide.with(context).asBitmap()
                .load(url)
                .apply(requestOptions).into(simpleTarget);
        L.w(TAG, "load picture : " + url);
    }

    /**
     * Like loadShareImage, but the decoded Bitmap is 120x120. override sets the target size and
     * centerCrop fills it, so a 400x200 image is scaled to 240x120 and its middle 120x120 is kept.
     */
    public static void loadShareThumb(Context context, String url, CustomTarget simpleTarget) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(SMALL_PLACE_HOLDER)
                .override(120, 120)
                .centerCrop();
        Glide.with(context).asBitmap()
                .load(url)
                .apply(requestOptions).into(simpleTarget);
        L.w(TAG, "load picture : " + url);
    }

    /**
     * 下载图片到本地, 分享给QQ时
     *
     * @param context
     * @param url
     */
    public static Observable<String> downloadImageForQQShare(Context context, String url) {
        // Returns null, not an empty Observable, so callers must check the result before
        // subscribing.
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return null;
        }

        // Observable.create defers the work until subscription, and an exception thrown by the
        // download or the copy is passed to onError.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // downloadOnly fetches the original source into Glide's cache. submit().get()
                // blocks this io thread until the File is ready, or throws if the download fails.
                File oldFile = Glide.with(context)
                        .downloadOnly()
                        .load(url)
                        .submit()
                        .get();
                String path = C.IMAGE_PATH_SHARE_QQ;
                String fileName = GLIDE_DOWNLOAD_IMAGE_FILE_PRE + System.currentTimeMillis() + ".jpg";
                FolderUtils.copy(oldFile.getAbsolutePath(), path, fileName);
                // Emits the folder constant and the file name joined as plain strings, with no
                // separator added between them.
                emitter.onNext(path + fileName);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 下载图片到本地, 分享本地图片时调用
     *
     * @param context
     * @param url
     */
    public static Observable<File> downloadImageToSdCard(Context context, String url) {
        // Like downloadImageForQQShare, this returns null for a destroyed Activity.
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return null;
        }
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                File oldFile = Glide.with(context)
                        .downloadOnly()
                        .load(url)
                        .submit()
                        .get();
                // Copies into the local share folder rather than the QQ one.
                String path = C.IMAGE_PATH_SHARE_LOCAL;
                String fileName = GLIDE_DOWNLOAD_IMAGE_FILE_PRE + System.currentTimeMillis() + ".jpg";
                FolderUtils.copy(oldFile.getAbsolutePath(), path, fileName);
                // Unlike the QQ variant, this emits a File built from folder and name, so File
                // adds the separator between them.
                emitter.onNext(new File(path, fileName));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
