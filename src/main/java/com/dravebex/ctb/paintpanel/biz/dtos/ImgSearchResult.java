/*
 * Holds one keyword's image search state: the page cursor, the page size, the image width and
 * height, and the fetched results stored per page number. Callers store each fetched page with
 * addOnePageData and check canUpdateData to see whether the current page still needs fetching.
 * They move forward with nextPage. getAllData merges the stored pages in ascending page order, and
 * getTbLogo caches a logo string taken from the first merged item.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

import android.annotation.SuppressLint;

import com.dravebex.ctb.paintpanel.PaintActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实际获取的一段搜索结果的数据集合（分页数据）
 */
public class ImgSearchResult implements Serializable {

	public static final long serialVersionUID = 1L;

	public static final int PAGE_DEFAULT = 1;
	public static final int COUNT_DEFAULT = 4;
	/**
	 * Not final because the no-argument constructor overwrites it from the screen size, and later
	 * instances pick up the last value written.
	 */
	public static int WINDTH_DEFAULT = 480;
	public static int HEIGHT_DEFAULT = 240;

	// 比如：花
	private String keyword;
	// 第几页
	private int page = 1;
	// 每页有几条数据
	private int count = COUNT_DEFAULT;

	/**
	 * Takes whatever static default is current when the instance is built.
	 */
	private int width = WINDTH_DEFAULT;

	private int height = HEIGHT_DEFAULT;

	

	/**
	 * Cached result of getTbLogo. Null or empty means it is rebuilt on the next call.
	 */
	private String tbLogo;


	// 每时间拉取的分页数据 Map<页码，结果集>
	@SuppressLint("UseSparseArrays")
	private Map<Integer, List<DoResult>> erveryTimeResult = new HashMap<Integer, List<DoResult>>();

	public ImgSearchResult() {
		// Field initializers run before this body, so this instance takes the new defaults here;
		// instances made afterwards get them from the initializers. Example: a 1080x1920 screen
		// gives 756 and 768, truncated by the int cast.
		WINDTH_DEFAULT = (int) ( PaintActivity.screenWidth*0.7);
		HEIGHT_DEFAULT = (int) ( PaintActivity.screenHeight*0.4);
		width = WINDTH_DEFAULT;
		height = HEIGHT_DEFAULT;
	}

	/**
	 * Does not read the screen size, so width and height keep the last static defaults.
	 */
	public ImgSearchResult(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Replaces any list already stored under the same page number. A null list is stored as is and
	 * later skipped by getAllData.
	 */
	public void addOnePageData(Integer pageCnt, List<DoResult> doResult) {
		erveryTimeResult.put(pageCnt, doResult);
	}

	/**
	 * 是否可以拉取数据
	 * 
	 * @return
	 */
	public boolean canUpdateData() {
		// True when the current page has no stored list or an empty one. For example, after
		// nextPage moves page from 1 to 2 with only page 1 stored, it returns true.
		List<DoResult> temp = getOnePageData(page);
		return (temp == null || temp.size() < 1) ? true : false;
	}

	/**
	 * 得到一页的数据
	 * 
	 * @param pageCnt
	 * @return
	 */
	public List<DoResult> getOnePageData(Integer pageCnt) {
		return erveryTimeResult.get(pageCnt);
	}

	/**
	 * 得到所以的数据
	 * 
	 * @return
	 */
	public List<DoResult> getAllData() {
		// The keys are sorted so pages join in numeric order: pages stored as 3, 1, 2 come back as
		// 1, 2, 3.
		Object keys[] = erveryTimeResult.keySet().toArray();
		Arrays.sort(keys);
		List<DoResult> temp = new ArrayList<DoResult>();
		Integer keyTmp = null;
		List<DoResult> tmp = null;
		for (Object key : keys) {
			keyTmp = (Integer) key;
			tmp = erveryTimeResult.get(keyTmp);
			// Pages whose list is null are skipped rather than added.
			if (null != tmp) {
				temp.addAll(tmp);
			}
		}
		return temp;
	}

	/**
	 * 得到每次拉取的第几页数据的所有图片URL
	 * 
	 * @param pageIndex
	 * @return
	 */
	public List<DoResult> getOnePageImageUrls(int pageIndex) {
		List<DoResult> result = getOnePageData(pageIndex);
		return null != result ? result : null;
	}

	public void nextPage() {
		page++;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getTbLogo() {
		// An empty cached string counts as unset, so it is rebuilt from the data.
		if(this.tbLogo != null && !"".equals(this.tbLogo)){
			return this.tbLogo;
		}
		List<DoResult> result = getAllData();
		if (null != result && result.size() >= 1) {
			// Uses the string form of the first item of the lowest stored page and caches it. With
			// no data it returns null and caches nothing.
			this.tbLogo = result.get(0).toString();
			return this.tbLogo;
		}
		return null;
	}

	public void setTbLogo(String tbLogo) {
		this.tbLogo = tbLogo;
	}
}
