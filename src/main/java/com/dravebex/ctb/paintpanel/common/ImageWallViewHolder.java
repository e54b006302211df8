/*
 * A plain holder for one image-wall item: its image views, large-image layout, follow view and
 * label, list position, and the info, discuss, voice and praise DTOs.
 */
package com.dravebex.ctb.paintpanel.common;

import android.widget.ImageView;
import android.widget.TextView;

import com.dravebex.ctb.paintpanel.biz.dtos.CtDiscussDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtDiscuzVoiceRecodDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsPraiseDto;
import com.dravebex.ctb.paintpanel.view.LargeImageLinearLayout;

public class ImageWallViewHolder {
    public ImageView imageView;
    public Integer position;
    public CtblastsInfoDto dto;
    public LargeImageLinearLayout largeImage;
    public ImageView userImageView;
    public CtDiscussDto discuzDto;
    public ImageView followView;
    public CtDiscuzVoiceRecodDto voiceDto;
    public CtblastsPraiseDto praiseDto;
    public TextView follow_label;
}
