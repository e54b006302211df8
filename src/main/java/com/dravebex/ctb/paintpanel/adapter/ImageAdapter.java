/*
 * Backs a grid of image tiles built from CtblastsInfoDto items held in a LinkedList. Batches are
 * prepended or appended with null entries skipped, and the list is swapped or cleared by
 * reference; none of these calls notifyDataSetChanged. Each bound tile with a bitmap shows it and
 * starts a LoadUserIconTask on its holder. Taps go to the registered OnImageItemClickListener.
 */
package com.dravebex.ctb.paintpanel.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dravebex.ctb.paintpanel.R;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.common.ImageWallViewHolder;
import com.dravebex.ctb.paintpanel.helper.ImageLoadHelper;
import com.dravebex.ctb.paintpanel.task.LoadUserIconTask;

import java.util.LinkedList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	
	LinkedList<CtblastsInfoDto> list = new LinkedList<CtblastsInfoDto>();
	
	private Context context;
	DisplayImageOptions options;
	
	public ImageAdapter(Context context) {
		this.context = context;
        options = ImageLoadHelper.getListOptions();
	}
	
	/**
	 * Keeps the caller's list itself, so changes made through either side are seen by both until
	 * setList or removeList replaces it.
	 */
	public ImageAdapter(Context context, LinkedList<CtblastsInfoDto> list) {
		this.list = list;
		this.context = context;
        options = ImageLoadHelper.getListOptions();
	}

	public LinkedList<CtblastsInfoDto> getList() {
		return list;
	}

	public void setList(LinkedList<CtblastsInfoDto> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; rows are read straight from list inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Walks the batch from the end so it keeps its own order ahead of the current items: [a, b, c]
	 * added to [x] prepends c, then b, then a, giving [a, b, c, x].
	 */
	public void addFirst(List<CtblastsInfoDto> list) {
		if(list != null) {
			int len = list.size();
			for(int i = len - 1; i >= 0; i--) {
				CtblastsInfoDto dtoTemp = list.get(i);
			    if(dtoTemp!=null){
                    this.list.addFirst(dtoTemp);
                }
			}
		}
	}
	
	public void addLast(List<CtblastsInfoDto> list) {
		if(list != null) {
			for(CtblastsInfoDto obj : list) {
				if(obj != null) {
					this.list.addLast(obj);
				}
			}
		}
	}
	
	/**
	 * Swaps in an empty list instead of clearing, so a list shared through the constructor or
	 * setList keeps its items.
	 */
	public void removeList() {
		this.list = new LinkedList<CtblastsInfoDto>();
	}

    private OnImageItemClickListener loadImageItemClickListener;

    public void setLoadImageItemClickListener(OnImageItemClickListener loadImageItemClickListener) {
        this.loadImageItemClickListener = loadImageItemClickListener;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		CtblastsInfoDto dto = list.get(position);
		
		ImageWallViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.main_wall_grid_item, parent, false);
			holder = new ImageWallViewHolder();
			assert view != null;
			holder.imageView = (ImageView) view.findViewById(R.id.wall_image);
			holder.userImageView = (ImageView) view.findViewById(R.id.wall_image_usericon);
			holder.position = position;
			holder.dto = dto;
			view.setTag(holder);
			holder.imageView.setTag(holder);
		} else {
			// A reused tile's holder is pointed at the current dto and position, since it may
			// still describe the item the view showed before.
			holder = (ImageWallViewHolder) view.getTag();
			holder.dto = dto;
			holder.position = position;
		}
		// Only tiles with a decoded bitmap are shown and start the user icon task. Others are
		// hidden, which also hides a reused tile that showed a bitmap before.
		if(dto != null && dto.bitmap != null){
		    BitmapDrawable bitDraw = new BitmapDrawable(context.getResources(),dto.bitmap);
		    holder.imageView.setImageDrawable(bitDraw);
		    holder.imageView.setVisibility(View.VISIBLE);
            new LoadUserIconTask().execute(holder);
		}else{
			holder.imageView.setVisibility(View.GONE);
		}

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ImageAdapter.this.loadImageItemClickListener != null){
                    ImageAdapter.this.loadImageItemClickListener.onLoadImgItemClick(v);
                    Log.d("ImageAdapter.class","photo.setOnClickListener");
                }
            }
        });

		return view;
	}

    public interface OnImageItemClickListener {
        void onLoadImgItemClick(View v);
    }
}
