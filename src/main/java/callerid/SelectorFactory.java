package callerid;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds that change colour while pressed.
 */
public class SelectorFactory {

    /** Colours as "#RRGGBB" or "#AARRGGBB". */
    public static Drawable createSelector(String pressedColor, String normalColor) {
        StateListDrawable selector = new StateListDrawable();
        // parseColor throws IllegalArgumentException for a malformed colour.
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor(pressedColor)));
        // The empty state set matches every state. StateListDrawable takes the first match, so
        // this must come after the pressed state.
        selector.addState(new int[]{}, new ColorDrawable(Color.parseColor(normalColor)));
        return selector;
    }
}
