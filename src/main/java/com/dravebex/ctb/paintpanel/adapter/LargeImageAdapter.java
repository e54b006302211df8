/*
 * Shows a list of Bitmap objects, one per row, each in an ImageView capped at seventy percent of
 * the screen width. incrBitmap replaces the whole set, and each row forwards taps to the
 * registered OnLargeImageClickListener with the tapped ImageView. Binding turns the bitmap into a
 * drawable with the hosting Activity's resources, so the context passed in must be an Activity.
 */
package com.dravebex.ctb.paintpanel.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dravebex.ctb.paintpanel.R;
import com.dravebex.ctb.paintpanel.plug.AbstractMainActivity;

import java.util.ArrayList;
import java.util.List;

public class LargeImageAdapter extends BaseAdapter {

	public static final String TAG = "LargeImageAdapter.class";
	
	protected Context context;
	protected List<Bitmap> list;

    private OnLargeImageClickListener largeImageClickListener;

    public OnLargeImageClickListener getOnLargeImageClickListener() {
        return largeImageClickListener;
    }

    public void setOnLargeImageClickListener(OnLargeImageClickListener largeImageClickListener) {
        this.largeImageClickListener = largeImageClickListener;
    }

    public LargeImageAdapter(Context context) {
		this.context = context;
		list = new ArrayList<Bitmap>();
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
		return position;
	}

    public void addObject(Bitmap bitmap) {
        list.add(bitmap);
        notifyDataSetChanged();
    }

    /**
     * Replaces rather than appends: once the new list is assigned cnt is 0, so i runs 0..size-1
     * and each addObject notifies, then one final notify follows. A null or empty batch keeps the
     * current bitmaps.
     */
    public void incrBitmap(List<Bitmap> asList) {
        if(asList == null || asList.size() < 1) {
            Log.w(TAG,"增加的切割图片数据为空");
        } else {
            list = new ArrayList<Bitmap>();
            int size = asList.size();
            int cnt = getCount();
            for (int i = cnt; i < (cnt + size); i++) {
                addObject(asList.get((i - cnt)));
            }
            notifyDataSetChanged();
        }
    }
	
	@Override
	public View getView(int location, View v, ViewGroup vg) {
		View view = v;
		HsvViewHolder holder;
        ImageView image;
		if (v == null) {
			view = LayoutInflater.from(context).inflate(R.layout.larger_image_item, vg, false);
            image = (ImageView)view.findViewById(R.id.large_image_1);
            // Adjusting bounds keeps the aspect ratio while the width cap applies. With
            // screenWidth 1080, 1080 * 0.7f = 756.0 and intValue gives 756.
            image.setAdjustViewBounds(true);
            image.setMaxWidth(Float.valueOf(AbstractMainActivity.screenWidth * 0.7f).intValue());
			holder = new HsvViewHolder();
			assert view != null;
            holder.imageView = image;
			holder.bitmap = list.get(location);
			view.setTag(holder);
			image.setTag(holder);
		} else {
			holder = (HsvViewHolder)v.getTag();
            image = holder.imageView;
		}
        // Redrawn from list on every bind, so a reused row shows the bitmap now at this position.
        // The cast throws ClassCastException if the context is not an Activity.
        BitmapDrawable bitmapDraw = new BitmapDrawable(((Activity)context).getResources(),list.get(location));
        holder.imageView.setImageDrawable(bitmapDraw);

        // Replaced on each bind, and it does nothing while no listener is registered.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LargeImageAdapter.this.largeImageClickListener != null) {
                    LargeImageAdapter.this.largeImageClickListener.onLoadLargeImgItemClick(v);
                    Log.d(TAG, "photo.setOnClickListener");
                }
            }
        });

		return view;
	}

    public class HsvViewHolder {

        public Bitmap bitmap;

        public ImageView imageView;

    }

    public interface OnLargeImageClickListener {
        void onLoadLargeImgItemClick(View v);
    }
}
