/*
 * Builds Android drawables in code: two pressable gradient buttons whose colors and corner radii
 * come from XMLAttributes, a three-layer progress drawable textured with bitmaps from the caller,
 * and two- and three-layer flat-color frames. Each public method is static, creates new drawables
 * on every call and shares no state with the others. Both button methods read their own set of
 * XMLAttributes getters and pass the values to createStateButton. Sizes given in dp are converted
 * to pixels with the display metrics and rounded up.
 */
package app.callerid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.Gravity;

import com.calldorado.android.XMLAttributes;

import java.io.Serializable;

public final class DrawableFactory implements Serializable {

    /**
     * Fixed so serialized forms stay compatible when the class changes.
     */
    private static final long serialVersionUID = 2951545664418856934L;

    /**
     * The corner radius is converted from dp to pixels and rounded up before use. For example, 3
     * dp at density 1.5 is 4.5 px, which becomes 5.0 px.
     */
    public static StateListDrawable createPrimaryButton(Activity activity) {
        return createStateButton(activity, new int[]{
                XMLAttributes.getInstance(activity).getPrimaryButtonStartColor(), XMLAttributes.getInstance(activity).getPrimaryButtonEndColor()
        }, new int[]{
                XMLAttributes.getInstance(activity).getPrimaryButtonPressedStartColor(), XMLAttributes.getInstance(activity).getPrimaryButtonPressedEndColor()
        }, XMLAttributes.getInstance(activity).getPrimaryButtonStrokeColor(), FloatMath.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, XMLAttributes
                .getInstance(activity).getPrimaryButtonCornerRadius(), activity.getResources().getDisplayMetrics())));
    }

    /**
     * Built the same way as createPrimaryButton, but from the secondary-button colors and radius.
     */
    public static StateListDrawable createSecondaryButton(Activity activity) {
        return createStateButton(activity, new int[]{
                XMLAttributes.getInstance(activity).getSecondaryButtonStartColor(), XMLAttributes.getInstance(activity).getSecondaryButtonEndColor()
        }, new int[]{
                XMLAttributes.getInstance(activity).getSecondaryButtonPressedStartColor(), XMLAttributes.getInstance(activity).getSecondaryButtonPressedEndColor()
        }, XMLAttributes.getInstance(activity).getSecondaryButtonStrokeColor(), FloatMath.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, XMLAttributes
                .getInstance(activity).getSecondaryButtonCornerRadius(), activity.getResources().getDisplayMetrics())));
    }

    /**
     * Builds two rounded-rectangle gradients, running from the first color at the top to the
     * second at the bottom, that share one stroke and radius, then wraps them in a state list. The
     * radius must already be in pixels.
     */
    private static StateListDrawable createStateButton(Activity activity, int[] normal, int[]
            pressed, int strokeColor, float radius) {
        // The stroke is 1 dp rounded up to whole pixels, so it never rounds to zero: density 0.75
        // gives 1 px and density 1.5 gives 2 px.
        int strokePx = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f,
                activity.getResources().getDisplayMetrics()));

        GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                normal);
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setStroke(strokePx, strokeColor);
        normalDrawable.setCornerRadius(radius);

        GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                pressed);
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setStroke(strokePx, strokeColor);
        pressedDrawable.setCornerRadius(radius);

        StateListDrawable drawable = new StateListDrawable();
        // Order matters here. A StateListDrawable picks the first entry whose states match, and a
        // pressed button is normally also enabled, so adding the enabled entry first would hide
        // the pressed look. A disabled button that is not pressed matches neither entry and draws
        // nothing.
        drawable.addState(new int[]{
                android.R.attr.state_pressed
        }, pressedDrawable);
        drawable.addState(new int[]{
                android.R.attr.state_enabled
        }, normalDrawable);

        return drawable;
    }

    /**
     * Builds a progress layer stack from bitmaps[0] (track), bitmaps[1] (secondary progress) and
     * bitmaps[2] (progress). The array needs at least three entries, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    public static LayerDrawable createProgressDrawable(Bitmap[] bitmaps) {
        // These are the ids a ProgressBar uses to find the layers it sets levels on, so their
        // order must match the bitmaps.
        int[] ids = new int[]{
                android.R.id.background, android.R.id.secondaryProgress, android.R.id.progress
        };

        // The eight values are x/y radius pairs for the four corners, 5 each, applied as raw
        // pixels without dp conversion.
        float[] outerR = new float[]{
                5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f
        };

        Drawable[] graphics = new Drawable[3];
        for (int i = 0; i < graphics.length; i++) {
            // Each layer is a rounded rectangle painted with its bitmap. The bitmap is tiled along
            // the width, and its edge row is repeated beyond its height (CLAMP).
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
            BitmapShader bitmapShader = new BitmapShader(bitmaps[i], Shader.TileMode.REPEAT,
                    Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);

            // The layer is clipped from the left, so its visible width follows the level the
            // progress bar sets: level 5000 of 10000 shows the left half.
            ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, Gravity.LEFT,
                    ClipDrawable.HORIZONTAL);

            if (i == 0) {
                //no clipping on seekbar-track
                graphics[i] = shapeDrawable;
            } else {
                graphics[i] = clipDrawable;
            }
        }

        LayerDrawable layerDrawable = new LayerDrawable(graphics);
        // setId works by layer index, so layer 0 gets background, layer 1 secondaryProgress and
        // layer 2 progress.
        for (int i = 0; i < graphics.length; i++) {
            layerDrawable.setId(i, ids[i]);
        }

        return layerDrawable;
    }

    /**
     * Stacks two flat rounded rectangles. The back color fills the full bounds and the front is
     * inset 2 dp on every side, so a 2 dp band of the back color shows as a border. The corner
     * radius from XMLAttributes is applied as raw pixels.
     */
    public static LayerDrawable createDualLayerDrawable(Context context) {
        GradientDrawable down = new GradientDrawable();
        GradientDrawable up = new GradientDrawable();

        down.setColor(XMLAttributes.getInstance(context).getDualLayerBackColor());
        down.setShape(GradientDrawable.RECTANGLE);
        down.setCornerRadius(XMLAttributes.getInstance(context).getDualLayerCornerRadius());
        // The 1 px stroke is transparent, so it adds no visible outline.
        down.setStroke(1, context.getResources().getColor(android.R.color.transparent));

        up.setColor(XMLAttributes.getInstance(context).getDualLayerFrontColor());
        up.setShape(GradientDrawable.RECTANGLE);
        up.setCornerRadius(XMLAttributes.getInstance(context).getDualLayerCornerRadius());
        up.setStroke(1, context.getResources().getColor(android.R.color.transparent));

        up.setBounds(up.copyBounds());
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                down, up
        });
        // The back layer fills the bounds. Each front inset is 2 dp rounded up, so density 1.5
        // gives 3 px per side and density 2 gives 4 px.
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, (int) Math.ceil(TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics())),
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context
                        .getResources().getDisplayMetrics())), (int) Math.ceil(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources()
                        .getDisplayMetrics())), (int) Math.ceil(TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics())));

        return layerDrawable;
    }

    /**
     * Stacks three rounded rectangles. With the insets below, the back color shows as a 1 dp band
     * along the top and left edges, the middle color as a 1 dp band along the right and bottom,
     * and the front fills the rest.
     */
    public static LayerDrawable createTripleLayerDrawable(Context context) {
        GradientDrawable down = new GradientDrawable();
        GradientDrawable middle = new GradientDrawable();
        GradientDrawable up = new GradientDrawable();

        down.setColor(XMLAttributes.getInstance(context).getTripleLayerBackColor());
        down.setShape(GradientDrawable.RECTANGLE);
        down.setCornerRadius(XMLAttributes.getInstance(context).getTripleLayerCornerRadius());
        down.setStroke(1, context.getResources().getColor(android.R.color.transparent));

        middle.setColor(XMLAttributes.getInstance(context).getTripleLayerMiddleColor());
        middle.setShape(GradientDrawable.RECTANGLE);
        middle.setCornerRadius(XMLAttributes.getInstance(context).getTripleLayerCornerRadius());
        middle.setStroke(1, context.getResources().getColor(android.R.color.transparent));

        up.setColor(XMLAttributes.getInstance(context).getTripleLayerFrontColor());
        up.setShape(GradientDrawable.RECTANGLE);
        up.setCornerRadius(XMLAttributes.getInstance(context).getTripleLayerCornerRadius());
        up.setStroke(1, context.getResources().getColor(android.R.color.transparent));

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                down, middle, up
        });
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        // The middle layer is inset only on the left and top, so it still reaches the right and
        // bottom edges.
        layerDrawable.setLayerInset(1, (int) Math.ceil(TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics())),
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context
                        .getResources().getDisplayMetrics())), 0, 0);
        // The front layer is inset on all four sides, which uncovers the middle layer's right and
        // bottom strip. At density 2 each inset is 2 px.
        layerDrawable.setLayerInset(2, (int) Math.ceil(TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics())),
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context
                        .getResources().getDisplayMetrics())), (int) Math.ceil(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources()
                        .getDisplayMetrics())), (int) Math.ceil(TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics())));

        return layerDrawable;
    }
}
