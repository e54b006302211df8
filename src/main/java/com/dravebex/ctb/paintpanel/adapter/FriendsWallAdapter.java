/*
 * List adapter for a wall of users, where each row shows an avatar, a name and a follow marker
 * from a CtblastsInfoDto. The list passed to the constructor is used as the backing list itself;
 * getList returns it, and addFirst and addLast extend it. getView binds the row, starts
 * LoadUserIconTask for the avatar and forwards avatar and follow-button taps to an optional
 * OnWallItemClickListener.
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
import com.dravebex.ctb.paintpanel.task.LoadUserIconTask;

import java.util.LinkedList;
import java.util.List;

public class FriendsWallAdapter extends BaseAdapter {
	private static final String TAG = "FriendsWallAdapter.class";
	LinkedList<CtblastsInfoDto> list = new LinkedList<CtblastsInfoDto>();
	private Context context;

	private OnWallItemClickListener loadWallItemClickListener;

	public FriendsWallAdapter(Context context,
			LinkedList<CtblastsInfoDto> list) {
		this.context = context;
		this.list = list;
	}

	public OnWallItemClickListener getLoadWallItemClickListener() {
		return loadWallItemClickListener;
	}

	public void setLoadWallItemClickListener(
			OnWallItemClickListener loadWallItemClickListener) {
		this.loadWallItemClickListener = loadWallItemClickListener;
	}

	public List<CtblastsInfoDto> getList() {
		return list;
	}

	/**
	 * Iterates backwards so the batch lands at the head in its own order. Null entries are
	 * skipped.
	 */
	public void addFirst(List<CtblastsInfoDto> list) {
		if (list != null) {
			int len = list.size();
			for (int i = len - 1; i >= 0; i--) {
				CtblastsInfoDto dtoTemp = list.get(i);
				if (dtoTemp != null) {
					this.list.addFirst(dtoTemp);
				}
			}
		}
	}

	/**
	 * Appends in order, ignoring null entries and a null list.
	 */
	public void addLast(List<CtblastsInfoDto> list) {
		if (list != null) {
			for (CtblastsInfoDto obj : list) {
				if (obj != null) {
					this.list.addLast(obj);
				}
			}
		}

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

		ImageWallViewHolder holder = null;
		View view = convertView;
		CtblastsInfoDto dto = list.get(position);
		final ImageWallViewHolder listenerHolder;
		// The holder is the tag of the row, the avatar and the follow button, so listeners can get
		// the dto and position from the clicked view. On reuse, its dto and position are replaced
		// with this item's.
		if (view == null) {

			view = LayoutInflater.from(context).inflate(
					R.layout.friends_wall_item, parent, false);
			holder = new ImageWallViewHolder();
			assert view != null;
			holder.position = position;
			holder.dto = dto;
			holder.userImageView = (ImageView) view
					.findViewById(R.id.wall_image_user_pic);
			holder.followView = (ImageView) view.findViewById(R.id.follow_btn);
			holder.follow_label = (TextView) view.findViewById(R.id.follow_label);
			view.setTag(holder);
			holder.userImageView.setTag(holder);
			holder.followView.setTag(holder);
		} else {

			holder = (ImageWallViewHolder) view.getTag();

			holder.dto = dto;
			holder.position = position;
		}
		setCtblastsInfoValue(dto, view);
		new LoadUserIconTask().execute(holder);

		holder.userImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loadWallItemClickListener != null) {
					loadWallItemClickListener.onLoadImgUserIconClick(v);
					Log.d("ImageWallAdapter.class", "photo.btnLikeView");
				}
			}
		});


		// Followed users get the "followed" drawable with the button and label shown, also on a
		// row that an unfollowed user had hidden them on. Otherwise both are hidden.
		if (dto != null && dto.isFollow) {
			holder.followView.setImageDrawable(context.getResources()
											   .getDrawable(R.drawable.followed));
			holder.followView.setVisibility(View.VISIBLE);
			holder.follow_label.setVisibility(View.VISIBLE);
		}else {
			holder.followView.setVisibility(View.GONE);
			holder.follow_label.setVisibility(View.GONE);
		}
		// The click listener reads this holder when tapped, so it sees whatever item the row shows
		// at that moment.
		listenerHolder = holder;
		holder.followView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loadWallItemClickListener != null) {
					// The action is chosen by comparing the current drawable's constant state. The
					// followed image triggers onUnFollowClick, the follow image triggers
					// onFollowClick, and any other image does nothing.
					if(listenerHolder.followView.getDrawable().getCurrent().getConstantState() == context.getResources().getDrawable(R.drawable.followed).getConstantState()){
						loadWallItemClickListener.onUnFollowClick(v);
					}else if(listenerHolder.followView.getDrawable().getCurrent().getConstantState() == context.getResources().getDrawable(R.drawable.follow).getConstantState()){
						loadWallItemClickListener.onFollowClick(v);
					}
					
				}
			}
		});
		return view;
	}

	private void setCtblastsInfoValue(CtblastsInfoDto dto, View view) {
		// Only the creator name is set; a row without the wall_image_user_name view is left
		// unchanged.
		if (dto == null || view == null) {
			return;
		}

		TextView userNameView = (TextView) view
				.findViewById(R.id.wall_image_user_name);
		if (userNameView != null) {
			userNameView.setText(dto.ctCreator);
		}



	}

	/**
	 * Each callback gets the clicked view, whose tag is the row's ImageWallViewHolder.
	 */
	public interface OnWallItemClickListener {
		void onLoadImgUserIconClick(View v);

		void onFollowClick(View v);
		
		void onUnFollowClick(View v);
	}

}
