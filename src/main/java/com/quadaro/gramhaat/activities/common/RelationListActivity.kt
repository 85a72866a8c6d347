/*
 * Shows a searchable list of relations and returns the one the user taps to the calling activity.
 * The list comes from LandingPageActivity.relationList, and the labels are chosen by
 * SessionManager.selectedLanguage. Typing in the search field runs the adapter's filter and swaps
 * the field's right-hand icon between search and clear. A tap on a row sets RESULT_OK with the
 * chosen item under the "data" extra and finishes the activity. The Back button finishes it
 * without setting a result.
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
import com.quadaro.gramhaat.activities.adapter.RelationListAdapter
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypeData

class RelationListActivity : AppCompatActivity() {

    /**
     * This comes from the shared listing layout, and findViews turns pull-to-refresh off.
     */
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null

    private lateinit var mActivity: RelationListActivity
    private var utils: Utils? = null

    private var toolBar: Toolbar? = null
    private var ivBack: ImageView? = null
    private var edtSearch: EditText? = null
    private var tvTitle: TextView? = null
    private var tvNoDataFound: TextView? = null
    private var rvState: RecyclerView? = null

    /**
     * When the shared list has entries, this points to that same instance, not to a copy.
     */
    private var relationDataList: ArrayList<DepositDocumentTypeData>? = null
    private var relationListAdapter: RelationListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_listing_screen)
        mActivity = this

        utils = Utils()

        // findViews must run first, because every later step dereferences the views it assigns.
        findViews()

        setSupportActionBar(toolBar)

        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
            tvTitle?.text = getString(R.string.lbl_select_relation_hindi)
            tvNoDataFound?.text = getString(R.string.lbl_no_relation_found_hindi)
            edtSearch?.hint = getString(R.string.lbl_search_hindi)
        } else {
            tvTitle?.text = getString(R.string.lbl_select_relation_english)
            tvNoDataFound?.text = getString(R.string.lbl_no_relation_found)
            edtSearch?.hint = getString(R.string.lbl_search_english)
        }

        // The empty list is a default that is kept only when the shared relation list has no
        // entries.
        relationDataList = ArrayList()

        if (LandingPageActivity.relationList.size > 0) {
            relationDataList = LandingPageActivity.relationList
        }

        // When there is no data, the "no relation" text is shown, the list and search field are
        // hidden, and relationListAdapter stays null.
        if (relationDataList != null && relationDataList!!.size > 0) {
            tvNoDataFound!!.visibility = View.GONE
            rvState!!.visibility = View.VISIBLE
            edtSearch!!.visibility = View.VISIBLE

            val mLayoutManager = LinearLayoutManager(mActivity)
            rvState!!.layoutManager = mLayoutManager
            rvState!!.itemAnimator = DefaultItemAnimator()
            relationListAdapter = RelationListAdapter(relationDataList)
            rvState!!.adapter = relationListAdapter
        } else {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvState!!.visibility = View.GONE
            edtSearch!!.visibility = View.GONE
        }

        // The touch listener is attached in both branches, but when there is no data the list is
        // hidden, so it receives no taps. The position indexes the adapter's relationDataList, so
        // a tap selects from the list the adapter currently holds.
        rvState!!.addOnItemTouchListener(
            RecyclerTouchListener(
                mActivity,
                rvState!!,
                object : ClickListener {
                    override fun onClick(view: View?, position: Int) {
                        if (relationListAdapter!!.relationDataList != null && relationListAdapter!!.relationDataList!!.size > 0) {
                            val intent = Intent()
                            intent.putExtra(
                                "data",
                                relationListAdapter!!.relationDataList!![position]
                            )
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }

                    override fun onLongClick(view: View?, position: Int) {

                    }
                })
        )

        ivBack!!.setOnClickListener {
            finish()
        }

        // Drawable slot 2 is the right-hand one, and the touch listener below inspects that same
        // slot.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)

        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The adapter is null when there was no data, so filtering is skipped.
                if (relationListAdapter != null) {
                    relationListAdapter!!.filter.filter(s.toString())
                }

                // The clear icon replaces the search icon while there is text, so the right-hand
                // tap zone only matters once something has been typed.
                if (s.isNotEmpty()) {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_action_clear,
                        0
                    )
                } else {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_action_search,
                        0
                    )
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after: Int
            ) {
            }
        })

        // A tap on the right-hand drawable clears the search text
        edtSearch!!.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && edtSearch!!.compoundDrawables[2] != null) {
                // event.x is measured from the view's left edge, and right minus left is its
                // width. For example, with a width of 600, a 48-wide drawable and a left compound
                // padding of 20, a tap at x 532 or more clears the text. Clearing it fires
                // onTextChanged, which resets the filter and restores the search icon.
                if (event.x >= edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[2].bounds.width() - edtSearch!!.compoundPaddingLeft) {
                    edtSearch!!.setText("")
                }
            }
            // Returning false lets the EditText handle the touch as well, so focus and cursor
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

        rvState = findViewById(R.id.listData)

        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // Pull-to-refresh is disabled because the screen only shows the relation list it already
        // has and has nothing to reload.
        layoutSwipeRefresh!!.isEnabled = false
    }
}
