package com.dravebex.ctb.paintpanel.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.dravebex.ctb.paintpanel.plug.AbstractActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Static helpers for converting, scaling, combining and watermarking bitmaps. Methods that take a
 * Bitmap array recycle it, and some results are new bitmaps the caller must manage.
 */
public class ImageUtil {
	private static final String TAG = "ImageUtil.class";

	public static InputStream covertBitmapToStream(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG has no alpha channel, so transparent pixels do not survive this conversion.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	public static byte[] Bitmap2Bytes(Bitmap bm, Bitmap.CompressFormat format) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(format, 100, baos);
		return baos.toByteArray();
	}

	public static Bitmap Bytes2Bitmap(byte[] b) {
		// An empty array gives null. Data that cannot be decoded also yields null from
		// decodeByteArray.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	public static byte[] compressImage(Bitmap image, int kb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// The size is checked in whole KB by integer division, so 1,500 bytes counts as 1. Quality
		// goes 100, 100, 95, 90… until the output fits, or stops at 0 when even that does not fit.
		while (baos.toByteArray().length / 1024 > kb && options >= 0) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 5;
		}
		return baos.toByteArray();
	}

	public static Bitmap compressImage2(Bitmap image, int kb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// If the image already fits, the same instance is returned. Otherwise a newly decoded
		// bitmap is returned and the input is left unrecycled.
		if (baos.toByteArray().length / 1024 > kb) {
			while (baos.toByteArray().length / 1024 > kb && options >= 0) {
				baos.reset();
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 5;
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			image = BitmapFactory.decodeStream(isBm, null, null);
		}
		return image;
	}

	/**
	 * change the bitmap height and width (smaller one)
	 * 
	 * @param src
	 *            the bitmap that you want to zoom
	 * @param dstW
	 *            the width after zooming
	 * @param dstH
	 *            the height after zooming
	 * @return the Bitmap after zooming in
	 */
	public static Bitmap resize(Bitmap src, int dstW, int dstH) {
		Bitmap newb = null;
		if (src == null) {
			return newb;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] dst = calImgRz(w, h, dstW, dstH);
		newb = Bitmap.createScaledBitmap(src, dst[0], dst[1], true);
		return newb;
	}

	/**
	 * change the bitmap height and width(bigger one)
	 * 
	 * @param src
	 *            the bitmap that you want to zoom
	 * @param dstW
	 *            the width after zooming
	 * @param dstH
	 *            the height after zooming
	 * @return the Bitmap after zooming in
	 */
	public static Bitmap resizeBig(Bitmap src, int dstW, int dstH) {
		Bitmap newb = null;
		if (src == null) {
			return newb;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] dst = calImgBigRz(w, h, dstW, dstH);
		newb = Bitmap.createScaledBitmap(src, dst[0], dst[1], true);
		return newb;
	}

	/**
	 * calculate the image size after zooming according to the original bigger size
	 * 
	 * @param w
	 *            image original width
	 * @param h
	 *            image original height
	 * @param width
	 *            destination image's width
	 * @param height
	 *            destination image's height
	 * @return the destination image size
	 */
	public static int[] calImgRz(int w, int h, int width, int height) {
		int srcW, srcH;
		srcW = w;
		srcH = h;
		// Only the width decides here. A matching width returns the size unchanged even when h
		// exceeds height.
		if (srcW == width) {
			return new int[] { srcW, srcH };
		} else if (srcW < width) {
			// Upscales to the target width and ignores height, e.g. 200x100 into 400 wide gives
			// 400x200.
			srcH = width * h / w;
			srcW = width;
			return new int[] { srcW, srcH };
		}
		// Shrinks until both sides fit, keeping the aspect ratio with truncating integer math. For
		// 800x600 into 400x400: 533x400, then 400x300.
		while (srcH > height || srcW > width) {
			if (srcH > height) {
				srcW = srcW * height / srcH;
				srcH = height;
			}
			if (srcW > width) {
				srcH = srcH * width / srcW;
				srcW = width;
			}
		}
		return new int[] { srcW, srcH };
	}

	/**
	 * calculate the image size after zooming according to the original smaller size
	 * 
	 * @param w
	 *            image original width
	 * @param h
	 *            image original height
	 * @param width
	 *            destination image's width
	 * @param height
	 *            destination image's height
	 * @return the destination image size
	 */
	public static int[] calImgBigRz(int w, int h, int width, int height) {
		int srcW, srcH;
		srcW = w;
		srcH = h;
		// Grows until both sides reach their targets, so the result covers the target box. For
		// 100x50 into 200x200: 400x200.
		while (srcH < height || srcW < width) {
			if (srcH < height) {
				srcW = Math.round(srcW * ((float) height / srcH));
				srcH = height;
			}
			if (srcW < width) {
				srcH = Math.round(srcH * ((float) width / srcW));
				srcW = width;
			}
		}
		return new int[] { srcW, srcH };
	}

	/**
	 * combination pictures vertical NOTE: all pics should have the same width, separated by lineHeight
	 * 
	 * @return the combined bitmap
	 */
	public static Bitmap combImageVertl(Bitmap[] parts, int lineHeight) {
		Bitmap result = null;
		if (parts == null || parts.length < 1 || lineHeight < 0) {
			return null;
		}

		try {

			// caculate the canvas size
			int bitMapCount = parts.length;
			// Canvas width comes from parts[0] only, so wider parts are clipped.
			int wCanvas = parts[0].getWidth();
			int hCanvas = 0;

			for (int i = 0; i < bitMapCount; ++i) {
				// Heights 100 and 200 with lineHeight 10 give 310, with the gap only between
				// parts.
				hCanvas += parts[i].getHeight();
				if (i < bitMapCount - 1) {
					hCanvas += lineHeight;
				}
			}

			result = Bitmap.createBitmap(wCanvas, hCanvas, Bitmap.Config.ARGB_8888);

			// set up the canvas
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			Paint paintLine = new Paint();
			paintLine.setAlpha(64);

			// appearances line
			Bitmap lineBitmap = null;
			if (lineHeight > 0) {
				lineBitmap = Bitmap.createBitmap(wCanvas, lineHeight, Bitmap.Config.ARGB_8888);
			}

			int yPos = 0;
			for (int i = 0; i < bitMapCount; ++i) {
				canvas.drawBitmap(parts[i], 0, yPos, paint);
				if (i != bitMapCount - 1 && lineHeight > 0) {
					canvas.drawBitmap(lineBitmap, 0, parts[i].getHeight() + yPos, paintLine);
				}
				yPos += parts[i].getHeight() + lineHeight;
			}
		} finally {
			// recycle the source bitmaps
			for (Bitmap part : parts) {
				if (part != null) {
					part.recycle();
				}
			}
		}

		return result;
	}
	
	public static Bitmap combImageHrz(Bitmap[] parts, int lineWidth) {
		Bitmap result = null;
		if (parts == null || parts.length < 1 || lineWidth < 0) {
			return null;
		}

		try {

			// caculate the canvas size
			int bitMapCount = parts.length;
			int lineCount = parts.length - 1;
			int wCanvas = 0;
			// Canvas height comes from parts[0] only.
			int hCanvas = parts[0].getHeight();

			// Gaps come only between parts. Widths 100 and 150 with lineWidth 4 give 254.
			wCanvas = lineWidth * lineCount;
			for (int j = 0; j < bitMapCount; j++) {
				wCanvas += parts[j].getWidth();
			}

			result = Bitmap.createBitmap(wCanvas, hCanvas, Bitmap.Config.ARGB_8888);

			// set up the canvas
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			Paint paintLine = new Paint();
			paintLine.setAlpha(64);

			// appearances line
			Bitmap lineBitmap = null;
			if (lineWidth > 0) {
				lineBitmap = Bitmap.createBitmap(lineWidth, hCanvas, Bitmap.Config.ARGB_8888);
			}

			int xPos = 0;
			for (int i = 0; i < bitMapCount; ++i) {
				canvas.drawBitmap(parts[i], xPos, 0, paint);
				xPos += parts[i].getWidth() + lineWidth;
				if (i != bitMapCount - 1 && lineWidth > 0) {
					canvas.drawBitmap(lineBitmap, xPos - lineWidth, 0, paintLine);
				}
			}
		} finally {
			// recycle the source bitmaps
			for (Bitmap part : parts) {
				if (part != null) {
					part.recycle();
				}
			}
		}

		return result;
	}

	/**
	 * init the background image
	 * 
	 * @return the blank Bitmap
	 */
	public static Bitmap createBlankBitmap(int w, int h) {
		// set up the canvas
		Paint paintLine = new Paint();
		paintLine.setAlpha(64);

		Bitmap blankBitmap = null;
		// A new ARGB_8888 bitmap starts fully transparent.
		blankBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(blankBitmap);
		canvas.drawBitmap(blankBitmap, 0, 0, paintLine);

		return blankBitmap;
	}

	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass. It fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = calculateScaledPuzzleSize(options, reqWidth, reqHeight);
		// Must be reset, or the second decode would again return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}

	public static Bitmap decodeMaxBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = calculateScaledMaxSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}

	/**
	 * calculate the image scaled size NOTE: the ratio is as small as possible if the src is bigger than dest
	 */
	public static int calculateScaledPuzzleSize(BitmapFactory.Options options, long targetWidth, long targetHeight) {
		int imageScaleRatio = 1;
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;

		Log.i(TAG, "src 宽高：" + width + "*" + height);
		Log.i(TAG, "dest 宽高：" + targetWidth + "*" + targetHeight);
		if (height > targetHeight || width > targetWidth) {

			// For 4000x3000 into 1000x1000 the ratios are 3 and 4, and the smaller, 3, is kept.
			// The decoder treats inSampleSize as a power of two, rounding down, and treats values
			// below 1 as 1.
			int heightRatio = Math.round((float) height / (float) targetHeight);
			int widthRatio = Math.round((float) width / (float) targetWidth);

			// as small as possible
			imageScaleRatio = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return imageScaleRatio;
	}

	/**
	 * calculate the image scaled size NOTE: the ratio is as large as possible if the src is bigger than dest
	 */
	private static int calculateScaledMaxSize(BitmapFactory.Options options, long targetWidth, long targetHeight) {
		int imageScaleRatio = 1;
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;

		Log.i(TAG, "src 宽高：" + width + "*" + height);
		Log.i(TAG, "dest 宽高：" + targetWidth + "*" + targetHeight);
		if (height > targetHeight || width > targetWidth) {

			int heightRatio = Math.round((float) height / (float) targetHeight);
			int widthRatio = Math.round((float) width / (float) targetWidth);

			// as large as possible
			imageScaleRatio = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		return imageScaleRatio;
	}

	public static Bitmap decodeBitmapFromResource(Resources res, int resId, long targetWidth, long targetHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateScaledPuzzleSize(options, targetWidth, targetHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * watermark the bitmap ( Screenshots )
	 * 
	 * @param src
	 *            source of bitmap
	 * @param watermark
	 *            watermark of bitmap
	 * @param title
	 *            watermark of message
	 * @return new combined bitmap
	 */
	public static Bitmap watermarkBitmap(Bitmap src, Bitmap watermark, String title, Integer txtSize, Context context) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int ww = 0;
		int wh = 0;

		// create the new blank bitmap
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newb);
		// The logo and text are drawn onto this copy, so src itself is not changed.
		cv.drawBitmap(src, 0, 0, null); // draw a canvas of source bitmap
		/**
		 * logo
		 */
		Paint paint = new Paint();
		// insert logo
		if (watermark != null) {
			ww = watermark.getWidth();
			wh = watermark.getHeight();
			paint.setAlpha(50);
			// The offset is +5, so the logo sits 5 px past the right and bottom edges and that
			// strip is clipped.
			cv.drawBitmap(watermark, w - ww + 5, h - wh + 5, paint);// 在src的右下角画入水印
		}
		// insert message
		if (title != null) {
			// Create the text view
			Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/digitalfont.ttf");// 字体库在assets/fonts文件夹下
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.WHITE);// 采用的颜色
			textPaint.setTypeface(font);// 设置字体
			// Default size is a sixteenth of the width, e.g. 45 px for a 720 px image.
			textPaint.setTextSize(txtSize == null ? w / 16 : txtSize);// 字体大小
			// This translates cv and leaves it translated, so the logo must be drawn before this
			// call.
			randomLayout(title, cv, textPaint, w, h);// 使用StaticLayout，解析多行文本并根据类型进行位置分布

		}

		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		// Store
		cv.restore();// 存储
		return newb;
	}

	public static void randomLayout(String title, Canvas cv, TextPaint textPaint, int w, int h) {
		StaticLayout layout;
		Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
		float spacingmult = 1.0f;
		float spacingadd = 0.0f;
		// 随机数
		int randNum = RandomUtil.randomMinMax(1, 4);
		// Titles over 26 characters always use case 1, the full-width centered layout. Only short
		// titles get one of the narrow two-text-size-wide columns.
		if (title.length() > 26) {
			randNum = 1;
		}
		Log.i(TAG, "随机数字大小为：" + randNum);
		switch (randNum) {
		case 1:
			cv.translate(w / 12, h / 12);

			layout = new StaticLayout(title, textPaint, w - w / 6, Layout.Alignment.ALIGN_CENTER, spacingmult, spacingadd, true);
			layout.draw(cv);// 把该对象画在画布上
			break;
		case 2:
			// Starts four text sizes from the right edge in a column two text sizes wide.
			cv.translate(w - textPaint.getTextSize() * 4, h / 12);
			layout = new StaticLayout(title, textPaint, Float.valueOf(textPaint.getTextSize() * 2).intValue(), align, spacingmult, spacingadd, true);
			layout.draw(cv);// 把该对象画在画布上
			break;
		case 3:
			// Places the text two text sizes above the bottom edge.
			cv.translate(w / 12, h - Float.valueOf(textPaint.getTextSize()).intValue() * 2);
			layout = new StaticLayout(title, textPaint, w - w / 6, Layout.Alignment.ALIGN_CENTER, spacingmult, spacingadd, true);
			layout.draw(cv);// 把该对象画在画布上
			break;
		case 4:
			cv.translate(w / 12, h / 12);
			layout = new StaticLayout(title, textPaint, Float.valueOf(textPaint.getTextSize() * 2).intValue(), align, spacingmult, spacingadd, true);
			layout.draw(cv);// 把该对象画在画布上
			break;
		// Unreachable with randomMinMax(1, 4), which returns 1 to 4.
		default:
			cv.translate(w / 12, h / 12);
			layout = new StaticLayout(title, textPaint, w - w / 6, align, spacingmult, spacingadd, true);
			layout.draw(cv);// 把该对象画在画布上
			break;
		}

	}

	public static Bitmap covertViewToBitmap(View v) {
		int width = v.getWidth();
		int height = v.getHeight();

		// RGB_565 has no alpha, so transparent areas of the view come out black. A view that has
		// not been laid out has zero size, and createBitmap then throws.
		Bitmap viewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(viewBitmap);
		// Re-lays out the view at its current bounds before drawing.
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		v.draw(c);
		return viewBitmap;
	}

	public static Bitmap watermarkLogo(Bitmap src, Bitmap watermark, String title, Integer txtSize) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int ww = 0;
		int wh = 0;

		// create the new blank bitmap
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(src, 0, 0, null); // draw a canvas of source bitmap
		/**
		 * logo
		 */
		Paint paint = new Paint();
		// insert logo
		if (watermark != null) {
			ww = watermark.getWidth();
			wh = watermark.getHeight();
			paint.setAlpha(50);
			// Logo offsets scale with AbstractActivity.density, so they stay the same on screens
			// of differing density.
			cv.drawBitmap(watermark, w - ww+8*AbstractActivity.density, h - wh-4*AbstractActivity.density, paint);// 在src的右下角画入水印
		}
		// insert message
		if (title != null) {
			// Create the text view
			Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.WHITE);// 采用的颜色
			textPaint.setTypeface(font);// 设置字体
			textPaint.setAlpha(200);
			// Default size is 1/35 of the width, e.g. about 30 px for 1080 px.
			textPaint.setTextSize(txtSize == null ? w / 35 : txtSize);// 字体大小
			
			Log.d(TAG,"txtSize:"+textPaint.getTextSize());

			StaticLayout layout;
			Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
			float spacingmult = 1.0f;
			float spacingadd = 0.0f;
			layout = new StaticLayout(title, textPaint, w, align, spacingmult, spacingadd, true);

			// The text baseline area starts 2.5 text sizes above the bottom. The layout is as wide
			// as the image, so it is centered on a box shifted right by w/3 + 14dp.
			cv.translate(w / 3+14*AbstractActivity.density, h - Float.valueOf(textPaint.getTextSize()*2.5f).intValue());
			layout.draw(cv);// 把该对象画在画布上


		}

		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		// Store
		cv.restore();// 存储
		return newb;
	}
}
