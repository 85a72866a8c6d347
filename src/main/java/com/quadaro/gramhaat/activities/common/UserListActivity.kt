/*
 * Shows a searchable, pull-to-refresh list of users and returns the tapped one to the calling
 * screen as an activity result. onCreate reads the role, store and state extras, then either
 * reuses LandingPageActivity.userList or fetches users through userListAPICall; the swipe gesture
 * calls onRefresh, which runs userListPullRefreshAPICall. Both requests send the same query,
 * rebuild the shared list on success, and record in the companion object which list instance and
 * which filter key it was built for. The adapter is rebuilt on every successful load, and the
 * search box and tap handler work on whichever adapter is current.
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
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.UserListAdapter
import com.quadaro.gramhaat.common.Constants.ROLE_ID_ALL
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.user.UserData
import com.quadaro.gramhaat.pojo.user.UserListPojo
import com.quadaro.gramhaat.rest.ApiInterface
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnRefreshListener so that findViews can register the activity itself with the swipe
 * layout.
 */
class UserListActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set to this in onCreate before findViews, which needs it for the layout manager. It is used
     * as the Context inside callbacks, where this would refer to the anonymous object.
     */
    lateinit var mActivity: UserListActivity
    lateinit var utils: Utils
    /**
     * After a load this points at the same ArrayList instance as LandingPageActivity.userList, not
     * a copy. It stays null until the first load or cache hit.
     */
    var userDataList: ArrayList<UserData>? = null
    lateinit var rvUser: RecyclerView
    lateinit var tvNoDataFound: TextView
    lateinit var edtSearch: EditText
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var toolBar: Toolbar
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    /**
     * Replaced on every load. It stays null until the first list is shown, and until then typing
     * in the search box does nothing.
     */
    var userListAdapter: UserListAdapter? = null
    /**
     * The empty default means no StateId filter is sent unless the launching intent supplies one.
     */
    private var stateId : String? = ""
    private var stateName : String? = ""
    /**
     * The empty default, like null or blank, sends no StoreId filter.
     */
    private var storeId : String? = ""
    private var storeName : String? = ""
    /**
     * ROLE_ID_ALL means the request carries no RoleId filter. Any other value is sent as its
     * string form.
     */
    private var roleId : Int ? = ROLE_ID_ALL
    private var roleName : String? = ""

    companion object {
        // The shared cache list this screen last filled, and the role, store and state it used.
        private var cachedList: ArrayList<UserData>? = null
        /**
         * Holds the filterKey() value from when cachedList was filled. Because it lives in the
         * companion object, it is shared by every instance of this screen in the process.
         */
        private var cachedFilterKey: String? = null
    }

    /**
     * Joins the three extras that shape the query. For example, roleId 3, storeId " 12 " and
     * stateId "" give "3|12|", and a null storeId appears as the text null. Trimming matches the
     * trimmed values sent in the request, so ids that differ only by surrounding spaces share one
     * cache entry.
     */
    private fun filterKey(): String = "$roleId|${storeId?.trim()}|${stateId?.trim()}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)
        mActivity = this
        utils = Utils()
        // findViews must run after setContentView and after mActivity is set, because it builds
        // the layout manager with mActivity.
        findViews()
        setSupportActionBar(toolBar)
        // Extras are read before the cache check because filterKey depends on them.
        receiveIntent()
        // Compares the selected language with the lbl_hi string to choose between Hindi and
        // English labels.
        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)){
            tvTitle?.text = getString(R.string.lbl_select_user_hindi)
            tvNoDataFound?.text = getString(R.string.lbl_no_user_found_hindi)
            edtSearch?.hint = getString(R.string.lbl_search_hindi)
        }else{
            tvTitle?.text = getString(R.string.lbl_select_user_english)
            tvNoDataFound?.text = getString(R.string.lbl_no_user_found)
            edtSearch?.hint = getString(R.string.lbl_search_english)
        }
        // LandingPageActivity.userList acts as a shared cache. When it still holds the users this
        // screen fetched with the same role, store and state extras, no request is made.
        if (LandingPageActivity.userList.isEmpty() || cachedList !== LandingPageActivity.userList || cachedFilterKey != filterKey()){
            userListAPICall()
        }else if (LandingPageActivity.userList.isNotEmpty()){
            userDataList = ArrayList()
            if (LandingPageActivity.userList.size>0){
                // Aliases the shared list rather than copying it.
                userDataList = LandingPageActivity.userList
            }
            if (userDataList != null && userDataList!!.size > 0) {
                tvNoDataFound?.visibility = View.GONE
                rvUser?.visibility = View.VISIBLE
                edtSearch?.visibility = View.VISIBLE
                userListAdapter = UserListAdapter(userDataList!!)
                rvUser?.adapter = userListAdapter
            } else {
                tvNoDataFound?.visibility = View.VISIBLE
                rvUser?.visibility = View.GONE
                edtSearch?.visibility = View.GONE
            }
        }
        // Tapping a row returns that row as the activity result. Long presses are ignored.
        rvUser?.addOnItemTouchListener(RecyclerTouchListener(mActivity,rvUser, object : ClickListener {
            override fun onClick(view: View, position: Int) {
                // The position is used as an index into the adapter's own userDataList, not this
                // activity's userDataList. So it is the adapter's list that must line up with the
                // rows on screen.
                if (userListAdapter!!.userDataList != null) {
                    if (userListAdapter!!.userDataList!!.size>0){
                        val intent = Intent()
                        // The caller receives the chosen UserData under the "data" extra with
                        // RESULT_OK, and finish() closes the screen right away.
                        intent.putExtra("data", userListAdapter!!.userDataList!![position])
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            }

            override fun onLongClick(view: View?, position: Int) {}
        }))
        ivBack.setOnClickListener {
            finish()
        }
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        // Each keystroke passes the full current text to the adapter's filter, so deleting all the
        // text filters with the empty string.
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                userListAdapter?.getFilter()?.filter(s.toString())
                // The right-hand icon becomes a clear icon while there is text. The touch listener
                // below relies on that icon to clear the field.
                if (s.isNotEmpty()) {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                } else {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Clears the search text when the right-hand drawable is tapped
        edtSearch.setOnTouchListener { v, event->
            if(event.action == MotionEvent.ACTION_UP){
                if (edtSearch.compoundDrawables[2] !=null){
                    // Drawable index 2 is the right-hand one. The touch x, which is relative to
                    // the view, is compared with the width minus the icon width minus the left
                    // compound padding. For example, width 600, icon 48 and padding 20 give 532,
                    // so a tap at x 540 clears the text. Clearing the text fires onTextChanged,
                    // which restores the search icon.
                    if (event.x >= edtSearch.right - edtSearch.left - edtSearch.compoundDrawables[2].bounds.width()- edtSearch.compoundPaddingLeft)
                        edtSearch.setText("")
                }
            }
            // Returning false leaves the event to the EditText, so normal focus and cursor
            // handling still run.
            false
        }

    }

    private fun findViews()
    {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        edtSearch = findViewById(R.id.edtSearch)
        tvTitle = findViewById(R.id.tvTitle)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        rvUser = findViewById(R.id.listData)
        // A layout manager must be set before rows can be laid out; this one stacks them
        // vertically.
        rvUser.layoutManager = LinearLayoutManager(mActivity)
        rvUser.itemAnimator = DefaultItemAnimator()
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // The activity itself receives the swipe callback, in onRefresh.
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The spinner cycles through four colors, alternating orange and the primary text color.
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.getResource().getColor(R.color.color_orange, null),
            GramHaatApplication.getResource().getColor(R.color.color_primary_text, null),
            GramHaatApplication.getResource().getColor(R.color.color_orange, null),
            GramHaatApplication.getResource().getColor(R.color.color_primary_text, null)
        )
    }

    override fun onRefresh() {
        // Clearing the search first runs onTextChanged on the old adapter and leaves the box
        // empty, so the list built by the refresh starts unfiltered.
        edtSearch.setText("")
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            userListPullRefreshAPICall()
        } else {
            // The swipe gesture turns the spinner on by itself, so it must be switched off here
            // when no request will run.
            layoutSwipeRefresh.isRefreshing = false
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)){
                com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            }else{
                com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    private fun receiveIntent()
    {
        // Each value is copied only when its key is present, so missing extras keep the field
        // defaults. roleId falls back to ROLE_ID_ALL when its key holds no int.
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("stateId")) {
                stateId = intent.getStringExtra("stateId")
            }
            if (intent.extras!!.containsKey("stateName")) {
                stateName = intent.getStringExtra("stateName")
            }
            if (intent.extras!!.containsKey("storeId")) {
                storeId = intent.getStringExtra("storeId")
            }
            if (intent.extras!!.containsKey("storeName")) {
                storeName = intent.getStringExtra("storeName")
            }
            if (intent.extras!!.containsKey("roleId")) {
                roleId = intent.getIntExtra("roleId", ROLE_ID_ALL)
            }
            if (intent.extras!!.containsKey("roleName")) {
                roleName = intent.getStringExtra("roleName")
            }
        }
    }

    private fun userListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)

        val apiInterface: ApiInterface = RetrofitClient.apiEndPoint
        // Builds the query body: a single base rule, joined with "and", that requires InActive to
        // equal false. One additional filter is added for each extra that is set.
        val querySpecs = QuerySpecsPojo()

        val filterCondition = FilterConditions()
        filterCondition.condition  = "and"
        filterCondition.rules = ArrayList()

        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterCondition.rules!!.add(rule)
        querySpecs.filterConditions = filterCondition

        querySpecs.additionalFilters = ArrayList()
        // For example, roleId 2, storeId " 15 " and stateId "7" yield the additional filters
        // RoleId ["2"], StoreId ["15"] and StateId ["7"], in that order. With the defaults, the
        // list stays empty.
        if (roleId != ROLE_ID_ALL) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "RoleId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(roleId!!.toString())
            querySpecs.additionalFilters!!.add(additionalFilter)
        }

        // A null or blank store id adds no filter, and the value that is sent is trimmed.
        if (!storeId.isNullOrBlank()) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "StoreId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(storeId!!.trim())
            querySpecs.additionalFilters!!.add(additionalFilter)
        }
        if (!stateId.equals("", true)) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "StateId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(stateId!!.trim())
            querySpecs.additionalFilters!!.add(additionalFilter)
        }

        // Serializing with Gson and parsing the result back turns the pojo into a JsonObject, the
        // type userList takes as its body.
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecs), JsonObject::class.java)

        // The token is sent as a Bearer authorization value. The first argument is the negation of
        // SessionManager.isAdmin().
        val call: Call<UserListPojo> = apiInterface.userList(!SessionManager.isAdmin(), jsonObject, "Bearer " + SessionManager.getToken())
        // Retrofit on Android delivers onResponse and onFailure on the main thread, which is why
        // views are changed directly inside them.
        call.enqueue(object : Callback<UserListPojo> {
            override fun onResponse(call: Call<UserListPojo>, response: Response<UserListPojo>) {
                // The loader is hidden first in both callbacks, whatever the outcome.
                if (customLoaderDialog.isShowing()) {
                    customLoaderDialog.hide()
                }
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            // Only a resCode of 0 with a non-empty items list changes the list.
                            // With 0 and no items, the previous list and views stay as they were.
                            if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                // A fresh ArrayList replaces the shared one. The next two lines
                                // store that instance and the current key, so a later onCreate
                                // with the same extras finds both matching.
                                LandingPageActivity.userList = ArrayList()
                                LandingPageActivity.userList.addAll(response.body()?.data?.items!!)
                                cachedFilterKey = filterKey()
                                cachedList = LandingPageActivity.userList
                                userDataList = ArrayList()
                                if (LandingPageActivity.userList.size>0){
                                    userDataList = LandingPageActivity.userList
                                }
                                if (userDataList != null && userDataList!!.size > 0) {
                                    tvNoDataFound?.visibility = View.GONE
                                    rvUser?.visibility = View.VISIBLE
                                    edtSearch?.visibility = View.VISIBLE
                                    userListAdapter = UserListAdapter(userDataList!!)
                                    rvUser?.adapter = userListAdapter
                                } else {
                                    tvNoDataFound?.visibility = View.VISIBLE
                                    rvUser?.visibility = View.GONE
                                    edtSearch?.visibility = View.GONE
                                }
                            }
                        } else {
                            // A non-zero resCode shows any alerts through handleErrorResponse,
                            // otherwise the message, and then switches to the empty state.
                            if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { com.quadaro.gramhaat.common.Toast.showLongToast(mActivity, it) }
                            }
                            tvNoDataFound?.visibility = View.VISIBLE
                            rvUser?.visibility = View.GONE
                            edtSearch?.visibility = View.GONE
                        }
                    } else {
                        // When resCode is missing, only the message is shown and the views keep
                        // their current state.
                        response.body()?.message?.let { com.quadaro.gramhaat.common.Toast.showLongToast(mActivity, it) }
                    }
                }else {
                    // Retrofit gives a null body for non-2xx replies. The HTTP status message is
                    // shown if present, otherwise a no-response text in the selected language.
                    if (response.message() != null && !response.message().isNullOrBlank()) {
                        com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, response.message())
                    }else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)){
                            com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        }else{
                            com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    tvNoDataFound?.visibility = View.VISIBLE
                    rvUser?.visibility = View.GONE
                    edtSearch?.visibility = View.GONE
                }
            }

            // onFailure covers network errors and replies that could not be converted. The
            // exception message is shown and the empty state is set.
            override fun onFailure(call: Call<UserListPojo>, t: Throwable) {
                if (customLoaderDialog.isShowing()) {
                    customLoaderDialog.hide()
                }
                com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, t.message.toString())
                tvNoDataFound?.visibility = View.VISIBLE
                rvUser?.visibility = View.GONE
                edtSearch?.visibility = View.GONE
            }
        })
    }

    /**
     * Refresh variant: it uses the swipe spinner instead of the loader dialog and rebuilds the
     * cache in the same way. It adds the same filters as the first load.
     */
    private fun userListPullRefreshAPICall() {
        layoutSwipeRefresh.isRefreshing = true

        val apiInterface: ApiInterface = RetrofitClient.apiEndPoint
        val querySpecs = QuerySpecsPojo()

        val filterCondition = FilterConditions()
        filterCondition.condition  = "and"
        filterCondition.rules = ArrayList()

        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterCondition.rules!!.add(rule)
        querySpecs.filterConditions = filterCondition

       // Uses the same filters and the same fields as userListAPICall, so the key stored after a
       // refresh matches what was requested.
       querySpecs.additionalFilters = ArrayList()
        if (roleId != ROLE_ID_ALL) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "RoleId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(roleId!!.toString())
            querySpecs.additionalFilters!!.add(additionalFilter)
        }

        if (!storeId.isNullOrBlank()) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "StoreId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(storeId!!.trim())
            querySpecs.additionalFilters!!.add(additionalFilter)
        }
        if (!stateId.equals("", true)) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "StateId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(stateId!!.trim())
            querySpecs.additionalFilters!!.add(additionalFilter)
        }

        val jsonObject = Gson().fromJson(Gson().toJson(querySpecs), JsonObject::class.java)

        val call: Call<UserListPojo> = apiInterface.userList(!SessionManager.isAdmin(), jsonObject, "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<UserListPojo> {
            override fun onResponse(call: Call<UserListPojo>, response: Response<UserListPojo>) {
                // The spinner is stopped before any branch runs, in place of the loader hide in
                // the first-load call.
                layoutSwipeRefresh.isRefreshing = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                LandingPageActivity.userList = ArrayList()
                                LandingPageActivity.userList.addAll(response.body()?.data?.items!!)
                                // Recording the key and the instance here lets a later visit with
                                // the same extras reuse the refreshed list.
                                cachedFilterKey = filterKey()
                                cachedList = LandingPageActivity.userList
                                userDataList = ArrayList()
                                if (LandingPageActivity.userList.size>0){
                                    userDataList = LandingPageActivity.userList
                                }
                                if (userDataList != null && userDataList!!.size > 0) {
                                    tvNoDataFound?.visibility = View.GONE
                                    rvUser?.visibility = View.VISIBLE
                                    edtSearch?.visibility = View.VISIBLE
                                    userListAdapter = UserListAdapter(userDataList!!)
                                    rvUser?.adapter = userListAdapter
                                } else {
                                    tvNoDataFound?.visibility = View.VISIBLE
                                    rvUser?.visibility = View.GONE
                                    edtSearch?.visibility = View.GONE
                                }
                            }
                        } else {
                            if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { com.quadaro.gramhaat.common.Toast.showLongToast(mActivity, it) }
                            }
                            tvNoDataFound?.visibility = View.VISIBLE
                            rvUser?.visibility = View.GONE
                            edtSearch?.visibility = View.GONE
                        }
                    } else {
                        response.body()?.message?.let { com.quadaro.gramhaat.common.Toast.showLongToast(mActivity, it) }
                    }
                }else {
                    if (response.message() != null && !response.message().isNullOrBlank()) {
                        com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, response.message())
                    }else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)){
                            com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        }else{
                            com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    tvNoDataFound?.visibility = View.VISIBLE
                    rvUser?.visibility = View.GONE
                    edtSearch?.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<UserListPojo>, t: Throwable) {
                // Failure also stops the spinner, so the layout accepts another swipe.
                layoutSwipeRefresh.isRefreshing = false
                com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, t.message.toString())
                tvNoDataFound?.visibility = View.VISIBLE
                rvUser?.visibility = View.GONE
                edtSearch?.visibility = View.GONE
            }
        })
    }

}
