/*
 * A keyboard-sized emoji panel that sits under an EditText and takes the keyboard's place. The
 * constructor builds a seven-column grid from EmojiMap's keys and hides the view. setEditText must
 * be called before any emoji is tapped or show is called, since insertEmoji and show use the text
 * field and root layout it stores. show reads the saved keyboard height, closes the keyboard and
 * makes the panel visible; hide only makes it gone and leaves the keyboard to the caller.
 */
package com.dravebex.ctb.paintpanel.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravebex.ctb.paintpanel.plug.EmojiMap;
import com.dravebex.ctb.paintpanel.util.SettingUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：EmojiMap 里的表情排成网格，点一个就插到输入框的光标处。面板高度与软键盘相同
 * (SettingUtility.getDefaultSoftKeyBoardHeight)，显示时收起键盘，二者互相替换。Hidden until shown.
 */
public class SmileyPicker extends LinearLayout {

    private static final int COLUMNS = 7;

    private EditText mEditText;
    private LinearLayout mRootLayout;

    public SmileyPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        // The keys are the emoji themselves, in the order EmojiMap puts them.
        final List<String> emojis = new ArrayList<String>(EmojiMap.getInstance().getMap().keySet());
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        // Resource id 0 is never inflated, because getView is overridden and builds its own
        // TextView.
        grid.setAdapter(new ArrayAdapter<String>(context, 0, emojis) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views come from this getView, so they are TextViews; only new ones get
                // their gravity and size set.
                TextView text = (TextView) convertView;
                if (text == null) {
                    text = new TextView(getContext());
                    text.setGravity(Gravity.CENTER);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                }
                text.setText(getItem(position));
                return text;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insertEmoji(emojis.get(position));
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * rootLayout is the screen's root; its window is the one whose keyboard show() hides.
     */
    public void setEditText(Activity activity, LinearLayout rootLayout, EditText editText) {
        mRootLayout = rootLayout;
        mEditText = editText;
    }

    /**
     * Replaces the selection (or inserts at the cursor) with the emoji and puts the cursor after
     * it.
     */
    private void insertEmoji(String emoji) {
        // A negative selection such as -1 (no cursor yet) counts as 0, so the emoji goes at the
        // start.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        // A selection can run backwards, so from is its lower end; with start 5 and end 2,
        // characters 2 to 5 are replaced and the cursor lands at 2 plus the emoji length.
        int from = Math.min(start, end);
        mEditText.getText().replace(from, Math.max(start, end), emoji);
        // length() counts UTF-16 units, so an emoji made of a surrogate pair moves the cursor by
        // 2.
        mEditText.setSelection(from + emoji.length());
    }

    /**
     * Takes the soft keyboard's height, hides the keyboard and shows the panel, sliding it up
     * from the bottom when showAnimation is set.
     */
    public void show(Activity activity, boolean showAnimation) {
        int height = SettingUtility.getDefaultSoftKeyBoardHeight();
        // The existing LayoutParams are changed in place and take effect on the next layout, which
        // the switch to VISIBLE below requests; getLayoutParams is null until the view has a
        // parent.
        getLayoutParams().height = height;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The root layout's token identifies the window, so the keyboard closes whichever field in
        // that window has focus.
        imm.hideSoftInputFromWindow(mRootLayout.getWindowToken(), 0);
        setVisibility(View.VISIBLE);
        if (showAnimation) {
            // The panel starts one panel-height below its place and slides up to it over 200 ms.
            TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
            animation.setDuration(200);
            startAnimation(animation);
        }
    }

    public void hide(Activity activity) {
        setVisibility(View.GONE);
    }
}
