/*
 * Supplies a ViewPager with one slide per image URL, each inflated from slide_image and added to
 * the container. The inflated view itself is returned as the page key, which isViewFromObject
 * compares by identity. Images load through Picasso only when from equals "view" ignoring case;
 * any other value leaves the image empty.
 */
package com.quadaro.gramhaat.activities.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import com.quadaro.gramhaat.R
import com.squareup.picasso.Picasso

class ViewSlidingPhotoAdapter(
    private val mContext: Context,
    private val imgUrl: ArrayList<String>?,
    private val from: String
) : PagerAdapter() {
    private val layoutInflater: LayoutInflater
    override fun getCount(): Int {
        // The URL list must be non-null here.
        return imgUrl!!.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = layoutInflater.inflate(R.layout.slide_image, container, false)
        val assetImage = view.findViewById<ImageView>(R.id.image_display)
        val progressBar = view.findViewById<ProgressBar>(R.id.loading)
        progressBar.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        if (!from.equals("", ignoreCase = true)) {
            if (from.equals("view", ignoreCase = true)) {
                Picasso.get().load(imgUrl!![position]).placeholder(R.drawable.avtar).into(assetImage)
            }
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Casts the page key to RelativeLayout, so this relies on slide_image having that root
        // view.
        container.removeView(`object` as RelativeLayout)
    }

    init {
        layoutInflater = mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
