package callerid;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

/**
 * Gives a view the touch ripple of API 21 and later.
 */
public class RippleHelper {

    public void applyRipple(Context context, View view) {
        // Clickable so that the view gets the pressed state and the ripple shows even without a
        // click listener.
        view.setClickable(true);
        // RippleDrawable exists from API 21. With no mask, the ripple is clipped to the white
        // content layer.
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#D4D4D4")), null,
                new ColorDrawable(Color.WHITE)));
    }
}
