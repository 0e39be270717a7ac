/*
 * Glide transformation that turns a bitmap into a circle with an optional border. equals, hashCode
 * and the disk cache key all include the border colour and stroke width, so Glide keeps
 * differently styled results apart.
 */
package com.dorderex.phoenix.book.pub.common.image_loader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * @descr: 裁出居中的正方形后绘制成圆形, 可加一圈边框
 */
public class GlideCircleTransform extends BitmapTransformation {

	/**
	 * Shared by the cache key and hashCode.
	 */
	private static final String ID = "com.dorderex.phoenix.book.pub.common.image_loader.GlideCircleTransform";

	private int mCircleColor;// 边框颜色
	private int mStrokeWidth;// 边框宽度, px; 0 为无边框

	public void setCircleColor(int circleColor) {
		mCircleColor = circleColor;
	}

	public void setStrokeWidth(int strokeWidth) {
		mStrokeWidth = strokeWidth;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		// The output side is the shorter source edge, not outWidth or outHeight. For example,
		// 300x200 gives size 200, x 50 and y 0.
		int size = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;

		// Reuses a pooled bitmap when one is available, otherwise allocates a new one.
		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		if (x != 0 || y != 0) {
			Matrix matrix = new Matrix();
			// Shifts the shader so the corner of the centred square lines up with the canvas
			// origin.
			matrix.setTranslate(-x, -y);
			shader.setLocalMatrix(matrix);
		}
		paint.setShader(shader);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);

		if (mStrokeWidth > 0) {
			Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
			border.setStyle(Paint.Style.STROKE);
			border.setColor(mCircleColor);
			border.setStrokeWidth(mStrokeWidth);
			// The stroke is centred on the path, so the radius is pulled in by half the width to
			// keep it inside the bitmap. For example, size 200 with stroke 4 gives radius 98.
			canvas.drawCircle(r, r, r - mStrokeWidth / 2f, border);
		}
		return result;
	}

	/**
	 * 边框颜色和宽度都写入缓存键, 不同边框的结果不会混用
	 */
	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update((ID + mCircleColor + "_" + mStrokeWidth).getBytes());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GlideCircleTransform && ((GlideCircleTransform) o).mCircleColor == mCircleColor
				&& ((GlideCircleTransform) o).mStrokeWidth == mStrokeWidth;
	}

	@Override
	public int hashCode() {
		// Combines the same fields that equals compares, so equal transforms hash alike.
		return ID.hashCode() + 31 * mCircleColor + mStrokeWidth;
	}
}
