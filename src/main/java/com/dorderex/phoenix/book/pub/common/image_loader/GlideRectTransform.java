/*
 * A Glide bitmap transformation that center-crops an image to the requested size and then redraws
 * it with rounded corners. transform hands the cropped bitmap to roundCrop. roundCrop takes a
 * same-size ARGB_8888 bitmap from Glide's pool, or creates one, and paints the source through a
 * BitmapShader into a rounded rectangle that covers the whole bitmap. Each instance has one
 * radius, set by its constructor.
 */
package com.dorderex.phoenix.book.pub.common.image_loader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.dorderex.phoenix.book.pub.global.Render;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * @descr: 居中裁剪后绘制圆角矩形
 */
public class GlideRectTransform extends BitmapTransformation {

	/**
	 * Corner radius in pixels of the cropped bitmap; for example, 10 on a 200x100 result rounds
	 * each corner with a 10 px arc.
	 */
	private float mRadius;// 圆角半径

	public GlideRectTransform() {
		mRadius = Render.getInstance().getCornerRadius();
	}

	/**
	 * The given radius replaces the Render default read on the line above.
	 */
	public GlideRectTransform(float radius) {
		mRadius = Render.getInstance().getCornerRadius();
		mRadius = radius;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
	}

	private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
		if (source == null)
			return null;

		// ARGB_8888 keeps an alpha channel, so pixels outside the rounded corners can stay
		// transparent.
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		// The rectangle matches the bitmap exactly, so the shader maps source pixels one to one
		// and CLAMP never has to extend an edge.
		RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
		canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
		return result;
	}

	/**
	 * The class name and radius are written to the digest, so the radius is part of the disk cache key.
	 * Transforms with different radii keep separate cached results.
	 */
	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update((getClass().getName() + mRadius).getBytes(Charset.forName("UTF-8")));
	}

}
