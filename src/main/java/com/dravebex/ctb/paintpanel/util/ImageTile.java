/*
 * Scatters copies of a tile image over a background. tileImage shrinks the tile with calTileImage
 * to fit one cell of a row-by-col grid. makeXY then gives each cell one position and a random
 * rotation, either at the cell's corner or at a random spot that avoids earlier tiles, and keeps
 * only the cells of the chosen region. writeCanvas draws the rotated copies onto a new bitmap over
 * the background.
 */
package com.dravebex.ctb.paintpanel.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dravebex.ctb.paintpanel.common.PointXY;

import java.util.ArrayList;
import java.util.List;

public class ImageTile {

	/*
	 * 0.随机， 1.矩阵
	 */
	
	public static final int MODE_RANDOM=0;
	public static final int MODE_GRID=1;
	
	/**
	 * POS_ values choose which subset of the generated cells makeXY returns; POS_ALL, or any value
	 * not listed, keeps every cell.
	 */
	public static final int POS_ALL=0;
	public static final int POS_LEFT=1;
	public static final int POS_RIGHT=2;
	public static final int POS_TOP=3;
	public static final int POS_BOTTOM=4;
	public static final int POS_CENTER=5;
	/**
	 * tileImage:(给图片贴马赛克). <br/>
	 * 
	 * @param srcImg 背景图
	 * @param tileImg 用于填充覆盖的图
	 * @param margin 间距
	 * @param row 行
	 * @param col 列
	 * @param mode 模式 0-随机 1-按矩阵
	 * @param pos 位置
	 * @return
	 */
	public static Bitmap tileImage(Bitmap srcImg, Bitmap tileImg, int margin, int row, int col, int mode,int pos) {
		if (srcImg == null) {
			return null;
		}
		if (tileImg == null) {
			return srcImg;
		}
		// 源图片的高度和宽度
		int w = srcImg.getWidth();
		int h = srcImg.getHeight();
		int w1 = tileImg.getWidth();
		int h1 = tileImg.getHeight();

		// 调整素材尺寸
		Bitmap bitmap = calTileImage(tileImg, w, h, margin, row, col);
		// The fitted tile's sizes replace the original's, since positions and overlap bounds must
		// match what is actually drawn.
		w1 = bitmap.getWidth();
		h1 = bitmap.getHeight();
		List<PointXY> points = makeXY(w1, h1, w, h, margin, row, col, mode,pos);
		return writeCanvas(srcImg, bitmap, points);
	}

