/*
 * Backs a feed list where each row shows one CtblastsInfoDto: author icon, name, publish time,
 * praise count, text, a large image, and share, praise and discussion buttons. Items live in a
 * LinkedList; batches are prepended or appended with nulls skipped, and the list view is not
 * notified. getView reuses rows through an ImageWallViewHolder and fills the text and buttons via
 * setCtblastsInfoValue. It also starts a LoadUserIconTask for the holder and hands the large-image
 * click listener to the row's LargeImageLinearLayout. Button and icon taps are routed to the
 * OnWallItemClickListener, and each callback receives the tapped view.
 */
package com.dravebex.ctb.paintpanel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravebex.ctb.paintpanel.R;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.common.ImageWallViewHolder;
import com.dravebex.ctb.paintpanel.constant.PaintConst;
import com.dravebex.ctb.paintpanel.task.LoadUserIconTask;
import com.dravebex.ctb.paintpanel.util.DateUtilExt;
import com.dravebex.ctb.paintpanel.view.LargeImageLinearLayout;

import java.util.LinkedList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class ImageWallAdapter extends BaseAdapter{
	
	private static final String TAG = "ImageWallAdapter.class";

	LinkedList<CtblastsInfoDto> list = new LinkedList<CtblastsInfoDto>();
	
	private Context context;
	/**
	 * Passed to a row's large image only when that row is bound with a bitmap, so a listener set
	 * later reaches only rows bound afterwards.
	 */
	public LargeImageAdapter.OnLargeImageClickListener largeImageClickListener;

    public OnWallItemClickListener getLoadWallItemClickListener() {
        return loadWallItemClickListener;
    }

    public void setLoadWallItemClickListener(OnWallItemClickListener loadWallItemClickListener) {
        this.loadWallItemClickListener = loadWallItemClickListener;
    }

    private OnWallItemClickListener loadWallItemClickListener;

    public LargeImageAdapter.OnLargeImageClickListener getLargeImageClickListener() {
        return largeImageClickListener;
    }

    public void setLargeImageClickListener(LargeImageAdapter.OnLargeImageClickListener largeImageClickListener) {
        this.largeImageClickListener = largeImageClickListener;
    }

    /**
     * The adapter holds the caller's list rather than a copy, so the two stay shared until
     * removeList swaps it.
     */
    public ImageWallAdapter(Context context, LinkedList<CtblastsInfoDto> list) {
		this.context = context;
		this.list = list;
	}

	public List<CtblastsInfoDto> getList() {
		return list;
	}
	
	/**
	 * Iterates backwards so the batch keeps its order at the front: [a, b] onto [x] prepends b,
	 * then a, giving [a, b, x].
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
	 * Assigns a fresh empty list, so the list passed to the constructor keeps its items.
	 */
	public void removeList() {
		this.list = new LinkedList<CtblastsInfoDto>();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CtblastsInfoDto dto = list.get(position);
        ImageWallViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.main_wall_list_item, parent, false);
			holder = new ImageWallViewHolder();
			assert view != null;
			holder.largeImage = (LargeImageLinearLayout) view.findViewById(R.id.wall_image_2);
			holder.position = position;
			holder.dto = dto;
			holder.userImageView = (ImageView) view.findViewById(R.id.wall_image_user_pic);
			view.setTag(holder);
			
			holder.largeImage.setTag(holder);
			holder.userImageView.setTag(holder);
		} else {
			// On reuse the holder is pointed at the new dto and position. The tags set at
			// inflation stay valid because they hold this same holder.
			holder = (ImageWallViewHolder) view.getTag();
			holder.dto = dto;
			holder.position = position;
		}

        setCtblastsInfoValue(dto, view);
        // Started on every bind, even for a null dto, with the holder whose dto and position were
        // just updated.
        new LoadUserIconTask().execute(holder);

        // Replaced on each bind; the user icon view is passed to the listener's user-icon
        // callback.
        holder.userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ImageWallAdapter.this.loadWallItemClickListener != null){
                    ImageWallAdapter.this.loadWallItemClickListener.onLoadImgUserIconClick(v);
                    Log.d("ImageWallAdapter.class","photo.btnLikeView");
                }
            }
        });

        // The click listener is passed on before the bitmap is set. Rows without a bitmap hide the
        // large image; a reused row with one shows it again.
        if(dto != null && dto.bitmap != null){
			holder.largeImage.setImageClickListener(largeImageClickListener);
		    holder.largeImage.setLargeImage(dto.bitmap);
		    holder.largeImage.setVisibility(View.VISIBLE);
		}else{
			holder.largeImage.setVisibility(View.GONE);
		}

		return view;
	}

    /**
     * 设置作品信息
     * @param dto
     * @param view
     */
	private void setCtblastsInfoValue(CtblastsInfoDto dto, View view){
		// If either is null, the row's text and buttons stay as the item previously bound to this
		// view left them.
		if(dto == null || view == null){
			return;
		}
		
		TextView userNameView  = (TextView) view.findViewById(R.id.wall_image_user_name);
		TextView publishDateView = (TextView) view.findViewById(R.id.wall_image_publish_date);
		TextView paiseCountView = (TextView) view.findViewById(R.id.wall_image_paise_count);
		TextView publishContentView = (TextView) view.findViewById(R.id.wall_image_content);
        FancyButton btnShareView = (FancyButton) view.findViewById(R.id.wall_btn_share);
        // Each button carries this dto as its tag, so a listener that is handed the button can
        // read the tapped item through getTag.
        btnShareView.setTag(dto);
        FancyButton btnLikeView = (FancyButton) view.findViewById(R.id.wall_btn_like);
		btnLikeView.setTag(dto);
        FancyButton btnDiscuzView = (FancyButton) view.findViewById(R.id.wall_btn_discuz);
		btnDiscuzView.setTag(dto);
		//类型为2时，将赞的标签改为音评，其他类型为赞
		if(dto.getType().intValue() == PaintConst.VOICE_TYPE){
			TextView paiseTextView  = (TextView) view.findViewById(R.id.wall_image_paise_name);
			paiseTextView.setText("音评");
		}else{
			((TextView) view.findViewById(R.id.wall_image_paise_name)).setText("赞");
		}
		
		// Each button maps to its own callback: share to onLoadImgShareClick, like to
		// onLoadImgPraiseClick and discuss to onLoadImgDicuzClick. Nothing is called when no
		// listener is set.
		btnShareView.setOnClickListener(new android.view.View.OnClickListener() {
			 public void onClick(View v) {
			   if(ImageWallAdapter.this.loadWallItemClickListener != null){
                   ImageWallAdapter.this.loadWallItemClickListener.onLoadImgShareClick(v);
			       Log.d("ImageWallAdapter.class","photo.btnShareView");
			   }
		   }
		});
		btnLikeView.setOnClickListener(new android.view.View.OnClickListener() {
			 public void onClick(View v) {
			   if(ImageWallAdapter.this.loadWallItemClickListener != null){
                   ImageWallAdapter.this.loadWallItemClickListener.onLoadImgPraiseClick(v);
			   	   Log.d("ImageWallAdapter.class","photo.btnLikeView");
			   }
		   }
		});
		btnDiscuzView.setOnClickListener(new android.view.View.OnClickListener() {
			 public void onClick(View v) {
			   if(ImageWallAdapter.this.loadWallItemClickListener != null){
                   ImageWallAdapter.this.loadWallItemClickListener.onLoadImgDicuzClick(v);
			   	Log.d("ImageWallAdapter.class","photo.onLoadImgDicuzClick");
			   }
		   }
		});
		
		// Each text view is null-checked separately, so a layout that lacks one of them still
		// fills the rest.
		if(userNameView != null) {
			userNameView.setText(dto.ctCreator);
		}
		if(publishDateView != null) {
		    String dateTimeStr = DateUtilExt.getCtInfoTimeStr(dto.ctCreateTime, null);
            publishDateView.setText(dateTimeStr);
		}
		if(paiseCountView != null) {
			// Shown as its decimal string, so 12 becomes "12".
			paiseCountView.setText(String.valueOf(dto.praiseCnt));
		}
		if(publishContentView != null) {
			publishContentView.setText(dto.ctInfoName);
		}
	}

    public interface OnWallItemClickListener {
        void onLoadImgDicuzClick(View v);
        void onLoadImgPraiseClick(View v);
        void onLoadImgUserIconClick(View v);
        void onLoadImgItemClick(View v);
        void onLoadImgShareClick(View v);
    }
}
