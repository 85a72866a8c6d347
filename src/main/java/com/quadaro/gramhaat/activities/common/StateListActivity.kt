/*
 * Shows a searchable list of states and lets the user pick one, which is handed back to the screen
 * that opened it. onCreate binds the views through findViews, sets the labels by the session
 * language, then shows the list held in LandingPageActivity.stateList, or a no-data message when
 * that list is empty. Typing in the search field runs the adapter's filter and swaps the
 * right-hand icon between search and clear, and tapping that icon empties the field. Tapping a row
 * returns the adapter's item at that position under the "data" extra with RESULT_OK and closes the
 * screen.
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
import com.quadaro.gramhaat.activities.adapter.StateListAdapter
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.state.StateData

class StateListActivity : AppCompatActivity() {

    //toolbar views
    private var toolBar: Toolbar? = null
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var edtSearch: EditText? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var tvNoDataFound: TextView? = null
    private var stateDataList: ArrayList<StateData>? = null
    private var rvState: RecyclerView? = null
    private var stateListAdapter: StateListAdapter? = null
    private lateinit var mActivity: StateListActivity
    private var utils: Utils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)
        mActivity = this
        utils = Utils()
        // findViews must run before setSupportActionBar and the label setup below, because both
        // read the view fields it assigns.
        findViews()
        setSupportActionBar(toolBar)

        // Only an exact match with the lbl_hi resource gives Hindi labels; any other value,
        // including null, gives the English ones.
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
            tvTitle?.text = getString(R.string.lbl_select_state_hindi)
            tvNoDataFound?.text = getString(R.string.lbl_no_state_found_hindi)
            edtSearch?.hint = getString(R.string.lbl_search_hindi)
        } else {
            tvTitle?.text = getString(R.string.lbl_select_state_english)
            tvNoDataFound?.text = getString(R.string.lbl_no_state_found)
            edtSearch?.hint = getString(R.string.lbl_search_english)
        }

        // Starts as an empty list, so if the shared list has no entries the else branch below
        // shows the no-data message.
        stateDataList = ArrayList()
        // list of state
        if (LandingPageActivity.stateList.size > 0) {
            // Plain assignment, so this screen and LandingPageActivity use the same list object.
            stateDataList = LandingPageActivity.stateList
        }

        if (stateDataList != null && stateDataList!!.size > 0) {
            tvNoDataFound!!.visibility = View.GONE
            rvState!!.visibility = View.VISIBLE
            edtSearch!!.visibility = View.VISIBLE
            // states available: show them in the recycler view
            val layoutManager = LinearLayoutManager(mActivity)
            rvState!!.layoutManager = layoutManager
            rvState!!.itemAnimator = DefaultItemAnimator()
            stateListAdapter = StateListAdapter(stateDataList!!)
            rvState!!.adapter = stateListAdapter
        } else {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvState!!.visibility = View.GONE
            edtSearch!!.visibility = View.GONE
        }
        // Click listener for any item of recycler view click
        rvState!!.addOnItemTouchListener(RecyclerTouchListener(mActivity, rvState!!, object : ClickListener {

            // Acts only when the adapter's list has entries; position is read against the
            // adapter's stateDataList, so it refers to what the adapter holds at tap time.
            override fun onClick(view: View, position: Int) {
                if (stateListAdapter!!.stateDataList != null && stateListAdapter!!.stateDataList!!.size > 0) {
                    val intent = Intent()
                    intent.putExtra("data", stateListAdapter!!.stateDataList!![position])
                    // The caller reads the chosen StateData from the "data" extra of this result.
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }

            override fun onLongClick(view: View, position: Int) {

            }
        }))
        // close this screen
        ivBack!!.setOnClickListener {
            finish()
        }
        // Index 2 of the compound drawables is the right-hand slot, which the touch listener below
        // checks.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (stateListAdapter != null) {
                    // The whole current text is passed on every change, so clearing the field
                    // filters with an empty string.
                    stateListAdapter!!.filter.filter(s.toString())
                }
                // Any text shows the clear icon, and empty text restores the search icon.
                if (s.isNotEmpty()) {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear,0)
                } else {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // tapping the right-hand drawable clears the search text
        edtSearch!!.setOnTouchListener(View.OnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (edtSearch!!.compoundDrawables[2] != null) {
                    // event.x is measured from the view's left edge. With a width of 600, a
                    // drawable 48 wide and a left compound padding of 40, a release at x ≥ 512
                    // clears the text.
                    if (event.x >= edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[2].bounds.width() - edtSearch!!.compoundPaddingLeft) {
                        // Clearing fires onTextChanged, which refilters with empty text and puts
                        // the search icon back.
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false leaves the touch to the EditText, so focus and cursor placement
            // still work.
            return@OnTouchListener false
        })
    }


    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        edtSearch = findViewById(R.id.edtSearch)
        tvTitle = findViewById(R.id.tvTitle)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        // state list to select one state
        rvState = findViewById(R.id.listData)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // Pull-to-refresh is turned off, so dragging down on the list never starts a refresh.
        layoutSwipeRefresh!!.isEnabled = false
    }

}
