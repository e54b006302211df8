/*
 * A plain holder that ties a touched item's image view and user image view to its list position
 * and its discussion and praise DTOs.
 */
package com.dravebex.ctb.paintpanel.common;

import android.widget.ImageView;

import com.dravebex.ctb.paintpanel.biz.dtos.CtDiscussDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsPraiseDto;

public class TouchViewHolder {
    public ImageView imageView;
    public Integer position;
    public CtDiscussDto disdto;
    public ImageView userImageView;
    public CtblastsPraiseDto pradto;
}
