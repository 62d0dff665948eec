/*
 * Replaces a view's layout params with new ones of the parent's type, holding only the given width
 * and height. The type is chosen by substring match on the parent's class name, so a subclass
 * whose name contains one of these words gets that type. The first matching branch wins. A parent
 * matching none of the names, or AbsoluteLayout, keeps its current params.
 */
package vstc.GENIUS.widgets.recordsliderview.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

public class LayoutUtils {

    /**
     * The view must already have a parent, since getParent() is dereferenced. Any margins, gravity
     * or rules in the old params are lost. For example, android.widget.TableLayout extends
     * LinearLayout, but its name lacks "LinearLayout", so it reaches the TableLayout branch.
     */
    public static void setLayout(View view,int width,int height) {
        if (view.getParent().getClass().getName().contains("LinearLayout")) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            view.setLayoutParams(layoutParams);
        } else if (view.getParent().getClass().getName().contains("RelativeLayout")) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            view.setLayoutParams(layoutParams);
        } else if (view.getParent().getClass().getName().contains("FrameLayout")) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            view.setLayoutParams(layoutParams);
        } else if (view.getParent().getClass().getName().contains("AbsoluteLayout")) {
            // AbsoluteLayout parents keep their current params
        } else if (view.getParent().getClass().getName().contains("TableLayout")) {
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(width, height);
            view.setLayoutParams(layoutParams);
        }
    }
}
