/*
 * Fetches the avatar for one image-wall row. In the background it looks up the row creator's user
 * info through UserService.userinfoget and turns logoImgPath into a URL with OSSObjectHelper.
 * onPostExecute hands that URL to Universal Image Loader, or shows the default logo when the
 * result is null or empty. The holder is kept in a field so the main-thread step updates the same
 * row.
 */
package com.dravebex.ctb.paintpanel.task;

import android.os.AsyncTask;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravebex.ctb.paintpanel.R;
import com.dravebex.ctb.paintpanel.biz.dtos.CtUserInfoDto;
import com.dravebex.ctb.paintpanel.biz.service.UserService;
import com.dravebex.ctb.paintpanel.common.ImageWallViewHolder;
import com.dravebex.ctb.paintpanel.helper.OSSObjectHelper;

/**
 * 从服务器端获取用户头像
 */
public class LoadUserIconTask extends AsyncTask<ImageWallViewHolder, Void ,String>
{
    private static final String TAG = "LoadUserIconTask.class";
    private ImageWallViewHolder holder = null;
    @Override
    protected String doInBackground(ImageWallViewHolder... params)
    {
        String result = null;
        holder = params[0];
        if(holder != null && holder.dto != null)
        {
            String uid = holder.dto.ctCreatorId;
            // A missing creator id skips the lookup, so the default logo is shown.
            if(uid == null || "".equals(uid))
            {
                return result;
            }
            CtUserInfoDto dto;
            try
            {
                dto = UserService.userinfoget(uid);
                // A missing user record or an empty logo path also yields null, which leads to the
                // default logo.
                if(dto == null || dto.logoImgPath == null || "".equals(dto.logoImgPath))
                {
                    return result;
                }
            }
            catch(Exception e)
            {
                Log.e(TAG, "获取用户头像接口数据时异常！", e);
                // The null result makes onPostExecute show the default logo on the UI thread.
                return result;
            }
            // Reached only when the lookup returned a usable dto, since every other path has
            // already returned.
            result = OSSObjectHelper.getUsericonSrcUrl(dto.logoImgPath);
        }
        return result;
    }
    @Override
    protected void onPostExecute(String result)
    {
        if(result == null || "".equals(result))
        {
            holder.userImageView.setImageResource(R.drawable.logo);
            return ;
        }
        try
        {
            // displayImage loads and sets the image asynchronously, so this call returns quickly
            // on the UI thread.
            ImageLoader.getInstance().displayImage(result, holder.userImageView);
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
