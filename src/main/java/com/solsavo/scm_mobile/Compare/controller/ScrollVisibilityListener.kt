/*
 * Sets a CompareFragment's left and right scroll arrows once its list stops scrolling. It compares
 * the total item count with how far the last visible item reaches: both arrows hide for short
 * lists, only the left shows at the end, and both show in between.
 */
package com.solsavo.scm_mobile.Compare.controller

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows or hides the fragment's scroll arrows once scrolling stops.
 */
class ScrollVisibilityListener(
    private val list: ArrayList<*>?,
    private val itemCount: Int,
    private val fragment: CompareFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Acts only when scrolling has settled and a list was supplied.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && list != null) {
            // With three or fewer items, both arrows stay hidden.
            if (itemCount <= 3) {
                CompareFragment.getScrollLeftView(fragment)!!.visibility = View.INVISIBLE
                CompareFragment.getScrollRightView(fragment)!!.visibility = View.INVISIBLE
            } else {
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val lastVisiblePosition = lm.findLastVisibleItemPosition() + 1

                // With itemCount 6: last visible index 5 gives 6, so only the left arrow shows;
                // index 3 gives 4, so both show; index 0 gives 1, so only the right arrow shows.
                if (itemCount == lastVisiblePosition) {
                    CompareFragment.getScrollLeftView(fragment)!!.visibility = View.VISIBLE
                    CompareFragment.getScrollRightView(fragment)!!.visibility = View.INVISIBLE
                } else if (itemCount > lastVisiblePosition && lastVisiblePosition > 1) {
                    // Both arrows visible for middle scroll
                    CompareFragment.getScrollLeftView(fragment)!!.visibility = View.VISIBLE
                    CompareFragment.getScrollRightView(fragment)!!.visibility = View.VISIBLE
                } else if (itemCount > lastVisiblePosition) {
                    // Left arrow invisible, right arrow visible
                    CompareFragment.getScrollLeftView(fragment)!!.visibility = View.INVISIBLE
                    CompareFragment.getScrollRightView(fragment)!!.visibility = View.VISIBLE
                }
            }
        }
    }
}
