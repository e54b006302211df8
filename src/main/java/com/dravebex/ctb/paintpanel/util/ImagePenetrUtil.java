/*
 * Builds a strip of header, body and footer bitmaps placed side by side at the source's height.
 * penetrate scales header and footer with zoomImageSize and shrinks the source to the remaining
 * width with zipImageWidth. It then splits the source into two strips through the shared
 * ImageCutUtil instance and joins the three parts with ImageUtil.combImageHrz.
 */
package com.dravebex.ctb.paintpanel.util;

import android.graphics.Bitmap;

import com.dravebex.ctb.paintpanel.biz.dtos.ZipHold;

public class ImagePenetrUtil {
	
	private  static final int minWidth = 80;
	
	/**
	 * 补图片
	 * @param header
	 * @param footer
	 * @param src
	 * @return Bitmap
	 */
	public static Bitmap penetrate(Bitmap header, Bitmap footer, Bitmap src) {
		int srcH = src.getHeight();
		int srcW = src.getWidth();
		
		Bitmap headerMod, footerMod, centerMod;
		//截取图片
		Bitmap[] srcMod = zoomImageSize(new Bitmap[]{header, footer}, srcH);
		headerMod = srcMod[0];
		footerMod = srcMod[1];
		
		// Width left for the middle: a 1000-wide source with two 80-wide ends leaves 840.
		int srcToW = srcW - headerMod.getWidth() - footerMod.getWidth();
		//调整原图尺寸
		src = zipImageWidth(src, srcToW);			
				
		// Resizes the body to srcToW by srcH and cuts it into two strips, passing 28 as the
		// separator value.
		centerMod = ImageCutUtil.getInstance().cut(src, srcToW, srcH, 2, 28);				
		return ImageUtil.combImageHrz(new Bitmap[]{headerMod, centerMod, footerMod}, 1);
	}
	/**
	 * 调整图片尺寸
	 * @param src
	 * @param desH
	 * @return Bitmap[]
	 */
	private static Bitmap[] zoomImageSize(Bitmap[] src, int desH) {
		int srcH = src[0].getHeight();
		int srcW = src[0].getWidth();
		// The scale is computed from the header (src[0]) alone and is applied to the footer as
		// well.
		ZipHold zipHold = zoomCal(srcW, srcH, desH);
		int len = src.length;
		Bitmap[] srcMod = new Bitmap[src.length];
		for(int i=0; i<len; i++){						
			Float h = zipHold.scale * Float.valueOf(src[i].getHeight());
			Float w = zipHold.scale * Float.valueOf(src[i].getWidth());
			Bitmap zoomImage = Bitmap.createScaledBitmap(src[i], w.intValue(), h.intValue(), true);
			
			if("W".equals(zipHold.type)){//最小宽度固定，高度下变					
					if(zipHold.sizeH < desH){//调整图片位置					
						// Pads above and below with equal blank strips: desH 100 and sizeH 40 give
						// strips of 30 each. An odd difference loses a row, since sizeH 41 gives
						// 29 + 41 + 29 = 99.
						Bitmap bit = ImageUtil.createBlankBitmap(zipHold.sizeW, (desH - zipHold.sizeH)/2);												
						srcMod[i] = ImageUtil.combImageVertl(new Bitmap[]{bit, zoomImage, bit}, 1);
					}else{
						srcMod[i] = zoomImage;
					}				
			}else{
				srcMod[i] = zoomImage;
			}
		}
		
		return srcMod;
	}
	/**
	 * 等高压缩
	 * @param w
	 * @param h
	 * @param desH
	 * @return
	 */
	private static ZipHold zoomCal(int w, int h, int desH){
		ZipHold zipHold = new ZipHold();
		//等比例压缩 宽度
		Float wzoom = Float.valueOf(w) * Float.valueOf(desH)/Float.valueOf(h);
		// Caps the width or matches the height. With w 200, h 100 and desH 100, wzoom is 200 > 80,
		// so the end becomes 80 by 40 at scale 0.4. With w 40, h 100 and desH 150, wzoom is 60, so
		// it becomes 60 by 150 at scale 1.5.
		if(wzoom > minWidth){
			Float hzoom = Float.valueOf(minWidth) * Float.valueOf(h)/Float.valueOf(w);			
			
			zipHold.type = "W";
			zipHold.sizeH = hzoom.intValue(); 
			zipHold.sizeW = minWidth; 			
			zipHold.scale = Float.valueOf(minWidth) / Float.valueOf(w);
		}else{//等高	
			
			zipHold.type = "H";
			zipHold.sizeH = desH;
			zipHold.sizeW = wzoom.intValue();
			zipHold.scale = Float.valueOf(desH) / Float.valueOf(h);
		}

		return zipHold;
	}
	/**
	 * 高度不够撑满
	 * @param src
	 * @param h
	 * @return Bitmap
	 */
	@SuppressWarnings("unused")
	private static Bitmap zipImageHeight(Bitmap src, int h){
		int srcW = src.getWidth();
		int srcH = src.getHeight();
		
		if(srcH > h){
			int zipH = h;
			Float zipWF = zipH * (Float.valueOf(srcW)/Float.valueOf(srcH));
			int zipW = zipWF.intValue();
			src = Bitmap.createScaledBitmap(src, zipW, zipH, true);
		}
		
		return src;
	}
	/**
	 * 宽度不够撑满
	 * @param src
	 * @param w
	 * @return Bitmap
	 */
	private static Bitmap zipImageWidth(Bitmap src, int w){
		int srcW = src.getWidth();
		int srcH = src.getHeight();
		
		// Sources already narrow enough are returned untouched and unpadded.
		if(srcW <= w){
			return src;
		}
		int zipW = w;
		Float zipHF = zipW * (Float.valueOf(srcH)/Float.valueOf(srcW));
		int zipH = zipHF.intValue();
		Bitmap result = Bitmap.createScaledBitmap(src, zipW, zipH, true);	
		
		//居中插值
		if(srcH - zipH > 0 && (srcH-zipH)/2!=0){
			Bitmap bit = ImageUtil.createBlankBitmap(zipW, (srcH-zipH)/2);
			result = ImageUtil.combImageVertl(new Bitmap[]{bit, result, bit}, 1);
		}
		
		return result;
	}
}
