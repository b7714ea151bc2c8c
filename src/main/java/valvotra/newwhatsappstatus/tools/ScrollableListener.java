/*
 * Lets a view report whether a touch event is dragging it.
 */
package valvotra.newwhatsappstatus.tools;

import android.view.MotionEvent;

public interface ScrollableListener {
    boolean isViewBeingDragged(MotionEvent event);
}
