/*
 * Feeds the touches a RecyclerView sees into a GestureDetector and reports taps and long presses
 * on a row, with the row's view and adapter position, to the ClickListener. Taps are reported from
 * onInterceptTouchEvent and long presses from the detector's own callback.
 */
package com.quadaro.gramhaat.extra

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Turns taps and long presses on a RecyclerView's rows into ClickListener calls with the row's
 * position.
 */
class RecyclerTouchListener(context: Context?, recyclerView: RecyclerView?, private val listener: ClickListener?) :
    RecyclerView.OnItemTouchListener {

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Returning true makes the detector's onTouchEvent return true for the up event of a
            // single tap, which is what fires onClick below.
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView?.findChildViewUnder(e.x, e.y)
            if (child != null && listener != null) {
                listener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
            }
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        // Because of the short-circuit, the detector only sees events that land on a row while a
        // listener is set.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onClick(child, rv.getChildAdapterPosition(child))
        }
        // Returning false leaves every event to the RecyclerView, so it still scrolls.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
