/*
 * Builds the sliding menu's list from a string array, keeping only entries whose text is a key in
 * an icon map. The map depends on whether a user id is stored, so a logged-in user sees personal
 * info and logout while others see login, and voice painting is always offered. Clicks are matched
 * by the row's displayed title against string resources and open an activity or a logout
 * confirmation. PaintAdapter inflates each row from a PaintItem holding the title and icon.
 */
package com.dravebex.ctb.paintpanel.plug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravebex.ctb.paintpanel.LoginDialog;
import com.dravebex.ctb.paintpanel.MainApplication;
import com.dravebex.ctb.paintpanel.PaintActivity;
import com.dravebex.ctb.paintpanel.R;
import com.dravebex.ctb.paintpanel.UserinfoActivity;
import com.dravebex.ctb.paintpanel.util.SettingUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * 菜单列表
 */
public class MenuListFragment extends ListFragment
{
    // 所有的菜单名称列表
    String[] menuNames ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflating with a null parent means layout_* attributes on the root of menu_list are not
        // applied against the container.
        return inflater.inflate(R.layout.menu_list, null);
    }

    /**
     * Builds the menu from the string array. Only names that have an icon in createImageMap() are
     * shown, so the login state decides which entries appear.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // 读取菜单数组
        menuNames = super.getResources().getStringArray(R.array.menulist);
        // 获得所有菜单项图标集合
        Map<String, Integer> imageMap = createImageMap();
        super.onActivityCreated(savedInstanceState);
        // 加载所有菜单项的适配器
        PaintAdapter adapter = new PaintAdapter(getActivity());
        // Entries keep the order of the string array, not of the map. For example, with no uid
        // stored, the array's logout and user-info names find no icon and are skipped, leaving
        // voice painting and login.
        for (int i = 0; i < menuNames.length; i++)
        {
            if (menuNames[i] != null && imageMap.get(menuNames[i]) != null)
            {
                // The Integer from the map is unboxed into PaintItem's int icon field; the null
                // check above keeps this from failing.
                adapter.add(new PaintItem(menuNames[i], imageMap.get(menuNames[i])));
            }
        }
        // 设置菜单项适配器
        setListAdapter(adapter);
    }

    /**
     * The adapter is rebuilt on every resume so that returning from LoginDialog, or after a
     * logout, shows the entries for the new login state.
     */
    @Override
    public void onResume()
    {
        // 读取菜单数组
        menuNames = super.getResources().getStringArray(R.array.menulist);
        Map<String, Integer> imageMap = createImageMap();
        PaintAdapter adapter = new PaintAdapter(getActivity());
        for (int i = 0; i < menuNames.length; i++)
        {
            if (menuNames[i] != null && imageMap.get(menuNames[i]) != null)
            {
                adapter.add(new PaintItem(menuNames[i], imageMap.get(menuNames[i])));
            }
        }
        setListAdapter(adapter);
        super.onResume();
    }

    /**
     * Keys are the localized display strings, so they must equal the menulist array entries
     * exactly or those entries are dropped from the menu.
     */
    private Map<String, Integer> createImageMap()
    {
        Map<String, Integer> imageMap = new HashMap<String, Integer>();
        // 语音绘图
        imageMap.put(getResources().getString(R.string.paint_toolbar_speak), R.drawable.main_menu_make);
        // A stored, non-empty uid counts as logged in.
        if(!SettingUtility.getUid().equals("")&&SettingUtility.getUid()!="")
        {
            // 个人信息
            imageMap.put(getResources().getString(R.string.userinfo), R.drawable.mian_account_loginout);
            // 注销
            imageMap.put(getResources().getString(R.string.main_toolbar_exit), R.drawable.main_login_delete);
        }
        else
        {
            // 登录
            imageMap.put(getResources().getString(R.string.login_button_name), R.drawable.mian_account_light);
        }
        return imageMap;

    }

    /**
     * Items are identified by title text rather than position, because the visible positions shift
     * with login state.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // 菜单项点击后的处理
        TextView title = (TextView) v.findViewById(R.id.row_title);
        String menuName = title.getText().toString();
        // 语音绘图
        if (menuName.equals(getResources().getString(R.string.paint_toolbar_speak)))
        {
            // The hosting activity is finished after starting PaintActivity, so Back does not
            // return to the menu.
            Intent i = new Intent(getActivity(), PaintActivity.class);
            // 启动一个Activity不能直接new一个对象，而是要通过Intent来启动
            startActivity(i);
            // Intent是一个Activity可以向操作系统传递一个的对象。操作系统根据Intent描述，
            // 负责找到对应的Activity，并将它传递给对应的Activity。所以，即使调用startActivity方法的主体被销毁了，
            // 但Intent会被传递下去。
            getActivity().finish();// 销毁当前activity。
        }
        // 注销
        else if (menuName.equals(getResources().getString(R.string.main_toolbar_exit)))
        {
            // 选择注销要执行的行为
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.zx_user)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which)
                                {
                                    // The outgoing uid is saved into MainApplication before the
                                    // settings are cleared, since getUid would no longer return it
                                    // afterwards.
                                    MainApplication.beforeuserid = SettingUtility.getUid();
                                    // 清空首选项设置
                                    if (SettingUtility.removeAllEditor())
                                    {
                                        // Runs only when clearing succeeded; if it fails, no toast
                                        // is shown, the login screen is not opened and the dialog
                                        // simply closes.
                                        SettingUtility.firstStart();
                                        Toast.makeText(getActivity(), R.string.zx_success,
                                                Toast.LENGTH_LONG).show();
                                        Intent i = new Intent(getActivity(), LoginDialog.class);
                                        // When the user comes back from login, onResume rebuilds
                                        // the menu for the new state.
                                        startActivity(i);
                                    }
                                    // The dialog is dismissed whether or not clearing succeeded.
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which)
                                {
                                    dialog.dismiss();
                                }
                            }).create().show();

        }
        else if (menuName.equals(getResources().getString(R.string.login_button_name)))
        {
            // 转向登录窗口
            Intent i = new Intent(getActivity(), LoginDialog.class);
            startActivity(i);
        }
        else if (menuName.equals(getResources().getString(R.string.userinfo)))
        {
            // 转向个人信息窗口
            Intent i = new Intent(getActivity(), UserinfoActivity.class);
            startActivity(i);
        }
    }

    /**
     * 自定义适配器
     */
    public class PaintAdapter extends ArrayAdapter<PaintItem>
    {

        public PaintAdapter(Context context)
        {
            // A layout resource of 0 is passed because getView inflates menu_row itself, so the
            // base class never creates row views from a resource.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // 如果convertVie是空的时候就new一个
            if (convertView == null)
            {
                // A recycled convertView is reused as is; only its icon and title are reset below.
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.menu_row, null);
            }
            // 重新设置改变后的图片
            ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
            icon.setImageResource(getItem(position).iconRes);
            // 重新设置改变后的标题
            TextView title = (TextView) convertView.findViewById(R.id.row_title);
            title.setText(getItem(position).tag);
            return convertView;
        }

    }

    /**
     * 菜单项
     */
    private class PaintItem
    {
        // 标题
        public String tag;
        // 图片资源编号
        public int iconRes;
        /***
         * 创建一个菜单项
         * 
         * @param tag 标题
         * @param iconRes 图片资源编号
         */
        public PaintItem(String tag, int iconRes)
        {
            this.tag = tag;
            this.iconRes = iconRes;
        }
    }
}
