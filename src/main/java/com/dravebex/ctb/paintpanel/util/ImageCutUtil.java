/*
 * Resizes a bitmap to a requested size, slices it into full-width horizontal strips, and passes
 * the strips to ImageUtil.combImageVertl with a separator height to join them again. cutImage
 * separately crops an oversized bitmap around its centre to the loading area set in
 * AbstractActivity. Slicing runs cut → init → buildDynamicPuzzleGrid. It keeps sizes in static
 * fields and strips in instance fields of the single shared instance, so each cut overwrites what
 * the previous call left there.
 */
package com.dravebex.ctb.paintpanel.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dravebex.ctb.paintpanel.constant.ImageConst;
import com.dravebex.ctb.paintpanel.plug.AbstractActivity;

public class ImageCutUtil {

	/**
	 * Static, so these sizes are shared by every user of the class and hold whatever the latest
	 * slicing computed.
	 */
	protected static int puzzleXDimension;
	protected static int puzzleYDimension;
	protected static int puzzlePieceHeight;
	protected static int puzzlePieceWidth;
	protected static int puzzleGridX;
	protected static int puzzleGridY;
	private Bitmap puzzleResult;
	private Bitmap[] puzzlePiecesArray;
	private int[][] puzzlePieceTargetPositions;
	private boolean[] pieceLocked;
	
	/**
	 * Default strip count, used whenever a caller passes a row below 1.
	 */
	private static final int rowCount = 3; // 拼接次数(竖向)
	private static final int cutHeight = 15; //裁剪中间黑线高度
	/**
	 * Fixed start and length of the byte range that decodePuzzleBitmapFromData hands to
	 * BitmapFactory.decodeByteArray in both of its decode passes.
	 */
	private static final int offset = 0;
	private static final int length = 1024;
	
	public static ImageCutUtil instance=null;

	/**
	 * Lazily creates the one shared instance; synchronized so two concurrent first calls cannot
	 * each create one.
	 */
	public synchronized static ImageCutUtil getInstance() {
		if (instance == null) {
			instance = new ImageCutUtil();
		}

		return instance;
	}
	
	/**
	 * 方式削图片，使之符合高宽要求
	 * @param src
	 * @param w
	 * @param h
	 * @return Bitmap
	 */
	public Bitmap cut(Bitmap src, int w, int h) {		
		// A row of 0 and a cutH of 0 fall back further down to rowCount (3) and cutHeight (15).
		return cut(src, w, h, 0, 0);
	}	
	
	
	/**
	 * 
	 * @param src
	 * @param w
	 * @param h
	 * @param row 拼接次数(竖向)
	 * @param cutH 裁剪中间黑线高度
	 * @return Bitmap
	 */
	public Bitmap cut(Bitmap src, int w, int h, int row, int cutH) {
		if(src!=null){
			init(src, w, h, row);
			// Any cutH below 1, including the 0 passed by the three-argument cut, becomes the
			// default 15.
			int _cutH = cutH<1 ? cutHeight : cutH;
			return ImageUtil.combImageVertl(puzzlePiecesArray,_cutH);
		}
		return src;
	}
	/**
	 * 缩放图片并按行切分
	 * @param src
	 * @param w
	 * @param h
	 * @param row
	 * @return void
	 */
	private void init(Bitmap src, int w, int h, int row){		
		// The resized bitmap's real width and height, not w and h, drive the strip sizes below.
		Bitmap puzzleDecode = ImageUtil.resize(src, w, h);
		puzzleResult = puzzleDecode;
		puzzleXDimension = puzzleDecode.getWidth();
		puzzleYDimension = puzzleDecode.getHeight();
		row = row < 1 ? rowCount : row;
		buildDynamicPuzzleGrid(row);
	}

	/**
	 * @param res
	 * @param resId
	 * @param disWidth
	 * @param disHeight
	 * @param row
	 */
	private void loadPuzzleResources(Resources res, int resId, long disWidth, long disHeight, int row) {
		Bitmap puzzleDecode = decodePuzzleBitmapFromResource(res, resId, disWidth, disHeight);
		puzzleResult = puzzleDecode;
		puzzleXDimension = puzzleDecode.getWidth();
		puzzleYDimension = puzzleDecode.getHeight();
		row = row < 1 ? rowCount : row;
		buildDynamicPuzzleGrid(row);
	}

