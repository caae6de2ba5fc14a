/*
 * Stand-in for recyclerview-swipe 1.2.x (com.yanzhenjie.recyclerview.swipe), whose served version
 * has another onItemClick: only the members the app calls.
 */
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {

    public static final int RIGHT_DIRECTION = -1;

    private final SwipeMenuRecyclerView recyclerView;
    private final int position;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView, int position) {
        this.recyclerView = recyclerView;
        this.position = position;
    }

    public void closeMenu() {
        recyclerView.closeMenu();
    }

    public int getDirection() {
        return RIGHT_DIRECTION;
    }

    /** The menu item's index in its menu. */
    public int getPosition() {
        return position;
    }
}
