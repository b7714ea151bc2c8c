package valvotra.newwhatsappstatus.tools;

/**
 * Auxiliary interface for determine whether the views are ready to or being scrolling
 */
public interface ScrollableFragmentListener {
    /**
     * Called with the scrollable view for a page and its position when that page's fragment is
     * attached.
     */
    void onFragmentAttached(ScrollableListener scrollableListener, int position);



    void onFragmentDetached(ScrollableListener fragment, int position);
}
