/*
 * Shows the pin codes held in LandingPageActivity.pinCodeList in a list, lets the user filter them
 * by typing, and hands the tapped entry back to the caller as the "data" extra with RESULT_OK. All
 * setup happens in onCreate. findViews must run first, because every view field stays null until
 * then. The labels come from Hindi or English strings, chosen by SessionManager.selectedLanguage.
 * When there are no pin codes, the list and search field are hidden, no adapter is created, and
 * only the no-data text shows.
 */
package com.quadaro.gramhaat.activities.common

import android.app.Activity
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
import com.quadaro.gramhaat.activities.adapter.PinCodeListAdapter
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.pincode.PinCodeData

class PinCodeListActivity : AppCompatActivity() {
    /**
     * Holds the same list object as LandingPageActivity.pinCodeList whenever that list has
     * entries; otherwise it holds a new empty list.
     */
    private var pinCodeDataList: ArrayList<PinCodeData>? = null
    private lateinit var mActivity: PinCodeListActivity
    private lateinit var utils: Utils
    private var pinCodeListAdapter: PinCodeListAdapter? = null

    private var toolBar: Toolbar? = null
    private var ivBack: ImageView? = null
    private var edtSearch: EditText? = null
    private var tvTitle: TextView? = null
    private var tvNoDataFound: TextView? = null
    private var rvPinCode: RecyclerView? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)

        mActivity = this
        utils = Utils()

        findViews()
        setSupportActionBar(toolBar)

        // Only an exact match with the lbl_hi string selects Hindi; any other value, including
        // null, falls through to English.
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
            tvTitle?.text = getString(R.string.lbl_select_pincode_hindi)
            tvNoDataFound?.text = getString(R.string.lbl_no_pincode_found_hindi)
            edtSearch?.hint = getString(R.string.lbl_search_hindi)
        } else {
            tvTitle?.text = getString(R.string.lbl_select_pincode_english)
            tvNoDataFound?.text = getString(R.string.lbl_no_pincode_found_english)
            edtSearch?.hint = getString(R.string.lbl_search_english)
        }
        pinCodeDataList = ArrayList()
        // If the shared list is empty, the new empty list stays in place, so the check below takes
        // the no-data branch.
        if (LandingPageActivity.pinCodeList.size > 0) {
            pinCodeDataList = LandingPageActivity.pinCodeList
        }
        if (pinCodeDataList != null && pinCodeDataList!!.size > 0) {
            tvNoDataFound!!.visibility = View.GONE
            rvPinCode!!.visibility = View.VISIBLE
            edtSearch!!.visibility = View.VISIBLE
            val mLayoutManager = LinearLayoutManager(mActivity)
            rvPinCode!!.layoutManager = mLayoutManager
            rvPinCode!!.itemAnimator = DefaultItemAnimator()
            pinCodeListAdapter = PinCodeListAdapter(mActivity, pinCodeDataList)
            rvPinCode!!.adapter = pinCodeListAdapter
        } else {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvPinCode!!.visibility = View.GONE
            edtSearch!!.visibility = View.GONE
        }
        rvPinCode!!.addOnItemTouchListener(
            RecyclerTouchListener(
                mActivity, rvPinCode!!,
                object : ClickListener {
                    override fun onClick(view: View?, position: Int) {
                        // The item is read from the adapter's own list at the tapped position, not
                        // from pinCodeDataList.
                        if (pinCodeListAdapter!!.pinCodeDataList != null && pinCodeListAdapter!!.pinCodeDataList!!.isNotEmpty()) {
                            val intent = Intent()
                            intent.putExtra("data", pinCodeListAdapter!!.pinCodeDataList!![position])
                            // The result must be set before finish() so the caller receives it.
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }

                    override fun onLongClick(view: View?, position: Int) {}
                })
        )

        // Leaving through the back arrow sets no result, so the caller gets the default
        // RESULT_CANCELED.
        ivBack!!.setOnClickListener { finish() }

        // Index 2 of the compound drawables is the right-hand one; it starts as the search icon.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        edtSearch!!.addTextChangedListener(object : TextWatcher {
            // Each change sends the whole current text to the adapter's filter. The right-hand
            // icon becomes a clear icon while there is text and returns to the search icon once
            // the field is empty.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (pinCodeListAdapter != null) {
                    pinCodeListAdapter!!.filter.filter(s.toString())
                }
                if (s.isNotEmpty()) {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                } else {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        // Clears the search text when the right-hand drawable is tapped
        edtSearch!!.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (edtSearch!!.compoundDrawables[2] != null) {
                    // event.x is measured from the view's left edge. For example, a width of 600,
                    // an icon 48 wide and a left compound padding of 20 give a threshold of 532,
                    // so a release at x 540 clears the text and one at x 500 does not.
                    if (event.x >= edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[2].bounds.width() - edtSearch!!.compoundPaddingLeft) {
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false lets the EditText still handle the touch itself, such as placing the
            // cursor and showing the keyboard.
            false
        }
    }

    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        edtSearch = findViewById(R.id.edtSearch)
        tvTitle = findViewById(R.id.tvTitle)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        rvPinCode = findViewById(R.id.listData)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // Pull-to-refresh is turned off because this screen never reloads its data.
        layoutSwipeRefresh!!.isEnabled = false
    }
}
