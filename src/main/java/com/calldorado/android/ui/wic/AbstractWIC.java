package com.calldorado.android.ui.wic;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

/**
 * The window shown over the call screen during a call: who calls, where that was found, and the
 * caller's picture. WicPresenter adds it to the WindowManager and fills it.
 */
public abstract class AbstractWIC extends FrameLayout {

    public AbstractWIC(Context context) {
        super(context);
    }

    public abstract void setCallerName(String name);

    public abstract String getCallerName();

    /** The line under the name: location and number, or a status. */
    public abstract void setCallerDescription(String description);

    public abstract String getCallerDescription();

    /** While on, the name fades in and out (a search is running). */
    public abstract void setFadeAnimationOnCallerName(boolean fade);

    /** Shows or hides the "found in" line with its data source. */
    public abstract void showFoundInDatasource(boolean show);

    /** Shows the data source alone, without the "found in" label. */
    public abstract void showDatasourceHideFoundIn(boolean show);

    public abstract void setDataSource(String source, String datasourceId);

    public abstract void setContactImage(Bitmap image);
}
