/*
 * Draws the pager's page indicator by keeping the dots in step with the pager. setViewPager builds
 * one plain child View per adapter page and registers pageChangeListener. select then repaints
 * every child's background, both right away and on each page change. The dot count is read only
 * inside setViewPager, so the adapter must be set before this is called, and setViewPager must be
 * called again whenever the page count changes.
 */
package com.quadaro.gramhaat.circleindicator

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.quadaro.gramhaat.R

/**
 * A row of dots, one for each page of a ViewPager; the current page's dot is filled. Size, margin
 * and drawables come from the ci_* attributes when the layout sets them.
 */
class CircleIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var dotWidth: Int
    private var dotHeight: Int
    private var dotMargin: Int
    private var selectedDrawable: Drawable?
    private var unselectedDrawable: Drawable?
    private var viewPager: ViewPager? = null

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            select(position)
        }
    }

    init {
        // The default dot is 8dp in pixels. For example, at density 2.0 it is 16 px, and the
        // default margin is 8 px on each side.
        val defaultSize = (8 * resources.displayMetrics.density).toInt()
        val array = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator)
        dotWidth = array.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, defaultSize)
        dotHeight = array.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, defaultSize)
        dotMargin = array.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, defaultSize / 2)
        // getDrawable returns null when the attribute is not set, and select then falls back to
        // plain coloured ovals.
        selectedDrawable = array.getDrawable(R.styleable.CircleIndicator_ci_drawable)
        unselectedDrawable = array.getDrawable(R.styleable.CircleIndicator_ci_drawable_unselected)
        // The TypedArray must be recycled once all values are read.
        array.recycle()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setViewPager(viewPager: ViewPager) {
        // Detaches the listener from a previously attached pager so that the old pager can no
        // longer move these dots.
        this.viewPager?.removeOnPageChangeListener(pageChangeListener)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pageChangeListener)
        removeAllViews()
        // A pager with no adapter yields zero dots.
        val count = viewPager.adapter?.count ?: 0
        for (i in 0 until count) {
            val dot = View(context)
            val params = LayoutParams(dotWidth, dotHeight)
            // Only horizontal margins are set, so two neighbouring dots are 2 × dotMargin apart.
            params.setMargins(dotMargin, 0, dotMargin, 0)
            addView(dot, params)
        }
        // Without this first call, the dots would have no background until the first page change.
        select(viewPager.currentItem)
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).background = if (i == position) {
                // newDrawable gives each dot its own instance, because one Drawable cannot back
                // several views. If position matches no child, every dot is drawn unselected.
                selectedDrawable?.constantState?.newDrawable() ?: dot(R.color.color_dark_blue)
            } else {
                unselectedDrawable?.constantState?.newDrawable() ?: dot(R.color.color_ligh_gray)
            }
        }
    }

    private fun dot(color: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(ContextCompat.getColor(context, color))
        return drawable
    }
}
