/*
 * List adapter that shows comments, praises and voice records about a work in one list, all using
 * the main_wall_info_list_item row. Items are kept in a LinkedList filled by addFirst and addLast.
 * getView picks the row's content by the item's class and wraps the author id in a fresh
 * CtblastsInfoDto so LoadUserIconTask can load the avatar. It fills the text fields through
 * setDiscuzPraiseView. Avatar and voice-button taps are forwarded to an optional
 * OnDiscuzPraiseItemClickListener.
 */
package com.dravebex.ctb.paintpanel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravebex.ctb.paintpanel.R;
import com.dravebex.ctb.paintpanel.biz.dtos.CtDiscussDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtDiscuzVoiceRecodDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsPraiseDto;
import com.dravebex.ctb.paintpanel.common.ImageWallViewHolder;
import com.dravebex.ctb.paintpanel.task.LoadUserIconTask;
import com.dravebex.ctb.paintpanel.util.DateUtilExt;
import com.dravebex.ctb.paintpanel.util.StringUtils;
import com.dravebex.ctb.paintpanel.util.TimeLineUtility;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class DiscuzPraiseAdapter<T> extends BaseAdapter {

	private Context context;

	private LinkedList<T> listBean = new LinkedList<T>();

	private OnDiscuzPraiseItemClickListener itemClickListener;

	private static final String TAG = "DiscuzPraiseAdapter.class";
	
	/**
	 * Stored by the constructor and returned by getType; nothing else in this adapter reads it.
	 */
	private int type;


	public OnDiscuzPraiseItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	public void setItemClickListener(
			OnDiscuzPraiseItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public DiscuzPraiseAdapter(Context context,int type) {
		this.context = context;
		this.type = type;
	}
	
	public int getType(){
		return this.type;
	}

	/**
	 * Walks the batch from its end so the items keep their order ahead of the existing ones:
	 * existing [x] plus [a, b] gives [a, b, x]. Null entries are skipped, and a null list adds
	 * nothing.
	 */
	public void addFirst(List<T> list) {
		if (list != null) {
			int len = list.size();
			for (int i = len - 1; i >= 0; i--) {
				T dtoTemp = list.get(i);
				if (dtoTemp != null) {
					listBean.addFirst(dtoTemp);
				}
			}
		}
	}

	/**
	 * Appends in batch order, skipping null entries; a null list adds nothing.
	 */
	public void addLast(List<T> list) {
		if (list != null) {
			for (T obj : list) {
				if (obj != null) {
					listBean.addLast(obj);
				}
			}
		}

	}

	@Override
	public int getCount() {
		return listBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listBean != null ? listBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageWallViewHolder holder = null;
		T obj = listBean.get(position);
		View view = convertView;
		// A new row gets a holder stored as the tag of both the row and the avatar, so the avatar
		// listener can reach the bound item from the clicked view. Recycled rows reuse that holder
		// and only update its position.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.main_wall_info_list_item, parent, false);
			holder = new ImageWallViewHolder();
			assert view != null;
			holder.position = position;
			holder.userImageView = (ImageView) view
					.findViewById(R.id.userImageView);
			view.setTag(holder);
			holder.userImageView.setTag(holder);
		} else {
			holder = (ImageWallViewHolder) view.getTag();
			holder.position = position;
		}
		// Only the creator id is copied into the new CtblastsInfoDto; that is what the icon task
		// reads through holder.dto.
		if (obj instanceof CtDiscussDto) {
			holder.discuzDto = (CtDiscussDto) obj;
			CtblastsInfoDto ctdto = new CtblastsInfoDto();
			ctdto.ctCreatorId = ((CtDiscussDto) obj).creatorId;
			holder.dto = ctdto;
		} else if (obj instanceof CtblastsPraiseDto) {
			holder.praiseDto = (CtblastsPraiseDto) obj;
			CtblastsInfoDto ctdto = new CtblastsInfoDto();
			ctdto.ctCreatorId = ((CtblastsPraiseDto) obj).ctPraiserId;
			holder.dto = ctdto;
		} else if (obj instanceof CtDiscuzVoiceRecodDto) {
			holder.voiceDto = (CtDiscuzVoiceRecodDto) obj;
			CtblastsInfoDto ctdto = new CtblastsInfoDto();
			ctdto.ctCreatorId = ((CtDiscuzVoiceRecodDto)obj).ctCreatorId;
			holder.dto = ctdto;
		}

		setDiscuzPraiseView(obj, view);

		// A new icon task is started on every bind, recycled rows included.
		new LoadUserIconTask().execute(holder);

		// A listener is set on each bind. Without a registered itemClickListener, taps do nothing.
		holder.userImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onDiscuzPraiseUserIconClick(v);
					Log.d(TAG, "userImageView on click!");
				}
			}
		});

		return view;
	}

	private void setDiscuzPraiseView(T dto, View view) {
		TextView username = (TextView) view.findViewById(R.id.username);
		
		TextView content = (TextView) view.findViewById(R.id.content);
		
		LinearLayout voiceListLinear = (LinearLayout) view.findViewById(R.id.voice_list_linear);
		
		FancyButton voiceBtn = (FancyButton)view.findViewById(R.id.voice_list_play);

		

		TextView time = (TextView) view.findViewById(R.id.time);
		// Hidden unless the item below shows them, as a reused row may have shown them before.
		content.setVisibility(View.GONE);
		voiceListLinear.setVisibility(View.GONE);
		if (dto instanceof CtDiscussDto) {
			username.setText(((CtDiscussDto) dto).creator);
			
			content.setVisibility(View.VISIBLE);
			content.setText(TimeLineUtility.convertNormalStringToSpannableString(((CtDiscussDto) dto).content));
			

			time.setText(DateUtilExt.getCtInfoTimeStr(
					((CtDiscussDto) dto).createTime, "评论！"));
		} else if (dto instanceof CtblastsPraiseDto) {
			username.setText(((CtblastsPraiseDto) dto).ctPraiserName);
			time.setText(DateUtilExt.getCtInfoTimeStr(
					((CtblastsPraiseDto) dto).createTime, "点赞！"));
		}else if (dto instanceof CtDiscuzVoiceRecodDto){
			// A voice record without a creator name shows a name drawn at random. The shared
			// StringUtils.randomUserName list is shuffled in place and its first entry used, so
			// the name can change whenever the row is rebound.
			if(((CtDiscuzVoiceRecodDto)dto).ctCreator!=null&&!"".equals(((CtDiscuzVoiceRecodDto)dto).ctCreator)){
				username.setText(((CtDiscuzVoiceRecodDto)dto).ctCreator);
			}else{
				Collections.shuffle(StringUtils.randomUserName);
				username.setText(StringUtils.randomUserName.get(0));
			}
			time.setText(DateUtilExt.getCtInfoTimeStr(
					((CtDiscuzVoiceRecodDto)dto).ctCreateTime, "发声！"));
			voiceListLinear.setVisibility(View.VISIBLE);
			// The record is the button's tag, so onVoiceBtnClick can read from the clicked view
			// which record was tapped.
			voiceBtn.setTag(dto);
			voiceBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onVoiceBtnClick(v);
					}
				}
			});
		}
	}

	/**
	 * Callbacks receive the clicked view. The item is reached through its tag: the holder for the
	 * avatar, the dto for the voice button.
	 */
	public interface OnDiscuzPraiseItemClickListener {
		void onDiscuzPraiseUserIconClick(View v);
		void onVoiceBtnClick(View v);
	}
}
