/*
 * Loads one image-wall row's published picture off the UI thread and shows it in the row's
 * large-image view. doInBackground builds the URL from dto.url with OSSObjectHelper and loads it
 * synchronously through Universal Image Loader, while onPostExecute hides the large image when no
 * bitmap came back. The holder is kept in a field so the main-thread step reaches the same row.
 */
package com.dravebex.ctb.paintpanel.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravebex.ctb.paintpanel.R;
import com.dravebex.ctb.paintpanel.common.ImageWallViewHolder;
import com.dravebex.ctb.paintpanel.helper.OSSObjectHelper;

/**
 * 从服务器端获取图像
 */
public class LoadImageBitmapTask extends AsyncTask<ImageWallViewHolder, Void ,Bitmap>
{
    private static final String TAG = "LoadImageBitmapTask.class";
    private ImageWallViewHolder holder = null;
    @Override
    protected Bitmap doInBackground(ImageWallViewHolder... params)
    {
        Bitmap result = null;
        // Only the first holder passed to execute is used.
        holder = params[0];
        if(holder != null && holder.dto != null)
        {
            String uid = holder.dto.ctCreatorId;
            // Rows without a creator id load nothing, and their large image ends up hidden.
            if(uid == null || "".equals(uid))
            {
                return result;
            }
            try
            {
                // loadImageSync blocks until the bitmap is decoded, which is acceptable here
                // because this runs on the worker thread.
                result = ImageLoader.getInstance().loadImageSync(OSSObjectHelper.getPublishSrcUrl(holder.dto.url));
            }
            catch(Exception e)
            {
                Log.e(TAG, "获取用户头像接口数据时异常！", e);
                // 加载失败时结果为空，由 onPostExecute 在主线程隐藏大图
            }
        }
        return result;
    }
    @Override
    protected void onPostExecute(Bitmap result)
    {
        // A null result covers the early exits as well as a failed load.
        if(result == null)
        {
            // 没有取到图片时隐藏大图
            holder.largeImage.setVisibility(View.GONE);
            return ;
        }
        try
        {
            holder.largeImage.setLargeImage(result);
            super.onPostExecute(result);
        }
        catch(Exception e)
        {
            Log.e(TAG, "获取用户头像图片时异常！", e);
            // 加载默认头像
            holder.userImageView.setImageResource(R.drawable.logo);
        }
    }
}
