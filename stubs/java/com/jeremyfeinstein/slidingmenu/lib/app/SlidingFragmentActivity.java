// Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served by any registry), in stubs/.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * FragmentActivity with a SlidingMenu whose settings change nothing; the activity shows its
 * content normally.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private final SlidingMenu mSlidingMenu = new SlidingMenu();

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }
}
