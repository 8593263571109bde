/*
 * Keeps a record of the one SwipeLayout that is open, in a single shared instance. Any layout can
 * ask it whether it may start a swipe, and it can close the open menu before another layout takes
 * the slot.
 */
package com.rennevel.smarkparking.components;

public class SwipeLayoutManager {
    private SwipeLayout openInstance;

    private SwipeLayoutManager() {

    }

    public static SwipeLayoutManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        /**
         * The holder class is only initialised on the first getInstance call, so the instance is
         * created lazily and just once.
         */
        private static final SwipeLayoutManager INSTANCE = new SwipeLayoutManager();
    }

    public void setOpenInstance(SwipeLayout layout) {
        openInstance = layout;
    }

    public boolean isCouldSwipe(SwipeLayout layout) {
        // Swiping is allowed when no layout is open or this layout is the open one. Any other
        // layout is blocked until closeOpenInstance clears the slot.
        return isOpenInstance(layout) || openInstance == null;
    }

    public boolean isOpenInstance(SwipeLayout layout) {
        return layout == openInstance;
    }

    public void closeOpenInstance() {
        if (openInstance != null) {
            openInstance.closeDeleteMenu();
            openInstance = null;
        }
    }
}
