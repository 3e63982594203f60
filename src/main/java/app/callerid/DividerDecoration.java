package app.callerid;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.ResultActivity;
import com.calldorado.android.ui.list.ab.ResultsAdapter;

/**
 * The type Divider decoration.
 */
public final class DividerDecoration extends RecyclerView.ItemDecoration {

   private Drawable divider;

   /**
    * Instantiates a new Divider decoration.
    *
    * @param host the host
    */
   public DividerDecoration(ResultActivity host) {
      divider = new DividerDrawable(host);
   }

   @Override
   public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
      int dividerLeft = parent.getPaddingLeft();
      int dividerRight = parent.getWidth() - parent.getPaddingRight();

      int childCount = parent.getChildCount();
      // the last child gets no divider
      for (int i = 0; i < childCount - 1; i++) {
         View child = parent.getChildAt(i);

         // The tag is compared by reference, so it matches only when the tag is that same string
         // literal instance.
         if (parent.getChildViewHolder(child) instanceof ResultsAdapter.ViewHolder
               && child.getTag() == "addDivider") {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin and is as tall as the line's stroke.
            int dividerTop = child.getBottom() + params.bottomMargin;
            int dividerBottom = dividerTop + divider.getIntrinsicHeight();

            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            divider.draw(c);
         }

      }
   }

   /**
    * The type Divider drawable.
    */
   final class DividerDrawable extends Drawable {
      private Paint paint = new Paint();

      /**
       * Instantiates a new Divider drawable.
       *
       * @param host the host
       */
      public DividerDrawable(ResultActivity host) {
         // The stroke width is given in dp and converted to pixels, then rounded up so that a
         // fractional width never drops to zero. For example, 0.5 dp at density 3 gives 1.5 px,
         // which rounds up to 2.
         paint.setStrokeWidth((int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, XMLAttributes.getInstance(host).getListDividerWidth(), host.getResources().getDisplayMetrics())));
         paint.setColor(XMLAttributes.getInstance(host).getListDividerColor());
         paint.setAntiAlias(true);
      }

      @Override
      public void draw(Canvas canvas) {
         Rect bounds = getBounds();

         // A horizontal line through the middle of the bounds, which are as tall as the stroke.
         canvas.drawLine(bounds.left, bounds.exactCenterY(), bounds.right, bounds.exactCenterY(), paint);
      }

      @Override
      public int getIntrinsicHeight() {
         return (int) paint.getStrokeWidth();
      }

      @Override
      public void setAlpha(int alpha) {
      }

      @Override
      public void setColorFilter(ColorFilter colorFilter) {
      }

      @Override
      public int getOpacity() {
         // Alpha and colour filters are ignored, so translucency comes only from the paint colour.
         return PixelFormat.TRANSLUCENT;
      }
   }

}
