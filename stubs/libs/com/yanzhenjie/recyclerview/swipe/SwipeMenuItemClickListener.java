/*
 * Stand-in for recyclerview-swipe 1.2.x (com.yanzhenjie.recyclerview.swipe), whose served version
 * has another onItemClick: only the members the app calls.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {

    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
