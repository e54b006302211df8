/*
 * Runs keyword image searches in parallel and keeps the results in a shared map keyed by each
 * keyword's thumbnail logo. search hands each keyword whose canUpdateData is true to a fixed pool.
 * A task first looks for a JSON result list in the MemCacheManage LRU cache under an MD5 key. On a
 * miss, it calls ImgService.imgsearch, drops results lacking an aliyunKey, caches the JSON and
 * stores the page on the keyword. The caller waits on a latch up to twenty seconds, then receives
 * the logos of the tasks that finished. getOneImgResult reads back from the same map.
 */
package com.dravebex.ctb.paintpanel.helper;

import android.util.Log;

import com.aliyun.android.util.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsSearchDto;
import com.dravebex.ctb.paintpanel.biz.dtos.DoResult;
import com.dravebex.ctb.paintpanel.biz.dtos.ImgSearchResult;
import com.dravebex.ctb.paintpanel.biz.service.ImgService;
import com.dravebex.ctb.paintpanel.constant.ImageLoadConst;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ImgSearchHelper {

	private final static String TAG="ImgSearchHelper.class";
	/**
	 * Written by pool threads and read by getOneImgResult; synchronizedMap serializes each single
	 * get and put.
	 */
	public  static Map<String, ImgSearchResult> searchResultMap = Collections.synchronizedMap(new HashMap<String, ImgSearchResult>());
	/**
	 * Seconds search waits for its tasks. After that, it returns whatever finished while
	 * unfinished tasks keep running in the pool.
	 */
	private final static int WAIT_MAX_TIME = 20;
	/**
	 * Shared by every search call, so at most SEARCH_RESULT_POOL_COUNT (five) searches run at once
	 * and further tasks queue.
	 */
	private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(ImageLoadConst.SEARCH_RESULT_POOL_COUNT);
	private static ImgSearchHelper imgSearchHelper = null;
	
	/**
	 * Lazily created under the class lock, so concurrent first calls still share one instance.
	 */
	public synchronized static ImgSearchHelper getInstance() {
		if (imgSearchHelper == null) {
			imgSearchHelper = new ImgSearchHelper();
		}
		return imgSearchHelper;
	}
	
	/**
	 * 缓存过滤器：缓存中有数据时，取第一个关键字有效的结果
	 * @param keySearch
	 * @return
	 */
    private ImgSearchResult filter(ImgSearchResult keySearch) {
		// Checks only the first key the map's iterator yields, which for a HashMap follows no
		// insertion order. It returns that entry when its keyword is not an empty string, and
		// otherwise returns the argument unchanged.
		if (searchResultMap.size() >= 1) {
			Iterator<String> keys = searchResultMap.keySet().iterator();
			if(keys==null){
				keySearch= null;
				return keySearch;
			}
			if(keys.hasNext()){
				String key = keys.next();
				if(key!=null){
				   ImgSearchResult value = searchResultMap.get(key);
				   if(value!=null&&!"".equals(value.getKeyword())){
					   keySearch=value;
					   return keySearch;
				    }
				}
			}
		}
		return keySearch;
	}
	
    /**
     * 搜索方法：此类入口，根据关键字在缓存中获取图片列表，如果没有则至服务器中下载下来
     * @param keyWords
     * @return
     */
	public String[] search(List<ImgSearchResult> keyWords) {
		// Null or empty input returns null without touching the pool.
		if (keyWords == null||keyWords.size()==0) {
			Log.d(TAG, "搜索关键字为空");
			return null;
		}
		// Stays null when no task adds a logo, so callers get null rather than an empty array.
		String[] tmp = null;
		// One count per keyword; each task counts down in finally, so a failing search still
		// releases the wait, and a keyword that needs no fetch counts down at once.
		final CountDownLatch countDownLatch = new CountDownLatch(keyWords.size());
		for (final ImgSearchResult keySearch : keyWords) {
			filter(keySearch);
		}

		// 多个搜索线程同时写入结果
		final List<String> resultImg = Collections.synchronizedList(new ArrayList<String>());
		for (final ImgSearchResult keySearch : keyWords) {
			// Keywords that need no data still count down, so the latch can reach zero.
			if (!keySearch.canUpdateData()) {
				countDownLatch.countDown();
				continue;
			}
			fixedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						ImgSearchResult keyword = keySearch;
						// The key source joins the prefix, keyword, page, count, width, height and
						// UPDATE_CACHE_FLAG with underscores, e.g. IMAGE_URL_cat_1_5_300_400_ plus
						// the flag, and is then MD5-hashed. Any change in one of these parts,
						// including the flag, misses earlier entries.
						StringBuffer cacheKeySrc = new StringBuffer(MemCacheManage.IMAGE_URL_CACHE_PREFIX);
						cacheKeySrc.append(keyword.getKeyword()).append("_").append(keyword.getPage()).append("_")
								.append(keyword.getCount()).append("_").append(keyword.getWidth()).append("_")
								.append(keyword.getHeight()).append("_" + MemCacheManage.UPDATE_CACHE_FLAG);
						String cacheKey = MD5Util.getMD5String(cacheKeySrc.toString().getBytes());
						
						// The cache holds the filtered list as a JSON string rather than objects,
						// so a hit is parsed back with Gson.
						Object obj = MemCacheManage.getObjectLruCache().get(cacheKey);
						if(obj==null){
								Log.d(TAG, "你开始了一次图片关键字搜索，关键字为："+keyword.getKeyword());
								// 调用接口并且放入到缓存中去
								CtblastsSearchDto tmp = ImgService.imgsearch(keyword.getKeyword(), keyword.getPage(),
										keyword.getCount(), keyword.getWidth(), keyword.getHeight());
								
								Log.d(TAG, "你结束了一次图片关键字搜索，关键字为："+keyword.getKeyword());
								// A null response returns early without storing anything, while
								// finally still counts down.
								if(tmp==null){
									return;
								}else{
									// Removes null entries and those with a null or empty
									// aliyunKey in place, so both the cache and the keyword
									// receive only usable results.
									Iterator<DoResult> results = tmp.doResult.iterator();
									while(results.hasNext()){
										DoResult doResult = results.next();
										if(doResult==null||doResult.aliyunKey==null||"".equals(doResult.aliyunKey)){
											results.remove();
										}
									}
									// The TypeToken carries the generic element type, so Gson
									// writes and reads each element as a DoResult.
									Type listType = new TypeToken<List<DoResult>>(){}.getType();
									String resultJsonStr = new Gson().toJson(tmp.doResult,listType);
									Log.d(TAG, "请求服务器获取到图片结果的 ："+ resultJsonStr);
									MemCacheManage.getObjectLruCache().put(cacheKey,resultJsonStr);
									keyword.addOnePageData(keyword.getPage(), tmp.doResult);
								}
							}else{
								Log.d(TAG, "请求缓存获取到图片结果的 ："+obj);
								Type listType = new TypeToken<List<DoResult>>(){}.getType();
								List<DoResult> doResult = new Gson().fromJson(String.valueOf(obj),listType);
								keyword.addOnePageData(keyword.getPage(), doResult);
							}
							// Keywords sharing a thumbnail logo replace each other's map entry,
							// and resultImg then lists that logo twice.
							searchResultMap.put(keyword.getTbLogo(), keyword);
							resultImg.add(keyword.getTbLogo());
						} catch (Exception e) {
							Log.e(TAG, "搜索线程异常！",e);
						}finally{
							countDownLatch.countDown();
						}
					}
				});
		}
		try {
			Log.d(TAG, "搜索关键字图片进入等待");
			// The boolean result is not checked, so a timeout simply yields the logos collected so
			// far.
			countDownLatch.await(WAIT_MAX_TIME, TimeUnit.SECONDS);
			Log.d(TAG, "搜索关键字图片等待完成");
		} catch (InterruptedException e) {
			Log.e(TAG, "搜索关键字为空", e);
			// Restores the interrupt flag for the caller; the return is null because tmp has not
			// been filled yet.
			Thread.currentThread().interrupt();
			return tmp;
		}
		// Array order follows task completion, not the order of the input list.
		if (resultImg != null&&resultImg.size()!=0) {
			tmp = new String[resultImg.size()];
			tmp = resultImg.toArray(tmp);
		}
		return tmp;
	}
	
	/**
	 * Prefixes each file name with IMG_DOWNLOAD_HTTP_URL, e.g. "a.jpg" becomes the download base
	 * URL followed by "a.jpg".
	 */
	private static List<String> appendHttpServer(List<String> resultFileNames){
		List<String> tmp = new ArrayList<String>();
		StringBuilder url;
		for(String fileName:resultFileNames){
			url = new StringBuilder(ImageLoadConst.IMG_DOWNLOAD_HTTP_URL);
			tmp.add(url.append(fileName).toString());
		}
		return tmp;
	}
	
	/**
	 * Returns null for a logo that no search has stored.
	 */
	public static ImgSearchResult getOneImgResult(String logoUrl) {
		return searchResultMap.get(logoUrl);

	}
	
	/**
	 * A logo that was never stored throws NullPointerException, because imgResult is dereferenced
	 * unchecked.
	 */
	public static List<DoResult> getOneImgResult(String logoUrl, int page) {
		ImgSearchResult imgResult = searchResultMap.get(logoUrl);
		return imgResult.getOnePageData(page);
	}
	
}
