/*
 * Shows a searchable, pull-to-refresh list of roles and hands the one the user taps back to the
 * calling screen as an activity result. On creation it reuses the role list cached in
 * LandingPageActivity's companion if that list has items, and otherwise fetches from the server
 * behind a loader dialog. A swipe refresh fetches again behind the swipe spinner. Both fetch paths
 * replace the shared cache and rebuild the RoleListAdapter, and most outcomes switch between the
 * list with its search box and the no-data label. Labels and toasts use Hindi strings when the
 * session language equals lbl_hi and English strings otherwise.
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

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.roleList
import com.quadaro.gramhaat.activities.adapter.RoleListAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication.Companion.resource
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager.Companion.isAdmin
import com.quadaro.gramhaat.common.SessionManager.Companion.selectedLanguage
import com.quadaro.gramhaat.common.SessionManager.Companion.token
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.RoleListPojo
import com.quadaro.gramhaat.rest.ApiInterface

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnRefreshListener so that findViews can register this activity itself as the swipe
 * layout's refresh listener.
 */
class RoleListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView
    lateinit var rvRole: RecyclerView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    lateinit var edtSearch: EditText
    private lateinit var tvTitle: TextView
    lateinit var tvNoDataFound: TextView
    /**
     * Stays null until roles have been shown, so the search watcher checks for null before
     * filtering.
     */
    var roleListAdapter: RoleListAdapter? = null

    /**
     * Self-reference used as the Context for dialogs, toasts, string lookups, the layout manager
     * and the touch listener.
     */
    lateinit var mActivity: RoleListActivity
    lateinit var utils: Utils
    /**
     * Assigned only when the cache or a response holds items. It then points to the same list
     * object as the shared roleList, not to a copy.
     */
    lateinit var roleDataList: ArrayList<RoleData>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)
        // Must be set before findViews runs, because findViews builds the LinearLayoutManager from
        // mActivity.
        mActivity = this@RoleListActivity
        utils = Utils()

        // Runs before setSupportActionBar because toolBar is lateinit and is only assigned inside
        // findViews.
        findViews()
        setSupportActionBar(toolBar)


        // The session language is compared with the lbl_hi resource text; any other value,
        // including an unset one, falls through to the English labels.
        if (selectedLanguage == mActivity.getString(R.string.lbl_hi))
        {
            tvTitle?.text = mActivity.getString(R.string.lbl_role_hindi)

            tvNoDataFound?.text = mActivity.getString(R.string.lbl_no_role_found_hindi)

            edtSearch?.hint = mActivity.getString(R.string.lbl_search_hindi)
        }
        else
        {
            tvTitle?.text = mActivity.getString(R.string.lbl_role)

            tvNoDataFound?.text = mActivity.getString(R.string.lbl_no_role_found)

            edtSearch?.hint = mActivity.getString(R.string.lbl_search_english)
        }

        // A non-empty cache is shown without any network call. An empty cache triggers the
        // loader-dialog fetch, which fills the cache for later openings of this screen.
        if (roleList.isEmpty()) {
            roleListAPICall()
        }
        else if (roleList.isNotEmpty()) {

            roleDataList = ArrayList()
            if (roleList != null && roleList.size > 0) {
                roleDataList = roleList
            }

            if (roleDataList != null && roleDataList.size > 0) {
                tvNoDataFound.visibility = View.GONE
                rvRole.visibility = View.VISIBLE
                edtSearch.visibility = View.VISIBLE

                roleListAdapter = RoleListAdapter(roleDataList)
                rvRole.adapter = roleListAdapter
            }
            else {
                tvNoDataFound.visibility = View.VISIBLE
                rvRole.visibility = View.GONE
                edtSearch.visibility = View.GONE
            }
        }

        // Taps are detected through RecyclerTouchListener rather than inside the adapter. Long
        // presses are accepted but ignored.
        rvRole.addOnItemTouchListener(
            RecyclerTouchListener(mActivity,
                rvRole,
                object : ClickListener {
                    override fun onClick(view: View, position: Int) {
                        // Position is used as an index into the adapter's own roleDataList, so the
                        // result is the entry the adapter currently holds at that row. The chosen
                        // RoleData goes back under the "data" extra with RESULT_OK, and the screen
                        // closes.
                        if (roleListAdapter!!.roleDataList != null && roleListAdapter!!.roleDataList!!.size > 0) {
                            val intent = Intent()
                            intent.putExtra("data", roleListAdapter!!.roleDataList!![position])
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }

                    override fun onLongClick(view: View, position: Int) {

                    }
                }
            )
        )

        ivBack.setOnClickListener { this@RoleListActivity.finish() }

        // Starts with the search icon because the field is empty. The watcher below swaps the icon
        // whenever the text changes.
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Every edit re-runs the adapter's filter with the full current text. Clearing the
            // field therefore filters with an empty string.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (roleListAdapter != null) {
                    roleListAdapter!!.filter.filter(s.toString())
                }
                // A non-empty field shows the clear icon, which the touch listener treats as a
                // clear button. An empty field shows the search icon again.
                if (s.isNotEmpty()) {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                }
                else {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // Tapping the trailing drawable clears the search text
        edtSearch.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // compoundDrawables is ordered left, top, right, bottom, so index 2 is the
                // trailing icon. It is null when no right drawable is set.
                if (edtSearch.compoundDrawables[2] != null) {
                    // event.x is relative to the view, and right minus left is its width. For
                    // example, with a width of 600, a 48-pixel icon and a compoundPaddingLeft of
                    // 20, any release at x of 532 or more clears the text. Either icon triggers
                    // the clear, but clearing an already empty field changes nothing.
                    if (event.x >= edtSearch.right - edtSearch.left - edtSearch.compoundDrawables[2].bounds.width() - edtSearch.compoundPaddingLeft) {
                        edtSearch.setText("")
                    }
                }
            }
            // Returning false lets the EditText handle the touch as usual, so focus and cursor
            // placement still work.
            return@setOnTouchListener false
        }
    }

    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        edtSearch = findViewById(R.id.edtSearch)
        tvTitle = findViewById(R.id.tvTitle)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        rvRole = findViewById(R.id.listData)
        val layoutManager = LinearLayoutManager(mActivity)
        rvRole.layoutManager = layoutManager
        rvRole.itemAnimator = DefaultItemAnimator()
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // Routes the pull gesture to onRefresh in this activity.
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The spinner cycles through orange and primary-text colours, with the pair listed twice.
        layoutSwipeRefresh.setColorSchemeColors(
            resource.getColor(R.color.color_orange, null),
            resource.getColor(R.color.color_primary_text, null),
            resource.getColor(R.color.color_orange, null),
            resource.getColor(R.color.color_primary_text, null)
        )
    }

    override fun onRefresh() {
        // Clearing the text first fires the watcher, which resets the adapter filter and the icon
        // before the list is reloaded.
        edtSearch.setText("")
        utils.hideKeyBoard(mActivity)
        // Without connectivity the spinner started by the gesture has to be stopped here, because
        // no network callback will stop it.
        if (utils.isConnectingToInternet(mActivity)) {
            roleListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh.isRefreshing = false
            if (selectedLanguage == mActivity.getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_internet_connection_english))
        }
    }

    private fun roleListAPICall() {
        val loaderDialog = CustomLoaderDialog(mActivity)
        // Stays up until onResponse or onFailure hides it.
        loaderDialog.show(false)
        val apiEndPoint: ApiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        // A default QuerySpecsPojo is serialized to JSON and parsed back with Gson to get the
        // JsonObject body that roleList expects.
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        // Sends the negated isAdmin flag, the query body and the session token as a Bearer
        // authorization value.
        apiEndPoint.roleList(
            !isAdmin,
            jsonObject!!,
            "Bearer $token"
        )
            .enqueue(object : Callback<RoleListPojo> {
                override fun onResponse(call: Call<RoleListPojo>, response: Response<RoleListPojo>) {
                    if (loaderDialog.isShowing) {
                        loaderDialog.hide()
                    }
                    // Retrofit leaves body() null for non-2xx responses or an empty body, which
                    // leads to the HTTP-message branch below.
                    if (response.body() != null) {
                        if (response.body()?.resCode != null) {
                            // A resCode of 0 marks success. Any other code is treated as a
                            // server-side error.
                            if (response.body()?.resCode!! == 0) {
                                // A success with null or empty items empties the cache and shows
                                // the no-data state.
                                if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()
                                ) {
                                    // A fresh list replaces the shared companion cache, so later
                                    // openings of this screen see these items without fetching
                                    // again.
                                    roleList = ArrayList()
                                    roleList.addAll(response.body()?.data?.items!!)
                                    roleDataList = ArrayList()
                                    if (roleList != null && roleList.size > 0) {
                                        roleDataList = roleList
                                    }
                                    if (roleDataList != null && roleDataList.size > 0) {
                                        tvNoDataFound.visibility = View.GONE
                                        rvRole.visibility = View.VISIBLE
                                        edtSearch.visibility = View.VISIBLE
                                        // A new adapter is created for every load instead of
                                        // updating the old one, so any previous filter state is
                                        // discarded.
                                        roleListAdapter = RoleListAdapter(roleDataList)
                                        rvRole.adapter = roleListAdapter
                                    }
                                    else {
                                        tvNoDataFound.visibility = View.VISIBLE
                                        rvRole.visibility = View.GONE
                                        edtSearch.visibility = View.GONE
                                    }
                                }
                                else {
                                    roleList = ArrayList()
                                    tvNoDataFound.visibility = View.VISIBLE
                                    rvRole.visibility = View.GONE
                                    edtSearch.visibility = View.GONE
                                }
                            }
                            else {
                                // Structured alerts take priority and are passed to Utils. Only
                                // when there are none is the plain message shown as a long toast.
                                if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                                    utils.handleErrorResponse(mActivity, response.body()?.alerts!!)
                                }
                                else {
                                    response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                                tvNoDataFound.visibility = View.VISIBLE
                                rvRole.visibility = View.GONE
                                edtSearch.visibility = View.GONE
                            }
                        }
                        else {
                            // When resCode is missing, only the message is shown. The visibility
                            // of the list, the search box and the no-data label is left as it was.
                            response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        }
                    }
                    else {
                        // response.message() is the HTTP status reason. When it is blank, a
                        // localized no-response text is shown instead.
                        if (response.message() != null && !response.message().isNullOrBlank()) {
                            Toast.showShortToast(mActivity, response.message())
                        }
                        else {
                            if (selectedLanguage == mActivity.getString(R.string.lbl_hi))
                                Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_response_from_server_hindi))
                            else
                                Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_response_from_server_english))
                        }
                        tvNoDataFound.visibility = View.VISIBLE
                        rvRole.visibility = View.GONE
                        edtSearch.visibility = View.GONE
                    }
                }

                // Called for network or conversion errors. It hides the dialog and switches to the
                // no-data state, and shows the Throwable's message as text.
                override fun onFailure(call: Call<RoleListPojo>, t: Throwable) {
                    if (loaderDialog.isShowing) {
                        loaderDialog.hide()
                    }
                    Toast.showShortToast(mActivity, t.message.toString())
                    tvNoDataFound.visibility = View.VISIBLE
                    rvRole.visibility = View.GONE
                    edtSearch.visibility = View.GONE
                }
            })
    }

    /**
     * Mirrors roleListAPICall step for step, but shows progress with the swipe spinner instead of
     * a loader dialog.
     */
    private fun roleListPullRefreshAPICall() {
        // Set explicitly so the spinner also shows when the call is made without a swipe gesture.
        layoutSwipeRefresh.isRefreshing = true
        val apiEndPoint: ApiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        apiEndPoint.roleList(
            !isAdmin,
            jsonObject!!,
            "Bearer $token"
        )
            .enqueue(object : Callback<RoleListPojo> {
                override fun onResponse(call: Call<RoleListPojo>, response: Response<RoleListPojo>) {
                    // Cleared first so that every response branch stops the spinner.
                    layoutSwipeRefresh.isRefreshing = false
                    if (response.body() != null) {
                        if (response.body()?.resCode != null) {
                            if (response.body()?.resCode!! == 0) {
                                if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()
                                ) {
                                    // A successful refresh overwrites the shared cache that
                                    // LandingPageActivity exposes, which other screens reading
                                    // roleList will also see.
                                    roleList = ArrayList()
                                    roleList.addAll(response.body()?.data?.items!!)
                                    roleDataList = ArrayList()
                                    if (roleList != null && roleList.size > 0) {
                                        roleDataList = roleList
                                    }
                                    if (roleDataList != null && roleDataList.size > 0) {
                                        tvNoDataFound.visibility = View.GONE
                                        rvRole.visibility = View.VISIBLE
                                        edtSearch.visibility = View.VISIBLE

                                        roleListAdapter = RoleListAdapter(roleDataList)
                                        rvRole.adapter = roleListAdapter
                                    }
                                    else {
                                        tvNoDataFound.visibility = View.VISIBLE
                                        rvRole.visibility = View.GONE
                                        edtSearch.visibility = View.GONE
                                    }
                                }
                                else {
                                    // A success with no items also replaces the cache with an
                                    // empty list, so the next onCreate fetches again.
                                    roleList = ArrayList()
                                    tvNoDataFound.visibility = View.VISIBLE
                                    rvRole.visibility = View.GONE
                                    edtSearch.visibility = View.GONE
                                }
                            }
                            else {
                                if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                                    utils.handleErrorResponse(mActivity, response.body()?.alerts!!)
                                }
                                else {
                                    response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                                tvNoDataFound.visibility = View.VISIBLE
                                rvRole.visibility = View.GONE
                                edtSearch.visibility = View.GONE
                            }
                        }
                        else {
                            response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        }
                    }
                    else {
                        if (response.message() != null && !response.message().isNullOrBlank()) {
                            Toast.showShortToast(mActivity, response.message())
                        }
                        else {
                            if (selectedLanguage == mActivity.getString(R.string.lbl_hi))
                                Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_response_from_server_hindi))
                            else
                                Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_response_from_server_english))
                        }
                        tvNoDataFound.visibility = View.VISIBLE
                        rvRole.visibility = View.GONE
                        edtSearch.visibility = View.GONE
                    }
                }

                // Stops the spinner, shows the error text and falls back to the no-data state,
                // matching the failure path of the initial fetch.
                override fun onFailure(call: Call<RoleListPojo>, t: Throwable) {
                    layoutSwipeRefresh.isRefreshing = false
                    Toast.showShortToast(mActivity, t.message.toString())
                    tvNoDataFound.visibility = View.VISIBLE
                    rvRole.visibility = View.GONE
                    edtSearch.visibility = View.GONE
                }
            })
    }
}
