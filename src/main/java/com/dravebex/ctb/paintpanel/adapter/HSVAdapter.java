/*
 * Supplies rows for a list or gallery widget. Each row is an image that the Universal Image Loader
 * fetches from a URL, which OSSObjectHelper derives from a DoResult. Items can be appended one at
 * a time or in batches, or the whole set can be replaced, and each change calls
 * notifyDataSetChanged so the widget redraws. getView reuses row views through a holder that keeps
 * the image and its progress bar, and the loader's callbacks reset, advance and hide that bar.
 * Taps on an image go to the registered OnHsvImgItemClickListener, and the stored touch listener
 * is attached to every image as it is bound.
 */
package com.dravebex.ctb.paintpanel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dravebex.ctb.paintpanel.R;
import com.dravebex.ctb.paintpanel.biz.dtos.DoResult;
import com.dravebex.ctb.paintpanel.helper.OSSObjectHelper;

import java.util.ArrayList;
import java.util.List;

public class HSVAdapter extends BaseAdapter {

	public static final String TAG = "HSVAdapter.class";
	
	protected Context context;
	protected List<DoResult> list;
	/**
	 * Shared by every row: stub, empty and error drawables, memory and disk caching, EXIF-aware
	 * orientation, and RGB_565 bitmaps, which take two bytes per pixel instead of four.
	 */
	DisplayImageOptions options;

    private OnHsvImgItemClickListener loadImgItemClickListener;

    /**
     * Applied to each image as its row is bound, so a listener set later reaches only rows bound
     * after that.
     */
    private View.OnTouchListener onTouchListener;

    public View.OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    public OnHsvImgItemClickListener getOnHsvImgItemClickListener() {
        return loadImgItemClickListener;
    }

    public void setOnHsvImgItemClickListener(OnHsvImgItemClickListener loadImgItemClickListener) {
        this.loadImgItemClickListener = loadImgItemClickListener;
    }

    public HSVAdapter(Context context) {
		this.context = context;
		list = new ArrayList<DoResult>();
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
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

    /**
     * Redraws at once, so a batch added through this method redraws once per item.
     */
    public void addObject(DoResult url) {
        list.add(url);
        notifyDataSetChanged();
    }

    public void addObjectStr(DoResult newUrl) {
        if(newUrl == null || "".equals(newUrl)) {
            Log.w(TAG,"增加的图片浏览器数据为空");
        } else {
            this.list.add(newUrl);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the current items. With 3 items held and 2 passed, i runs 3..4 and reads asList
     * indexes 0 and 1, and each append notifies through addObject.
     */
    public void addObjectStr(List<DoResult> asList) {
        if(asList == null || asList.size() < 1) {
            Log.w(TAG,"增加的图片浏览器数据为空");
        } else {
            int size = asList.size();
            int cnt = getCount();
            for (int i = cnt; i < (cnt + size); i++) {
                addObject(asList.get((i - cnt)));
            }
        }
    }

    public void incrObjectStr(List<DoResult> asList) {
        if(asList == null || asList.size() < 1) {
            Log.w(TAG,"增加的图片浏览器数据为空");
        } else {
            // Replaces the held items rather than appending. With the fresh list cnt is 0, so i
            // runs 0..size-1 over asList directly, and the notify after the loop comes on top of
            // those addObject already sent.
            list = new ArrayList<DoResult>();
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
			view = LayoutInflater.from(context).inflate(R.layout.paint_picview_hsv, vg, false);
			image = (ImageView)view.findViewById(R.id.picview_hsv_image);
			holder = new HsvViewHolder();
			assert view != null;
            holder.imageView = image;
            holder.progressBar = (ProgressBar)view.findViewById(R.id.hsv_progress);
			holder.url = list.get(location);
			view.setTag(holder);
			image.setTag(holder);
		} else {
			holder = (HsvViewHolder)v.getTag();
			image = holder.imageView;
		}
        // A final copy lets the anonymous loader callbacks reach this row's progress bar.
        final HsvViewHolder listenerHolder = holder;
        // Issued on every bind, fresh or reused, so the image view is pointed at the URL of the
        // item now at this position.
        ImageLoader.getInstance().displayImage(OSSObjectHelper.getTbImageUrl(list.get(location)), holder.imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Reset to zero before it is shown, so a reused row does not display the previous
                // image's progress.
                listenerHolder.progressBar.setProgress(0);
                listenerHolder.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listenerHolder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listenerHolder.progressBar.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Converts to a percentage: current 512 of total 2048 gives round(25.0) = 25.
                listenerHolder.progressBar.setProgress(Math.round(100.0f * current / total));
            }
        });

        // A new listener replaces the old one on each bind. It forwards the tapped ImageView only
        // when a click listener is registered.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HSVAdapter.this.loadImgItemClickListener != null){
                    HSVAdapter.this.loadImgItemClickListener.onLoadImgItemClick(v);
                    Log.d(TAG,"photo.setOnClickListener");
                }
            }
        });

		image.setOnTouchListener(onTouchListener);
		return view;
	}

    public class HsvViewHolder {

        public DoResult url;

        public ImageView imageView;

        public ProgressBar progressBar;

    }

    public interface OnHsvImgItemClickListener {
        void onLoadImgItemClick(View v);
    }

    public interface DoubleClickListener {
        void itemDoubleClick(View view);

    }
}