	/**
	 * @param data
	 * @param disWidth
	 * @param disHeight
	 * @param row
	 */
	private void loadPuzzleData(byte[] data, long disWidth, long disHeight, int row) {
		Bitmap puzzleDecode = decodePuzzleBitmapFromData(data, disWidth, disHeight);
		puzzleResult = puzzleDecode;
		puzzleXDimension = puzzleDecode.getWidth();
		puzzleYDimension = puzzleDecode.getHeight();
		row = row < 1 ? rowCount : row;
		buildDynamicPuzzleGrid(row);
	}

	private static Bitmap decodePuzzleBitmapFromResource(Resources res, int resId, long disWidth, long disHeight) {
		// 先只读出图片尺寸，再计算sampleSize
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass fills only outWidth and outHeight in options,
		// which calculateScaledPuzzleSize reads to pick the sample size.
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = ImageUtil.calculateScaledPuzzleSize(options, disWidth, disHeight);

		// Must be cleared before the second pass, or that pass would again return no pixels.
		options.inJustDecodeBounds = false;
		
		return BitmapFactory.decodeResource(res, resId, options);
	}
	
	/**
	 * @param data
	 * @param disWidth
	 * @param disHeight
	 * @return
	 */
	private static Bitmap decodePuzzleBitmapFromData(byte[] data, long disWidth, long disHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		// Same two-pass decode as the resource variant: bounds first, then pixels with the
		// computed inSampleSize.
		BitmapFactory.decodeByteArray(data, offset, length, options);
		options.inSampleSize = ImageUtil.calculateScaledPuzzleSize(options, disWidth, disHeight);
		options.inJustDecodeBounds = false;
		
		return BitmapFactory.decodeByteArray(data, offset, length, options);

	}

	/**
	 * 按行把图片切成整宽的若干块
	 * @param rowCount 行数
	 */
	private void buildDynamicPuzzleGrid(int rowCount) {
		//Height will be based on how many rowCount this image will be 3 rowCount at the moment 		
		puzzlePieceHeight = puzzleYDimension / rowCount;

		// Strips span the full width, so puzzleGridX is always 1 and counter numbers the strips
		// from top to bottom.
		puzzlePieceWidth = puzzleXDimension;
		
		puzzleGridX = puzzleXDimension / puzzlePieceWidth;
		// Integer division: a height of 301 with 3 rows gives strips of 100 and puzzleGridY 3,
		// dropping the last pixel row, while a height of 5 with 3 rows gives strips of 1 and
		// puzzleGridY 5, more strips than asked.
		puzzleGridY = puzzleYDimension / puzzlePieceHeight;

		puzzlePieceTargetPositions = new int[puzzleGridX][puzzleGridY];
		puzzlePiecesArray = new Bitmap[puzzleGridX * puzzleGridY];
		pieceLocked = new boolean[puzzleGridX * puzzleGridY];
		
		for (int w = 0, counter = 0; w < puzzleGridX; w++) {
			for (int h = 0; h < puzzleGridY; h++) {
				puzzlePiecesArray[counter] = Bitmap.createBitmap(puzzleResult, w * puzzlePieceWidth, h
						* puzzlePieceHeight, puzzlePieceWidth, puzzlePieceHeight);
				pieceLocked[counter] = false;
				puzzlePieceTargetPositions[w][h] = counter;
				counter++;
			}
		}
	}

	/**
	 * 图片高于加载区域时居中截取
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap cutImage(Bitmap bitmap) {
		
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();
		int w1 = bitmap.getWidth();
		// Only bitmaps taller than the loading height are cropped; shorter ones come back
		// unchanged.
		if (h > AbstractActivity.loadImageHeightPixels) {
			// The top offset centres a window of loadImageHeightPixels: a height of 1000 against
			// 800 gives y = 100.
			int y = (h - AbstractActivity.loadImageHeightPixels) / 2;
			int x = 0;
			// The crop height comes from density times IMG_LOAD_HEIGHT_DPI, not from the
			// loadImageHeightPixels used for the offset.
			int cropHeight = Float.valueOf(AbstractActivity.density * ImageConst.IMG_LOAD_HEIGHT_DPI).intValue();
			// Width is narrowed and centred only when it also exceeds the loading width; otherwise
			// x stays 0 and the full width is kept.
			if (w > AbstractActivity.loadImageWidthPixels) {
				x = (w1 - AbstractActivity.loadImageWidthPixels) / 2;
				w = AbstractActivity.loadImageWidthPixels;
			}

			bitmap = Bitmap.createBitmap(bitmap, x, y, w, cropHeight);
		}
		return bitmap;
	}

}
