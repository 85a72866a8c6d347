/*
 * Shows a searchable, pull-to-refresh list of companies and hands the tapped company back to the
 * calling screen. On start it reuses the list cached in LandingPageActivity.companyList, and calls
 * the companyList endpoint only when that cache is empty. Each successful fetch replaces that
 * shared cache and builds a new adapter over it. Typing in the search box runs the adapter's
 * filter, and tapping a row puts that adapter item into the result intent under "data" and
 * finishes. The loader-dialog fetch and the pull-to-refresh fetch handle responses the same way
 * and differ only in which progress indicator they show and hide.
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
import com.quadaro.gramhaat.activities.adapter.CompanyListAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.report.CompanyListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//This is used to list the companies and return the selected one as the activity result
class CompanyListActivity: AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    private var toolBar: Toolbar? = null
    private var ivBack: ImageView? = null
    /**
     * Left public and nullable; it is both the filter input and the clear button, through its
     * right-hand drawable.
     */
    var edtSearch: EditText? = null
    private var tvTitle: TextView? = null
    /**
     * Shown instead of the list and search box whenever loading fails or yields nothing.
     */
    var tvNoDataFound: TextView? = null
    var rvCompany: RecyclerView? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    /**
     * Recreated on every successful load, so any filter text typed before a refresh is not carried
     * into the new adapter.
     */
    var companyListAdapter: CompanyListAdapter? = null
    /**
     * Never a copy: after any load it refers to the same ArrayList object as
     * LandingPageActivity.companyList, so changes to one are seen through the other.
     */
    var companyDataList: ArrayList<CompanyData>? = null
    /**
     * Assigned in onCreate before any call that uses it; reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var utils: Utils
    lateinit var mActivity: CompanyListActivity//This is used to get the current activity refrence

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)
        // Must come before findViews, because findViews builds the LinearLayoutManager from
        // mActivity and would hit an uninitialized lateinit property otherwise.
        mActivity = this
        utils = Utils()
        findViews()//This is used to bind views with XML files
        // The toolbar can only become the action bar after findViews has looked it up; passing
        // null here would leave the activity without one.
        setSupportActionBar(toolBar)
        //This is used to manage the language changes
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
            tvTitle?.text = getString(R.string.lbl_select_state_hindi)
            tvNoDataFound?.text = getString(R.string.lbl_no_state_found_hindi)
            edtSearch?.hint = getString(R.string.lbl_search_hindi)
        } else {
            tvTitle?.text = getString(R.string.lbl_select_state_english)
            tvNoDataFound?.text = getString(R.string.lbl_no_state_found)
            edtSearch?.hint = getString(R.string.lbl_search_english)
        }
        //This is used to load the company list from the cached list or from the API
        if (LandingPageActivity.companyList.isEmpty()) {
            // Network path: the loader dialog blocks the screen until the callback hides it, and
            // the views are only filled in from that callback.
            companyListAPICall()
        } else if (LandingPageActivity.companyList.isNotEmpty()) {
            // Cache path: no request is made, so the list shown is whatever an earlier fetch
            // stored, until the user pulls to refresh.
            companyDataList = arrayListOf()
            if (LandingPageActivity.companyList.size > 0) {
                companyDataList = LandingPageActivity.companyList
            }
            companyDataList?.let {
                if (it.size > 0) {
                    tvNoDataFound!!.visibility = View.GONE
                    rvCompany!!.visibility = View.VISIBLE
                    edtSearch!!.visibility = View.VISIBLE
                    companyListAdapter = CompanyListAdapter(it)
                    rvCompany!!.adapter = companyListAdapter
                } else {
                    tvNoDataFound!!.visibility = View.VISIBLE
                    rvCompany!!.visibility = View.GONE
                    edtSearch!!.visibility = View.GONE
                }
            }
        }
        // Registered after the load has started; because the fetch is asynchronous, this listener
        // is in place before any results can appear.
        rvCompany!!.addOnItemTouchListener(RecyclerTouchListener(mActivity, rvCompany!!, object: ClickListener {
            override fun onClick(view: View?, position: Int) {
                // Reads the item from the adapter's own companyDataList rather than this
                // activity's field, so the position is resolved against what the adapter currently
                // holds.
                if(companyListAdapter!!.companyDataList != null && companyListAdapter!!.companyDataList!!.size > 0) {
                    val intent = Intent()
                    intent.putExtra("data", companyListAdapter!!.companyDataList!![position])
                    // RESULT_OK with the company under the key "data" is the only way this screen
                    // returns a result; the back arrow finishes without one, so the caller gets
                    // the default RESULT_CANCELED.
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
            override fun onLongClick(view: View?, position: Int) {}
        }))
        ivBack!!.setOnClickListener { finish() }
        // Starts with the search icon on the right; index 2 of compoundDrawables is this
        // right-hand slot, which the touch listener below tests.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_action_search, 0)
        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // Each keystroke re-filters with the full current text; an empty string is also
                // passed on, for example after the clear button empties the box.
                if (companyListAdapter != null) companyListAdapter!!.filter.filter(s.toString())
                // The icon tracks the text: non-empty text shows the clear icon, and empty text
                // switches it back to the search icon.
                if(s.isNotEmpty()) edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_action_clear, 0)
                else edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_action_search, 0)
            }
        })
        // Makes the right-hand icon act as a clear button. event.x is relative to the view, so the
        // hit zone starts at width minus icon width minus left compound padding. For example,
        // width 600, icon 48 and padding 20 give 532, so a tap at x 550 clears the text.
        edtSearch!!.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (edtSearch!!.compoundDrawables[2] != null) {
                    if (event.x >= edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[2].bounds.width() - edtSearch!!.compoundPaddingLeft) {
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false lets the EditText still handle the touch itself, so focus and cursor
            // placement keep working.
            false
        }
    } //This is used to bind views with XML files

    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        edtSearch = findViewById(R.id.edtSearch)
        tvTitle = findViewById(R.id.tvTitle)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        rvCompany = findViewById(R.id.listData)
        // The list scrolls vertically, and items animate as the adapter changes.
        val linearLayoutManager = LinearLayoutManager(mActivity)
        rvCompany!!.layoutManager = linearLayoutManager
        rvCompany!!.itemAnimator = DefaultItemAnimator()
        layoutSwipeRefresh = findViewById<SwipeRefreshLayout>(R.id.layoutSwipeRefresh)
        layoutSwipeRefresh!!.setOnRefreshListener(this)
        // The spinner cycles through the four colors in this order, alternating orange and the
        // primary text color.
        layoutSwipeRefresh!!.setColorSchemeColors(
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )
    } //Pull to refresh

    /**
     * Localized fallback used when the server body carries no message of its own.
     */
    private fun noResponseText(): String =
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(R.string.lbl_no_response_from_server_hindi)
        else getString(R.string.lbl_no_response_from_server_english)

    override fun onRefresh() {
        // Emptying the search text first triggers onTextChanged, which resets the old adapter's
        // filter and icon before new data arrives.
        edtSearch!!.setText("")
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            companyListPullRefreshAPICall()
        } else {
            // The swipe gesture has already started the spinner, so it must be stopped here or it
            // would keep spinning while offline.
            layoutSwipeRefresh!!.isRefreshing = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    //Purpose : This is used to fetch the company list while showing a loader dialog.
    // return type : no return type
    // I/P parameter : no i/p parameters
    private fun companyListAPICall() {
        val dialog = CustomLoaderDialog(mActivity)
        // Hidden again in both onResponse and onFailure, so every way the request can end takes
        // the dialog down.
        dialog.show(false)
        RetrofitClient.apiEndPoint.companyList(
            Gson().fromJson(Gson().toJson(QuerySpecsPojo()),JsonObject::class.java), "Bearer ${SessionManager.token}"
        ).enqueue(object: Callback<CompanyListPojo> {
            override fun onResponse(call: Call<CompanyListPojo>, response: Response<CompanyListPojo>) {
                if (dialog.isShowing) dialog.hide()
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        // resCode 0 means success; any other code goes to the alert/message branch
                        // that shows the empty state.
                        if (response.body()?.resCode!! == 0) {
                            // A success with null or empty companyDto changes nothing: the cache
                            // and views stay as they were.
                            if (response.body()?.data != null && response.body()?.data?.companyDto != null && response.body()?.data?.companyDto!!.isNotEmpty()) {
                                // A new list replaces the shared cache instead of clearing the old
                                // one, so anyone still holding the previous list reference keeps
                                // its old contents.
                                LandingPageActivity.companyList = arrayListOf()
                                LandingPageActivity.companyList.addAll(response.body()?.data?.companyDto!!)
                                companyDataList = arrayListOf()
                                if (LandingPageActivity.companyList.size > 0) {
                                    companyDataList = LandingPageActivity.companyList
                                }
                                companyDataList?.let {
                                    if (it.size > 0) {
                                        tvNoDataFound!!.visibility = View.GONE
                                        rvCompany!!.visibility = View.VISIBLE
                                        edtSearch!!.visibility = View.VISIBLE
                                        companyListAdapter = CompanyListAdapter(it)
                                        rvCompany!!.adapter = companyListAdapter
                                    } else {
                                        tvNoDataFound!!.visibility = View.VISIBLE
                                        rvCompany!!.visibility = View.GONE
                                        edtSearch!!.visibility = View.GONE
                                    }
                                }
                            }
                        } else {
                            var isError = false
                            // Server alerts take priority; the plain message toast is shown only
                            // when there are none.
                            if(response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                                isError = true
                            }
                            if(!isError) Toast.showLongToast(mActivity, response.body()?.message ?: noResponseText())
                            tvNoDataFound!!.visibility = View.VISIBLE
                            rvCompany!!.visibility = View.GONE
                            edtSearch!!.visibility = View.GONE
                        }
                    } else Toast.showLongToast(mActivity, response.body()?.message ?: noResponseText())
                } else {
                    // Retrofit leaves the body null for unsuccessful HTTP responses, so the HTTP
                    // status message is shown when available, otherwise the localized fallback.
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                    else Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                    tvNoDataFound!!.visibility = View.VISIBLE
                    rvCompany!!.visibility = View.GONE
                    edtSearch!!.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<CompanyListPojo>, t: Throwable) {
                if (dialog.isShowing) dialog.hide()
                // Network or parsing failures show the throwable's message and switch to the empty
                // state, like the other error paths.
                Toast.showShortToast(mActivity, t.message.toString())
                tvNoDataFound!!.visibility = View.VISIBLE
                rvCompany!!.visibility = View.GONE
                edtSearch!!.visibility = View.GONE
            }
        })
    }

    //Purpose : This is used to fetch the company list on pull to refresh.
    // return type : no return type
    // I/P parameter : no i/p parameters
    private fun companyListPullRefreshAPICall() {
        // Sets the spinner explicitly so that it shows however this method is reached; onResponse
        // and onFailure each turn it off first.
        layoutSwipeRefresh!!.isRefreshing = true
        RetrofitClient.apiEndPoint.companyList(
            Gson().fromJson(Gson().toJson(QuerySpecsPojo()),JsonObject::class.java), "Bearer ${SessionManager.token}"
        ).enqueue(object: Callback<CompanyListPojo> {
            override fun onResponse(call: Call<CompanyListPojo>, response: Response<CompanyListPojo>) {
                // Apart from the spinner, this callback follows the same branches as
                // companyListAPICall, so a change made to one response handler has to be copied to
                // the other.
                layoutSwipeRefresh!!.isRefreshing = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null && response.body()?.data?.companyDto != null && response.body()?.data?.companyDto!!.isNotEmpty()) {
                                // Replaces the same shared cache that onCreate reads, so a refresh
                                // here also changes what the next opening of this screen shows
                                // without a request.
                                LandingPageActivity.companyList = arrayListOf()
                                LandingPageActivity.companyList.addAll(response.body()?.data?.companyDto!!)
                                companyDataList = arrayListOf()
                                if (LandingPageActivity.companyList.size > 0) {
                                    companyDataList = LandingPageActivity.companyList
                                }
                                companyDataList?.let {
                                    if (it.size > 0) {
                                        tvNoDataFound!!.visibility = View.GONE
                                        rvCompany!!.visibility = View.VISIBLE
                                        edtSearch!!.visibility = View.VISIBLE
                                        companyListAdapter = CompanyListAdapter(it)
                                        rvCompany!!.adapter = companyListAdapter
                                    } else {
                                        tvNoDataFound!!.visibility = View.VISIBLE
                                        rvCompany!!.visibility = View.GONE
                                        edtSearch!!.visibility = View.GONE
                                    }
                                }
                            }
                        } else {
                            var isError = false
                            if(response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                                isError = true
                            }
                            if(!isError) Toast.showLongToast(mActivity, response.body()?.message ?: noResponseText())
                            tvNoDataFound!!.visibility = View.VISIBLE
                            rvCompany!!.visibility = View.GONE
                            edtSearch!!.visibility = View.GONE
                        }
                    } else Toast.showLongToast(mActivity, response.body()?.message ?: noResponseText())
                } else {
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                    else Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                    tvNoDataFound!!.visibility = View.VISIBLE
                    rvCompany!!.visibility = View.GONE
                    edtSearch!!.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<CompanyListPojo>, t: Throwable) {
                // Stops the spinner before reporting, so the user can pull to retry.
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
                tvNoDataFound!!.visibility = View.VISIBLE
                rvCompany!!.visibility = View.GONE
                edtSearch!!.visibility = View.GONE
            }
        })
    }
}
