/*
 * Supplies one process-wide LRU cache weighed in serialized bytes, plus shared key prefixes.
 * getObjectLruCache builds the cache on its first call with a budget of one twelfth of the maximum
 * heap. The cache's sizeOf override weighs each entry by serializing it through the static sizeOf.
 */
package com.dravebex.ctb.paintpanel.helper;

import android.support.v4.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class MemCacheManage {
	private static LruCache<String, Object> mMemoryCache;
	public static final Integer CACHE_TIME_OUT = 600;

	public static final String API_CACHE_PREFIX = "API_";
	public static final String IMAGE_PUBLISH_CACHE_PREFIX = "IMAGE_PUBLISH_";
	public static final String IMAGE_DOWNLOAD_CACHE_PREFIX = "IMAGE_DOWNLOAD_";
	public static final String IMAGE_PROCESS_CACHE_PREFIX = "IMAGE_PROCESS_";
	public static final String IMAGE_URL_CACHE_PREFIX = "IMAGE_URL_";
	/**
	 * Set once when the class loads and folded into search cache keys, so reassigning it makes
	 * earlier entries unreachable by those keys.
	 */
	public static Long UPDATE_CACHE_FLAG=System.currentTimeMillis();
	public static synchronized LruCache<String, Object> getObjectLruCache() {
		if (mMemoryCache == null) {
			// Maximum heap available to this process.
			final int memClass = (int) Runtime.getRuntime().maxMemory();
			// Use 1/12th of the available memory for this memory cache.
			final int cacheSize = memClass / 12;
			mMemoryCache = new LruCache<String, Object>(cacheSize) {
				@Override
				protected int sizeOf(String key, Object obj) {
					// LruCache rejects a negative size with IllegalStateException, so a value that
					// fails to serialize makes put throw instead of being cached.
					int result = -1;
					try {
						result = MemCacheManage.sizeOf(obj);
					} catch (IOException e) {
						result = -1;
						e.printStackTrace();
					}
					return result;
				}
			};
		}

		return mMemoryCache;
	}

	/**
	 * 对象序列化
	 * @param object
	 * @return 序列化后大小 
	 * @throws IOException
	 */
	public final static int sizeOf(Object object) throws IOException {
		// The count includes the serialization stream header and type data, so it exceeds the raw
		// content size; a null object returns -1.
		int size = 0;
		if (object != null) {
			ByteArrayOutputStream o_b = new ByteArrayOutputStream();
			ObjectOutputStream o_out = new ObjectOutputStream(o_b);
			o_out.writeObject(object);
			o_out.flush();
			o_out.close();
			byte obj[] = o_b.toByteArray();
			size = obj == null ? 0 : obj.length;
		} else {
			size = -1;
		}

		return size;
	}

}
