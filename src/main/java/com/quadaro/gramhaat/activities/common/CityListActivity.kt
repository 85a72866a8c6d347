/*
 * Shows the city list held by LandingPageActivity as a searchable RecyclerView and returns the
 * tapped city to the calling activity as an activity result. onCreate binds the views, sets Hindi
 * or English labels from the session language, then either attaches a CityListAdapter or shows the
 * empty message and hides the search box. Text typed into the search box is passed to the
 * adapter's filter, and the box's right-hand icon switches between search and clear. A tap on a
 * row reads the CityData at that position from the adapter's list, puts it in the result intent
 * and closes the screen.
 */
package com.quadaro.gramhaat.activities.common

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CityListAdapter
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.city.CityData

class CityListActivity : AppCompatActivity() {

    private var utils: Utils? = null
    private var toolBar: Toolbar? = null
    private var cityDataList: ArrayList<CityData>? = null
    private var cityListAdapter: CityListAdapter? = null

    // views
    private var ivBack: ImageView? = null
    private var edtSearch: EditText? = null
    private var tvTitle: TextView? = null
    private var tvNoDataFound: TextView? = null
    private lateinit var mActivity: CityListActivity
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var rvCity: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)
        mActivity = this
        utils = Utils()
        findViews()
        setSupportActionBar(toolBar)
        // The language is detected by comparing the stored session value with the lbl_hi string
        // resource, so any other value falls through to the English labels.
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
            tvTitle?.text = getString(R.string.lbl_select_city_hindi)
            tvNoDataFound?.text = getString(R.string.lbl_no_city_found_hindi)
            edtSearch?.hint = getString(R.string.lbl_search_hindi)
        } else {
            tvTitle?.text = getString(R.string.lbl_select_city_english)
            tvNoDataFound?.text = getString(R.string.lbl_no_city_found)
            edtSearch?.hint = getString(R.string.lbl_search_english)
        }
        // Starts empty and is replaced by the shared list only when that list has items; the
        // assignment shares the same ArrayList instead of copying it.
        cityDataList = ArrayList()
        if (LandingPageActivity.cityList.size > 0) {
            cityDataList = LandingPageActivity.cityList
        }
        // With no cities, the search box is hidden as well, since there is nothing to filter.
        if (cityDataList != null && cityDataList!!.size > 0) {
            tvNoDataFound!!.visibility = View.GONE
            rvCity!!.visibility = View.VISIBLE
            edtSearch!!.visibility = View.VISIBLE
            rvCity!!.layoutManager = LinearLayoutManager(mActivity)
            rvCity!!.itemAnimator = DefaultItemAnimator()
            cityListAdapter = CityListAdapter(cityDataList)
            rvCity!!.adapter = cityListAdapter
        } else {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvCity!!.visibility = View.GONE
            edtSearch!!.visibility = View.GONE
        }
        rvCity!!.addOnItemTouchListener(RecyclerTouchListener(mActivity, rvCity!!, object : ClickListener {
            override fun onClick(view: View, position: Int) {
                if (cityListAdapter!!.cityDataList != null && cityListAdapter!!.cityDataList!!.size > 0) {
                    val intent = Intent()
                    // The result carries the chosen CityData under the key "data", and RESULT_OK
                    // tells the caller a city was picked; the back button finishes without a
                    // result.
                    intent.putExtra("data", cityListAdapter!!.cityDataList!![position])
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }

            override fun onLongClick(view: View, position: Int) {}
        }))
        ivBack!!.setOnClickListener { finish() }
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (cityListAdapter != null) {
                    // Filtering runs on every keystroke with the whole current text, so clearing
                    // the box passes an empty string to the filter.
                    cityListAdapter!!.filter.filter(s.toString())
                }
                // Any non-empty text shows the clear icon and empty text shows the search icon
                // again, which the touch handler below relies on.
                if (s.isNotEmpty()) {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                } else {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Tapping the right-hand drawable clears the search text
        edtSearch!!.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 of compoundDrawables is the right-hand drawable.
                if (edtSearch!!.compoundDrawables[2] != null) {
                    // Right minus left is the view's width, so with a width of 600, a 48-pixel
                    // icon and a left compound padding of 20, only touches at x of 532 or more
                    // clear the text.
                    if (event.x >= edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[2].bounds.width() - edtSearch!!.compoundPaddingLeft) {
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false leaves the touch to the EditText itself, so focus and cursor
            // placement still work.
            false
        }
    }

    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        edtSearch = findViewById(R.id.edtSearch)
        tvTitle = findViewById(R.id.tvTitle)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        rvCity = findViewById(R.id.listData)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // Pull-to-refresh is turned off because the list is read from memory and there is nothing
        // to reload.
        layoutSwipeRefresh!!.isEnabled = false
    }
}
