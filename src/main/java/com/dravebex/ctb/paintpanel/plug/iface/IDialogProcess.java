package com.dravebex.ctb.paintpanel.plug.iface;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 弹出窗口事件处理接口
 */
public interface IDialogProcess
{
    /**
     * 选择确认后的进一步操作
     * @param b 参数
     * @param dialog 弹出窗口本身
     * @param which  点击的按钮类型
     * @return  true 关闭窗口，false不关闭，该情况下，这些参数的职责实现类自行处理
     */
    public boolean processOk(final Bundle b, final DialogInterface dialog, final int which);
    /**
     * 选择取消后的进一步操作
     * @param b 参数
     * @param dialog 弹出窗口本身
     * @param which  点击的按钮类型
     * @return true 关闭窗口，false不关闭，该情况下，这些参数的职责实现类自行处理
     */
    public boolean processCancel(final Bundle b, final DialogInterface dialog, final int which);
}
