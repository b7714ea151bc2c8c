package valvotra.newwhatsappstatus.delegate;

import android.view.View;

/**
 * This interface is used for adapter views that can contain different states, and
 * therefore cannot just rely on the ListView being at the top of the adapter to enable refreshing,
 * e.g. GridView.
 */
public interface ViewDelegate {

    /**
     * Here you need to determine if your view is in a state where it is ready to be swiped down
     * to refresh, e.g. if it is scrolled to the top, or if it is collapsed.
     *
     * @param view The view being swiped
     * @param x    x coordinate of the touch event
     * @param y    y coordinate of the touch event
     * @return True if your view is in a state where it is ready to be swiped to refresh,
     * i.e. at the top of the content. However, if the refreshable view is already refreshing,
     * this should return false.
     */
    boolean isReadyForPull(View view, float x, float y);
}
