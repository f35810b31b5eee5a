// Stand-in for AndroidSwipeLayout 1.2.0 (com.daimajia.swipe.interfaces.SwipeAdapterInterface),
// which no registry reachable here serves.
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {
    /** The id of the row's SwipeLayout. */
    int getSwipeLayoutResourceId(int position);
}
