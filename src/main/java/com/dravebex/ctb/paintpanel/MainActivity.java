/*
 * Hosts the four image walls in one content frame under a tab strip and swaps between them.
 * onCreate wires the strip and checks the first tab, which fires onCheckedChanged; that recolours
 * the tabs and calls showWall with the tag currentTag derives from the checked id. The two static
 * refresh flags on MainApplication are the shared state: onCreate clears them, and onResume reads
 * and clears them before calling reloadWalls, which drops the named walls and rebuilds only the
 * one on screen. newWall is the single place that chooses the fragment class and hands the wall
 * type over as an argument.
 */
package com.dravebex.ctb.paintpanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravebex.ctb.paintpanel.constant.PaintConst;
import com.dravebex.ctb.paintpanel.plug.AbstractMainActivity;
import com.dravebex.ctb.paintpanel.plug.ImageWallGridFragment;
import com.dravebex.ctb.paintpanel.plug.ImageWallListFragment;
import com.dravebex.ctb.paintpanel.plug.SlidingMenuActivity;

/**
 * 启动页：图片墙。四个标签 热门(0)、最新(4)、语音榜(2) 用 ImageWallListFragment，关注(3) 用
 * ImageWallGridFragment，以 blasts_type 参数区分；菜单按钮打开 SlidingMenuActivity。
 * Each wall's fragment tag is its blasts_type. A wall is created the first time its tab is chosen
 * and is then only hidden and shown again, so it keeps its loaded pages.
 */
public class MainActivity extends AbstractMainActivity implements RadioGroup.OnCheckedChangeListener {

	/** 标签条上的顺序：各标签的 id 和所显示墙的 blasts_type */
	private static final int[] TAB_IDS = {R.id.main_tab_hot, R.id.main_tab_new,
			R.id.main_tab_voice, R.id.main_tab_follow};
	/**
	 * WALL_TYPES runs parallel to TAB_IDS, so entry i of one belongs to entry i of the other; both
	 * arrays must keep the same length and order.
	 */
	private static final int[] WALL_TYPES = {PaintConst.BLASTS_TYPE, PaintConst.BLASTS_NEW,
			PaintConst.VOICE_TYPE, PaintConst.MY_FOLLOW};

	private RadioGroup tabs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tabs);
		// A new screen loads every wall anew, so the marks left by a login are already served.
		MainApplication.refreshmymain = false;
		MainApplication.refreshflowwmain = false;

		findViewById(R.id.main_menu_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SlidingMenuActivity.class));
			}
		});

		tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(this);
		// Checking the tab in code makes the listener run now, so the hot wall is added during
		// onCreate; tabs must be assigned first because currentTag reads it.
		tabs.check(R.id.main_tab_hot);
	}

	/**
	 * LoginDialog marks the walls to reload after an account change: refreshmymain the main
	 * walls (hot, newest, voice ranking), refreshflowwmain the following wall. Each mark is
	 * cleared once read.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (MainApplication.refreshmymain) {
			MainApplication.refreshmymain = false;
			reloadWalls(PaintConst.BLASTS_TYPE, PaintConst.BLASTS_NEW, PaintConst.VOICE_TYPE);
		}
		if (MainApplication.refreshflowwmain) {
			MainApplication.refreshflowwmain = false;
			reloadWalls(PaintConst.MY_FOLLOW);
		}
	}

	/**
	 * Marks the chosen tab as UserinfoActivity marks its count tabs and shows that tab's wall.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every tab is recoloured, not only the old and new ones, so the strip is right whatever
		// was checked before.
		for (int id : TAB_IDS) {
			((RadioButton) findViewById(id)).setTextColor(getResources().getColor(
					id == checkedId ? R.color.orange : R.color.profile_color));
		}
		showWall(currentTag());
	}

	/** 当前标签对应墙的 tag（即其 blasts_type） */
	private String currentTag() {
		int checkedId = tabs.getCheckedRadioButtonId();
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				return String.valueOf(WALL_TYPES[i]);
			}
		}
		// If nothing is checked (id -1) or the id is not in TAB_IDS, the first wall type is used,
		// so the hot wall is the fallback.
		return String.valueOf(WALL_TYPES[0]);
	}

	/**
	 * Hides the other walls and shows the one of tag, creating it on first use.
	 */
	private void showWall(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Each known wall tag is looked up, so walls made earlier stay attached and keep their
		// loaded state; only their visibility changes.
		for (int type : WALL_TYPES) {
			Fragment other = fm.findFragmentByTag(String.valueOf(type));
			if (other != null && !other.getTag().equals(tag)) {
				ft.hide(other);
			}
		}
		Fragment wall = fm.findFragmentByTag(tag);
		if (wall == null) {
			// The tag is the wall type written as text, so parsing it back gives newWall the int
			// type it needs.
			ft.add(R.id.main_tab_content, newWall(Integer.parseInt(tag)), tag);
		} else {
			ft.show(wall);
		}
		ft.commit();
		// RadioGroup.check reports a change twice; done at once, the second call finds the wall.
		fm.executePendingTransactions();
	}

	/**
	 * Drops the walls of these types: the one on screen is replaced by a new one at once, the
	 * others are made anew when their tab is chosen next.
	 */
	private void reloadWalls(int... types) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// A type whose wall was never created is skipped, because showWall will build it fresh
		// when its tab is first chosen.
		for (int type : types) {
			String tag = String.valueOf(type);
			Fragment old = fm.findFragmentByTag(tag);
			if (old != null) {
				// Remove and add share one transaction, so the old fragment is gone before a new
				// one with the same tag is attached and findFragmentByTag stays unambiguous.
				ft.remove(old);
				if (tag.equals(currentTag())) {
					ft.add(R.id.main_tab_content, newWall(type), tag);
				}
			}
		}
		ft.commit();
	}

	private Fragment newWall(int type) {
		Fragment wall;
		// Only the following wall is a grid; every other type, including any unexpected one, gets
		// the list fragment.
		if (type == PaintConst.MY_FOLLOW) {
			wall = new ImageWallGridFragment();
		} else {
			wall = new ImageWallListFragment();
		}
		Bundle args = new Bundle();
		// The type travels in the fragment arguments under BLASTS_TYPE_FLG, which the
		// FragmentManager keeps when it re-creates the fragment.
		args.putInt(PaintConst.BLASTS_TYPE_FLG, type);
		wall.setArguments(args);
		return wall;
	}
}