	/**
	 * writeCanvas:(使用Canves绘图，并混投). <br/>
	 * 
	 * @param srcImg
	 * @param tileImg
	 * @param points
	 * @return Bitmap
	 */
	private static Bitmap writeCanvas(Bitmap srcImg, Bitmap tileImg, List<PointXY> points) {

		if (srcImg == null || tileImg == null) {
			return srcImg;
		}
		int width = srcImg.getWidth();
		int height = srcImg.getHeight();
		Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas canvas = new Canvas(newb);
		canvas.drawBitmap(srcImg, 0, 0, null);// 在 0，0坐标开始画入src

		for (PointXY point : points) {
			Matrix matrix = new Matrix();
			matrix.postRotate(point.rotate);
			// Each point gets its own rotated copy whose bounds grow at angles that are not right
			// angles; it is drawn with its top-left corner at the point, so it may spill past its
			// cell.
			Bitmap dstbmp = Bitmap.createBitmap(tileImg, 0, 0, tileImg.getWidth(), tileImg.getHeight(), matrix, true);
			canvas.drawBitmap(dstbmp, point.x, point.y, null);// 在指定位置画入tile
		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		tileImg.recycle();
		return newb;

	}

	/**
	 * 对比背景大小，如果素材图片比指定背景图要大，就调整大小，最大不超过背景图的1/col 1/row
	 * 
	 * @param bitmap
	 * @param w
	 * @param h
	 * @param margin
	 * @param row
	 * @param col
	 * @return
	 */
	private static Bitmap calTileImage(Bitmap bitmap, int w, int h, int margin, int row, int col) {
		Bitmap res = null;
		// Cell size after margins: width 1000, 4 columns, margin 20 gives (1000 - 100) / 4 = 225,
		// and height 600, 3 rows gives (600 - 80) / 3 = 173.
		int w1 = (w - (col + 1) * margin) / col;
		int h1 = (h - (row + 1) * margin) / row;
		int w2 = bitmap.getWidth();
		int h2 = bitmap.getHeight();

		if (w2 > w1 || h2 > h1) {
			// Fits height first, then width, keeping the aspect ratio: a 300 by 200 tile in a 225
			// by 173 cell becomes 259 by 173, then 225 by 150.
			if (h2 > h1) {
				w2 = (h1 * w2) / h2;
				h2 = h1;
			}
			if (w2 > w1) {
				h2 = (w1 * h2) / w2;
				w2 = w1;
			}
			res = ImageUtil.resize(bitmap, w2, h2);
		} else {
			// A copy, as writeCanvas recycles the tile it draws and this one is the caller's.
			res = bitmap.copy(bitmap.getConfig(), false);
		}
		return res;
	}

	/**
	 * makeXY:(生成需要写入多个tile的位置). <br/>
	 * @param w1 源素材图的宽
	 * @param h1 源素材图的高
	 * @param w 背景图的宽
	 * @param h 背景图的高
	 * @param row 行
	 * @param col 列
	 * @return
	 */
	private static List<PointXY> makeXY(int w1, int h1, int w, int h, int margin, int row, int col, int mode, int pos) {
		List<PointXY> list = new ArrayList<PointXY>();//所有点
		List<PointXY> l = new ArrayList<PointXY>();//左
		List<PointXY> r = new ArrayList<PointXY>();//右
		List<PointXY> t = new ArrayList<PointXY>();//上(头)
		List<PointXY> b = new ArrayList<PointXY>();//下(尾)
		List<PointXY> c = new ArrayList<PointXY>();//中间
		// f sets the half-size of the centre block. A 3 by 3 grid gives midx = midy = 1, f = 1 and
		// only cell (1,1). An 8 by 8 grid gives midx = 4, f = 2 and rows and columns 3 to 5.
		int midy = row / 2;
		int midx = col / 2;
		int f = 1;
		if(midx >= 3 && midy >= 3){//行列都较多时扩大中间范围
			f = midx / 2 ;
		}
		
		for (int i = 0; i < row; i++) {
			// hb is the top of row i's band, and he is the last top that keeps a tile of height h1
			// inside it: h 600, 3 rows and h1 150 give hb 200 and he 250 for row 1.
			int hb = Float.valueOf(Float.valueOf(h).floatValue() / Float.valueOf(row).floatValue() * i).intValue();//h的分段
			int he = Float.valueOf(Float.valueOf(h).floatValue() / Float.valueOf(row).floatValue()).intValue() + hb - h1;//h的分段
			for (int j = 0; j < col; j++) {
				boolean flg = true;
				PointXY point = new PointXY();
				while (flg) {
					
					if(MODE_GRID == mode){
						// Grid positions sit at each cell's top-left corner and are accepted
						// without an overlap check.
						point.x = Float.valueOf(Float.valueOf(w).floatValue() / Float.valueOf(col).floatValue() * j).intValue();
						point.y = hb;						
					}else{//模式为0则是随机模式					
						//点范围
						int rb = 0;
						int re = w;
						int hb1 = hb;
						int he1 = he;
						
						// f is at least 1 here, so POS_CENTER swaps the row band for a window f
						// tile sizes either side of the image centre.
						if(POS_CENTER == pos && f > 0){
							rb =  w/2 - f*w1;
							re =  w/2 + f*w1;
							hb1 =  h/2 - f*h1;
							he1 =  h/2 + f*h1;
						}

						point.x = RandomUtil.randomMinMax(rb, re);
						point.y = RandomUtil.randomMinMax(hb1, he1);
					}
					
					point.xBan = point.x + w1;
					point.yBan = point.y + h1;
					point.rotate = RandomUtil.randomMinMax(-180, 180);
					// A random point is redrawn until its top-left corner lies outside every tile
					// already placed.
					if (isInBan(list, point) == false && mode == MODE_RANDOM) {
						list.add(point);
						//边
						if(i<=0){
							t.add(point);
						}
						if(i>=row-1){
							b.add(point);
						}
						if(j<=0){
							l.add(point);
						}
						if(j>=col-1){
							r.add(point);
						}
						// A cell counts as centre when its row and column both lie strictly within
						// f of the middle indices; with a single row or column, midy or midx is 0
						// and no cell qualifies.
						if(midx > 0 && midy > 0){//中间点
							if(i > (midy-f) && i < (midy+f)){
								if(j > (midx-f) && j < (midx+f)){
									c.add(point);
								}								
							}							
						}
						

						flg = false;
					}else if(MODE_GRID == mode){//矩阵排布不需要判断了						
						list.add(point);
						//边
						if(i<=0){
							t.add(point);
						}
						if(i>=row-1){
							b.add(point);
						}
						if(j<=0){
							l.add(point);
						}
						if(j>=col-1){
							r.add(point);
						}						
						if(midx > 0 && midy > 0){//中间点
							if(i > (midy-f) && i < (midy+f)){
								if(j > (midx-f) && j < (midx+f)){
									c.add(point);
								}								
							}							
						}
						
						flg = false;
					}
				}
			}
		}
		List<PointXY> tmp = list;
		if(POS_LEFT == pos){
			tmp = l;
		}else if(POS_RIGHT == pos){
			tmp = r;
		}else if(POS_TOP == pos){
			tmp = t;
		}else if(POS_BOTTOM == pos){
			tmp = b;
		}else if(POS_CENTER == pos){
			tmp = c;
		}
		
		return tmp;
	}

	

	private static boolean isInBan(List<PointXY> points, PointXY p) {
		for (PointXY point : points) {
			// Strict comparisons mean a corner on an existing tile's edge is not inside, and only
			// the new point's top-left corner is tested, not its whole area.
			if (point.x < p.x && p.x < point.xBan) {
				if (point.y < p.y && p.y < point.yBan) {
					return true;
				}
			}
		}
		return false;
	}

}
