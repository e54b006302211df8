/*
 * Backs a GridView with a list of strings, where each cell inflated from fc_layout shows one
 * entry's text plus an image that deletes that entry. In getView the text view is tagged with its
 * position, clicks go to the load-text listener and touches go to the shared touch listener.
 * mergeObject and delObject rewrite the data and call notifyDataSetChanged so the grid redraws.
 * The click listener is called without a null check, so both listeners are expected to be set
 * before cells are touched.
 */
package com.dravebex.iflytek;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravebex.ctb.paintpanel.R;

import java.util.ArrayList;
import java.util.List;

public class FcWallAdapter extends BaseAdapter implements  AbsListView.OnScrollListener{
	public static final String TAG = "FcWallAdapter.class"; 
	private GridView fcWall;
	public static final String TEXT_TAG = "text";
	public interface DoubleClickListener{  
         void itemDoubleClick( View view);  
     } 

	protected List<String> list;
	private Context context;
	private OnLoadTextItemClickListener loadTextItemClickListener;
	private View.OnTouchListener onTouchListener;
	

	public View.OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}

	public OnLoadTextItemClickListener getLoadTextItemClickListener() {
		return loadTextItemClickListener;
	}

	public void setLoadTextItemClickListener(
			OnLoadTextItemClickListener loadTextItemClickListener) {
		this.loadTextItemClickListener = loadTextItemClickListener;
	}

	 public FcWallAdapter(Context context, int textViewResourceId,
			List<String> objects,GridView fcWall) {
		this.fcWall=fcWall;
		// Registers this adapter as the grid's scroll listener, although both scroll callbacks
		// below are empty.
		this.fcWall.setOnScrollListener(this);
		// The caller's list is kept by reference: delObject changes it in place, while mergeObject
		// swaps in a new list.
		this.list = objects;
		this.context = context;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//实例化TextView ，imageView
		final String txt = (String) getItem(position);
		// A recycled cell gets its text, tag, listeners and background reset below, so nothing
		// from its previous position carries over.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fc_layout, null);
		}
		TextView text=(TextView) convertView.findViewById(R.id.fc_text);
		ImageView image= (ImageView)convertView.findViewById(R.id.fc_image);
		setTextView(txt,text);
		// GridTextEventHandler.onDown compares these position tags to tell whether the same cell
		// was pressed twice.
		text.setTag(position);//设置position
		text.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loadTextItemClickListener.onLoadTextItemClick(v);
			}
		});
		text.setOnTouchListener(onTouchListener);
		text.setKeyListener(null);
		// White clears any selection highlight that onLongPress left on a recycled cell.
		text.setBackgroundColor(Color.WHITE);
		image.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 // Removal is by text, so with duplicate entries the first equal entry goes, not
				 // necessarily this position.
				 delObject(txt);
			}
		});
		return convertView;
	}
	/**
	 * 设置文本内容
	 * @param text
	 * @param fcText
	 */
	private void setTextView(String text,TextView fcText){
		if (text!=null) {
			fcText.setText(text);
		}else{
			fcText.setText("空白");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 视图文本相加
	 * @param firstText
	 * @param secondText
	 */
	public void mergeObject(String firstText,String secondText) {
		// Each entry equal to firstText is dropped, and each entry equal to secondText becomes
		// firstText+secondText in its place: [a,b,c] with ("a","c") gives [b,ac]; equal arguments
		// drop every copy.
		String hbtxt = firstText + secondText;
		int len = getCount();
		List<String> tmpList = new ArrayList<String>();
		for (int i = 0; i < len; i++) {
			String tmp = (String) getItem(i);
			if (!firstText.equals(tmp)) {
				if (secondText.equals(tmp)) {
					tmpList.add(hbtxt);
				} else {
					tmpList.add(tmp);
				}				
			}

		}
		// From here the adapter no longer shares the list passed to the constructor.
		this.list = tmpList;
		notifyDataSetChanged();
	}
	/**
	 * 删除指定文本
	 * @param txt
	 */
	public void delObject(String txt) {
		// If txt is absent, the list is unchanged but the grid is still notified.
		list.remove(txt);
		notifyDataSetChanged();
	}
	
	public interface OnLoadTextItemClickListener{
		public void onLoadTextItemClick(View view);
	}
}
