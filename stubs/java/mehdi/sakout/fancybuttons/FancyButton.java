// Stand-in for mehdi.sakout's FancyButton (not served by any registry), in stubs/.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button with an icon left of or above its text (compound drawable). Layout attributes are the
 * plain android:* ones of a Button (android:text etc.).
 */
public class FancyButton extends Button {

    public static final int POSITION_LEFT = 1;
    public static final int POSITION_TOP = 3;

    private int mIconResource;
    private int mIconPosition = POSITION_LEFT;

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(int iconResource) {
        mIconResource = iconResource;
        showIcon();
    }

    public void setIconPosition(int position) {
        mIconPosition = position;
        showIcon();
    }

    private void showIcon() {
        if (mIconPosition == POSITION_TOP) {
            setCompoundDrawablesWithIntrinsicBounds(0, mIconResource, 0, 0);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(mIconResource, 0, 0, 0);
        }
    }
}
