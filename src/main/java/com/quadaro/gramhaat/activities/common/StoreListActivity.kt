/*
 * Shows a searchable list of stores for the user to pick from, and hands the picked StoreData back
 * to the calling screen as the "data" extra with RESULT_OK. Admin users, and users whose
 * LandingPageActivity.profileStoreList is null or empty, load stores from the storeList endpoint
 * filtered by the tenantId passed in the intent. Other users see stores built from their profile
 * through Utils.convertProfileStoreData. Each load overwrites the shared static lists on
 * LandingPageActivity, and pull-to-refresh repeats the same choice of source. For profile users,
 * refresh first re-fetches the role-permission profile and rewrites SessionManager.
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
import com.quadaro.gramhaat.activities.adapter.StoreListAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.profile.RolePermissionPojo
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.store.StoreListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Activity that lists stores and acts as the SwipeRefreshLayout listener, so a swipe gesture lands
 * in onRefresh.
 */
class StoreListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener
{
    private var tvTitle : TextView? = null
    private var toolBar : Toolbar? = null
    private var ivBack : ImageView? = null
    var edtSearch : EditText? = null
    var tvNoDataFound : TextView? = null
    var rvState : RecyclerView? = null
    // Set as the first step after setContentView in onCreate; findViews and every callback pass it
    // as the Context, so it must be assigned before anything else runs.
    lateinit var mActivity : StoreListActivity
    private var layoutSwipeRefresh : SwipeRefreshLayout? = null
    // Read from the "tenantId" extra by receiveIntent, and sent as the filter value in both
    // store-list requests.
    private var tenantId : String? = ""
    // Filled from the "tenantName" extra when it is present; otherwise it stays at its empty
    // default.
    private var tenantName : String? = ""
    // Rebuilt after each successful load; stays null until a load finds stores, which is why the
    // search watcher uses a safe call on it.
    var storeListAdapter : StoreListAdapter? = null
    // After a non-empty load this is the same ArrayList object as LandingPageActivity.storeList,
    // not a copy, so the adapter and the static field share one list.
    var storeDataList : ArrayList<StoreData>? = null
    lateinit var utils : Utils

    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        // The screen uses a generic listing layout; the labels set below turn it into a store
        // picker.
        setContentView(R.layout.activity_listing_screen)
        // Must come before findViews, which builds the LinearLayoutManager with mActivity.
        mActivity = this@StoreListActivity
        utils = Utils()
        findViews()
        setSupportActionBar(toolBar)
        // Runs before the load below because storeListAPICall reads tenantId.
        receiveIntent()

        //region Set the Labels
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
        {
            // Labels switch to Hindi only when the saved language equals the lbl_hi string; any
            // other value falls back to English.
            tvTitle?.text = getString(R.string.lbl_select_store_hindi)
            tvNoDataFound?.text = getString(R.string.lbl_no_store_found_hindi)
            edtSearch?.hint = getString(R.string.lbl_search_hindi)
        }
        else
        {
            tvTitle?.text = getString(R.string.lbl_select_store_english)
            tvNoDataFound?.text = getString(R.string.lbl_no_store_found)
            edtSearch?.hint = getString(R.string.lbl_search_english)
        }
        //endregion

        //region Load the store list (from the profile stores for non-admins, else from the API)
        if (SessionManager.isAdmin)
        {
            storeListAPICall()
        }
        else if (!LandingPageActivity.profileStoreList.isNullOrEmpty())
        {
            // For profile users no request is made: the list comes straight from profile data that
            // is already held in memory.
            if (!LandingPageActivity.profileStoreList.isNullOrEmpty())
            {
                // Replaces the shared static store list with stores converted from the profile,
                // dropping whatever an earlier screen left there.
                LandingPageActivity.storeList = ArrayList()
                LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                storeDataList = ArrayList()
                if (LandingPageActivity.storeList.isNotEmpty() && LandingPageActivity.storeList.size > 0)
                {
                    storeDataList = LandingPageActivity.storeList
                }

                // The list and the search box are shown or hidden together, opposite to the "no
                // store found" label, so searching is offered only when there is something to
                // filter.
                if (storeDataList != null && storeDataList!!.isNotEmpty() && storeDataList!!.size > 0)
                {
                    tvNoDataFound!!.visibility = View.GONE
                    rvState!!.visibility = View.VISIBLE
                    edtSearch!!.visibility = View.VISIBLE

                    // A new adapter is built over the current list each time; the search watcher
                    // reaches the adapter through the field, so it filters whichever adapter is
                    // current.
                    storeListAdapter = StoreListAdapter(storeDataList)
                    rvState!!.adapter = storeListAdapter
                }
                else
                {
                    tvNoDataFound!!.visibility = View.VISIBLE
                    rvState!!.visibility = View.GONE
                    edtSearch!!.visibility = View.GONE
                }
            }
        }
        else
        {
            storeListAPICall()
        }
        //endregion

        //region On clicking any list item
        rvState!!.addOnItemTouchListener(RecyclerTouchListener(mActivity, rvState!!, object : ClickListener
        {
            // The position indexes the adapter's own storeDataList, not the activity field, so the
            // item returned matches what the adapter holds at that tapped row.
            override fun onClick(view : View?, position : Int)
            {
                if (storeListAdapter!!.storeDataList != null && storeListAdapter!!.storeDataList!!.isNotEmpty() && storeListAdapter!!.storeDataList!!.size > 0)
                {
                    val intent = Intent()
                    // StoreData goes into the Intent as an extra, which requires it to be
                    // Parcelable or Serializable; the caller reads it back under the key "data".
                    intent.putExtra("data",storeListAdapter!!.storeDataList!![position])
                    // The result is set before finish so that the caller's result callback
                    // receives RESULT_OK with the picked store.
                    setResult(RESULT_OK,intent)
                    finish()
                }
            }

            override fun onLongClick(view : View?, position : Int)
            {

            }

        }))
        //endregion

        //region Click Listeners
        ivBack!!.setOnClickListener{
            // Finishing without setResult returns the default RESULT_CANCELED to the caller, with
            // no data.
            finish()
        }
        //endregion

        //region Apply TextWatcher on EditTExt for Search functionality
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        // The watcher filters on every keystroke and swaps the right-hand icon so that the clear
        // (cross) icon appears only while text is present.
        edtSearch!!.addTextChangedListener(object : TextWatcher
        {
            override fun afterTextChanged(s : Editable)
            {

            }
            override fun beforeTextChanged(s : CharSequence, start : Int, count : Int, after : Int)
            {

            }
            override fun onTextChanged(s : CharSequence, start : Int, before : Int, count : Int)
            {
                // The safe calls make typing a no-op before any adapter exists, for example while
                // the first request is still pending.
                storeListAdapter?.filter?.filter(s.toString())
                if (s.isNotEmpty())
                {
                    // Swapping in the clear icon is what lets the touch listener below clear the
                    // text: it only checks whether a right-hand drawable exists and where the tap
                    // lands.
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                }
                else
                {
                    // Clearing the text, whether by the cross, by setText("") in onRefresh or by
                    // deleting, comes through here with empty text, so the filter resets and the
                    // search icon returns.
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }
        })
        //endregion

        //region Clear the search text when the right-hand (cross) icon is tapped
        edtSearch!!.setOnTouchListener { v, event ->

            val DRAWABLE_RIGHT = 2

            // Acting only on finger lift means a single tap clears the text once, instead of on
            // both press and release.
            if (event.action == MotionEvent.ACTION_UP)
            {
                // In the compoundDrawables array, index 2 is the right-hand drawable, which is
                // always set here to the search or clear icon.
                if (edtSearch!!.compoundDrawables[DRAWABLE_RIGHT] != null)
                {
                    val eventX = event.x
                    // The hit zone starts one drawable-width from the right edge, shifted left by
                    // the left compound padding. Example: width 600, icon 48, padding 20 gives
                    // 532, so a tap at x = 540 clears the text and a tap at x = 500 does not. The
                    // zone also matches the search icon, so tapping it on an empty field just sets
                    // the text to "" again.
                    val editTextWidth = edtSearch!!.right - edtSearch!!.left
                    val rightPadding = edtSearch!!.compoundDrawables[DRAWABLE_RIGHT]!!.bounds.width()
                    val clearTextStart = editTextWidth - rightPadding - edtSearch!!.compoundPaddingLeft
                    if (eventX >= clearTextStart)
                    {
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false leaves the touch unconsumed, so the EditText still takes focus and
            // places the cursor as usual.
            false
        }
        //endregion
    }

    // Binds the views and sets up the list and the refresh gesture; it depends on mActivity
    // already being assigned.
    private fun findViews()
    {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        edtSearch = findViewById(R.id.edtSearch)
        tvTitle = findViewById(R.id.tvTitle)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        rvState = findViewById(R.id.listData)
        // The layout manager is attached here, before any adapter, so the RecyclerView can lay out
        // items as soon as a load sets one.
        rvState!!.layoutManager = LinearLayoutManager(mActivity)
        rvState!!.itemAnimator = DefaultItemAnimator()

        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // Registering the activity routes the swipe gesture to onRefresh.
        layoutSwipeRefresh!!.setOnRefreshListener(this)
        // The spinner cycles through four colours, orange and primary text in turn, read through
        // the application-wide resources with no theme.
        layoutSwipeRefresh!!.setColorSchemeColors(GramHaatApplication.resource.getColor(R.color.color_orange, null), GramHaatApplication.resource.getColor(R.color.color_primary_text, null), GramHaatApplication.resource.getColor(R.color.color_orange, null), GramHaatApplication.resource.getColor(R.color.color_primary_text, null))
    }

    // Re-runs the same source choice as onCreate, but reads SessionManager.isAdmin and
    // profileStoreList afresh, so any change made by an earlier refresh takes effect here.
    override fun onRefresh()
    {
        // Clearing the search first resets the adapter filter and the icon before the list is
        // replaced.
        edtSearch!!.setText("")
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity))
        {
            if (SessionManager.isAdmin)
            {
                storeListPullRefreshAPICall()
            }
            else if (!LandingPageActivity.profileStoreList.isNullOrEmpty())
            {
                // Profile users refresh their whole profile rather than only the stores, because
                // their store list comes from profile data.
                rolePermissionPullRefreshAPICall()
            }
            else
            {
                storeListPullRefreshAPICall()
            }
        }
        else
        {
            // With no connection no request is sent and no callback will stop the spinner, so it
            // is stopped here.
            layoutSwipeRefresh!!.isRefreshing = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
            {
                com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            }
            else
            {
                com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    // Copies the optional tenant extras into fields; missing keys leave the empty-string defaults
    // in place.
    private fun receiveIntent()
    {
        if (intent != null && intent.extras != null)
        {
            if (intent.extras!!.containsKey("tenantId"))
            {
                tenantId = intent.getStringExtra("tenantId")
            }
            if (intent.extras!!.containsKey("tenantName"))
            {
                tenantName = intent.getStringExtra("tenantName")
            }
        }
    }

    // First-load request, shown behind a blocking loader dialog. It asks for stores whose tenantId
    // equals the trimmed tenantId, with a single "and" rule group.
    private fun storeListAPICall()
    {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val apiService = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val rule = Rule()
        rule.field = "tenantId"
        rule.operator = "eq"
        rule.value = tenantId!!.trim()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val gson = Gson()
        val json = gson.toJson(querySpecsPojo)
        // The POJO is serialised and parsed back into a Gson JsonObject, which is the body type
        // the storeList endpoint accepts.
        val jsonObject = gson.fromJson(json, JsonObject::class.java)
        // The session token is sent as a Bearer Authorization value. enqueue runs the call off the
        // main thread, and on Android, Retrofit delivers the callbacks on the main thread, so they
        // may touch the views directly.
        apiService.storeList(jsonObject,"Bearer ${SessionManager.token}").enqueue(object : Callback<StoreListPojo>
        {
            override fun onResponse(call : Call<StoreListPojo>, response : Response<StoreListPojo>)
            {
                // The dialog is hidden on every outcome before anything else happens, so the
                // screen never stays blocked.
                if (dialog.isShowing)
                {
                    dialog.hide()
                }
                // body() is null when the HTTP status is not successful or the body is empty; that
                // case is handled in the final else branch.
                val storeListPojo = response.body()
                if (storeListPojo != null)
                {
                    if (storeListPojo.resCode != null)
                    {
                        // A resCode of 0 means success; any other number is treated as an API
                        // error, and a null resCode falls to the message-only branch.
                        if (storeListPojo.resCode == 0)
                        {
                            // The lists and views are first reset to the empty state, so a success
                            // that carries no items ends with the "no store found" label and no
                            // search box.
                            LandingPageActivity.storeList = ArrayList()
                            storeDataList = ArrayList()
                            tvNoDataFound!!.visibility = View.VISIBLE
                            rvState!!.visibility = View.GONE
                            edtSearch!!.visibility = View.GONE
                            // Only a non-null, non-empty items list replaces the empty state; for
                            // example, an empty items array leaves the screen as reset just above.
                            if (storeListPojo.data?.items != null && storeListPojo.data!!.items!!.isNotEmpty())
                            {
                                LandingPageActivity.storeList = ArrayList()
                                LandingPageActivity.storeList.addAll(storeListPojo.data!!.items!!)
                                storeDataList = ArrayList()
                                if (LandingPageActivity.storeList.isNotEmpty() && LandingPageActivity.storeList.size > 0)
                                {
                                    storeDataList = LandingPageActivity.storeList
                                }

                                if (storeDataList != null && storeDataList!!.isNotEmpty() && storeDataList!!.size > 0)
                                {
                                    tvNoDataFound!!.visibility = View.GONE
                                    rvState!!.visibility = View.VISIBLE
                                    edtSearch!!.visibility = View.VISIBLE

                                    storeListAdapter = StoreListAdapter(storeDataList)
                                    rvState!!.adapter = storeListAdapter
                                }
                                else
                                {
                                    tvNoDataFound!!.visibility = View.VISIBLE
                                    rvState!!.visibility = View.GONE
                                    edtSearch!!.visibility = View.GONE
                                }
                            }
                        }
                        else
                        {
                            // API errors prefer the structured alerts through
                            // Utils.handleErrorResponse and fall back to the plain message; either
                            // way the list is hidden.
                            if (!storeListPojo.alerts.isNullOrEmpty())
                            {
                                utils.handleErrorResponse(mActivity,storeListPojo.alerts!!)
                            }
                            else
                            {
                                storeListPojo.message?.let { com.quadaro.gramhaat.common.Toast.showLongToast(mActivity, it) }
                            }
                            tvNoDataFound!!.visibility = View.VISIBLE
                            rvState!!.visibility = View.GONE
                            edtSearch!!.visibility = View.GONE
                        }
                    }
                    else
                    {
                        // When resCode is missing, only the message is shown; the views and lists
                        // keep whatever state they had before.
                        storeListPojo.message?.let { com.quadaro.gramhaat.common.Toast.showLongToast(mActivity, it) }
                    }
                }
                else
                {
                    // For non-2xx replies, the HTTP status message from Retrofit is shown if it
                    // has text, otherwise a localized "no response from server" text.
                    if (!response.message().isNullOrBlank())
                    {
                        com.quadaro.gramhaat.common.Toast.showShortToast(mActivity,response.message())
                    }
                    else
                    {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        {
                            com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        }
                        else
                        {
                            com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    tvNoDataFound!!.visibility = View.VISIBLE
                    rvState!!.visibility = View.GONE
                    edtSearch!!.visibility = View.GONE
                }
            }

            // Called on network or conversion failure, when no response was parsed; it shows the
            // throwable's message and the empty state.
            override fun onFailure(call : Call<StoreListPojo>, t : Throwable)
            {
                if (dialog.isShowing)
                {
                    dialog.hide()
                }
                com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, t.message.toString())
                tvNoDataFound!!.visibility = View.VISIBLE
                rvState!!.visibility = View.GONE
                edtSearch!!.visibility = View.GONE
            }
        })
    }

    // Same request and response handling as storeListAPICall, but progress shows through the swipe
    // spinner instead of a loader dialog. Setting isRefreshing here also covers calls that did not
    // start from a swipe.
    private fun storeListPullRefreshAPICall()
    {
        layoutSwipeRefresh!!.isRefreshing = true
        val apiService = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val rule = Rule()
        rule.field = "tenantId"
        rule.operator = "eq"
        rule.value = tenantId!!.trim()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val gson = Gson()
        val json = gson.toJson(querySpecsPojo)
        val jsonObject = gson.fromJson(json, JsonObject::class.java)
        apiService.storeList(jsonObject,"Bearer ${SessionManager.token}").enqueue(object : Callback<StoreListPojo>
        {
            override fun onResponse(call : Call<StoreListPojo>, response : Response<StoreListPojo>)
            {
                // The spinner is stopped first on every response, matching the dialog handling in
                // the first-load call.
                layoutSwipeRefresh!!.isRefreshing = false
                val storeListPojo = response.body()
                if (storeListPojo != null)
                {
                    if (storeListPojo.resCode != null)
                    {
                        if (storeListPojo.resCode == 0)
                        {
                            LandingPageActivity.storeList = ArrayList()
                            storeDataList = ArrayList()
                            tvNoDataFound!!.visibility = View.VISIBLE
                            rvState!!.visibility = View.GONE
                            edtSearch!!.visibility = View.GONE
                            if (storeListPojo.data?.items != null && storeListPojo.data!!.items!!.isNotEmpty())
                            {
                                LandingPageActivity.storeList = ArrayList()
                                LandingPageActivity.storeList.addAll(storeListPojo.data!!.items!!)
                                storeDataList = ArrayList()
                                if (LandingPageActivity.storeList.isNotEmpty() && LandingPageActivity.storeList.size > 0)
                                {
                                    storeDataList = LandingPageActivity.storeList
                                }

                                if (storeDataList != null && storeDataList!!.isNotEmpty() && storeDataList!!.size > 0)
                                {
                                    tvNoDataFound!!.visibility = View.GONE
                                    rvState!!.visibility = View.VISIBLE
                                    edtSearch!!.visibility = View.VISIBLE

                                    storeListAdapter = StoreListAdapter(storeDataList)
                                    rvState!!.adapter = storeListAdapter
                                }
                                else
                                {
                                    tvNoDataFound!!.visibility = View.VISIBLE
                                    rvState!!.visibility = View.GONE
                                    edtSearch!!.visibility = View.GONE
                                }
                            }
                        }
                        else
                        {
                            if (!storeListPojo.alerts.isNullOrEmpty())
                            {
                                utils.handleErrorResponse(mActivity,storeListPojo.alerts!!)
                            }
                            else
                            {
                                storeListPojo.message?.let { com.quadaro.gramhaat.common.Toast.showLongToast(mActivity, it) }
                            }
                            tvNoDataFound!!.visibility = View.VISIBLE
                            rvState!!.visibility = View.GONE
                            edtSearch!!.visibility = View.GONE
                        }
                    }
                    else
                    {
                        storeListPojo.message?.let { com.quadaro.gramhaat.common.Toast.showLongToast(mActivity, it) }
                    }
                }
                else
                {
                    if (!response.message().isNullOrBlank())
                    {
                        com.quadaro.gramhaat.common.Toast.showShortToast(mActivity,response.message())
                    }
                    else
                    {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        {
                            com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        }
                        else
                        {
                            com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    tvNoDataFound!!.visibility = View.VISIBLE
                    rvState!!.visibility = View.GONE
                    edtSearch!!.visibility = View.GONE
                }
            }

            override fun onFailure(call : Call<StoreListPojo>, t : Throwable)
            {
                layoutSwipeRefresh!!.isRefreshing = false
                com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, t.message.toString())
                tvNoDataFound!!.visibility = View.VISIBLE
                rvState!!.visibility = View.GONE
                edtSearch!!.visibility = View.GONE
            }
        })
    }

    // Re-fetches the signed-in user's profile, refreshes SessionManager and the static profile
    // lists, then rebuilds the store list from profile stores. Every failure path clears
    // profileStoreList, so the next onRefresh for a non-admin takes the tenant store-list branch
    // instead.
    private fun rolePermissionPullRefreshAPICall()
    {
        layoutSwipeRefresh!!.isRefreshing = true
        val apiService = RetrofitClient.apiEndPoint
        apiService.rolePermissionDetail("Bearer ${SessionManager.token}").enqueue(object : Callback<RolePermissionPojo>
        {
            override fun onResponse(call : Call<RolePermissionPojo>, response : Response<RolePermissionPojo>)
            {
                layoutSwipeRefresh!!.isRefreshing = false
                val rolePermissionPojo = response.body()
                if (rolePermissionPojo != null)
                {
                    if (rolePermissionPojo.resCode != null)
                    {
                        if (rolePermissionPojo.resCode == 0)
                        {
                            if (rolePermissionPojo.data != null)
                            {
                                // Blank or null text fields are stored as "" and non-blank ones
                                // are trimmed, so SessionManager string fields are never null
                                // after this call.
                                SessionManager.profilePicture = if (rolePermissionPojo.data?.imageUploadPath.isNullOrBlank()) "" else rolePermissionPojo.data!!.imageUploadPath!!
                                // A missing isAdmin flag counts as false, and a missing id as 0.
                                // If the flag comes back true, this refresh still shows profile
                                // stores, and the next onRefresh switches to the admin branch.
                                SessionManager.isAdmin = rolePermissionPojo.data?.isAdmin ?:false
                                SessionManager.id = rolePermissionPojo.data?.id ?:0
                                SessionManager.name = if (rolePermissionPojo.data?.name.isNullOrBlank()) "" else rolePermissionPojo.data!!.name!!.trim()
                                SessionManager.nameHi = if (rolePermissionPojo.data?.nameHi.isNullOrBlank()) "" else rolePermissionPojo.data!!.nameHi!!.trim()
                                SessionManager.email = if (rolePermissionPojo.data?.email.isNullOrBlank()) "" else rolePermissionPojo.data!!.email!!.trim()
                                SessionManager.mobileNo = if (rolePermissionPojo.data?.mobileNo.isNullOrBlank()) "" else rolePermissionPojo.data!!.mobileNo!!.trim()
                                SessionManager.karzaKey = if (rolePermissionPojo.data?.karzaKey.isNullOrBlank()) "" else rolePermissionPojo.data!!.karzaKey!!.trim()

                                // Each static list is replaced with a new ArrayList before it is
                                // filled, so stores, roles or keys absent from the reply leave
                                // that list empty instead of stale.
                                LandingPageActivity.profileStoreList = ArrayList()
                                if (rolePermissionPojo.data?.stores != null && !rolePermissionPojo.data!!.stores!!.isNullOrEmpty())
                                {
                                    LandingPageActivity.profileStoreList.addAll(rolePermissionPojo.data!!.stores!!)
                                }

                                LandingPageActivity.profileRoleList = ArrayList()
                                if (rolePermissionPojo.data?.roles != null && !rolePermissionPojo.data!!.roles.isNullOrEmpty())
                                {
                                    LandingPageActivity.profileRoleList.addAll(rolePermissionPojo.data!!.roles!!)
                                }

                                // The successful profile reply also marks the session as logged
                                // in.
                                SessionManager.isLogin = true

                                LandingPageActivity.rolePermissionList = ArrayList()
                                if (rolePermissionPojo.data?.authKeys != null && rolePermissionPojo.data!!.authKeys!!.isNotEmpty())
                                {
                                    LandingPageActivity.rolePermissionList.addAll(rolePermissionPojo.data!!.authKeys!!)
                                }

                                LandingPageActivity.storeList = ArrayList()
                                // The store list is rebuilt through the same conversion used in
                                // onCreate, and only after the profile lists have been replaced.
                                LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                                storeDataList = ArrayList()
                                if (LandingPageActivity.storeList.isNotEmpty() && LandingPageActivity.storeList.size > 0)
                                {
                                    storeDataList = LandingPageActivity.storeList
                                }

                                if (storeDataList != null && storeDataList!!.isNotEmpty() && storeDataList!!.size > 0)
                                {
                                    tvNoDataFound!!.visibility = View.GONE
                                    rvState!!.visibility = View.VISIBLE
                                    edtSearch!!.visibility = View.VISIBLE

                                    storeListAdapter = StoreListAdapter(storeDataList)
                                    rvState!!.adapter = storeListAdapter
                                }
                                else
                                {
                                    tvNoDataFound!!.visibility = View.VISIBLE
                                    rvState!!.visibility = View.GONE
                                    edtSearch!!.visibility = View.GONE
                                }
                            }
                            else
                            {
                                rolePermissionPojo.message?.let { com.quadaro.gramhaat.common.Toast.showLongToast(mActivity, it) }
                                // A success code with no data clears the profile stores and
                                // permission keys but leaves profileRoleList untouched.
                                LandingPageActivity.profileStoreList = ArrayList()
                                LandingPageActivity.rolePermissionList = ArrayList()
                                tvNoDataFound!!.visibility = View.VISIBLE
                                rvState!!.visibility = View.GONE
                                edtSearch!!.visibility = View.GONE
                            }
                        }
                        else
                        {
                            if (!rolePermissionPojo.alerts.isNullOrEmpty())
                            {
                                utils.handleErrorResponse(mActivity,rolePermissionPojo.alerts!!)
                            }
                            else
                            {
                                rolePermissionPojo.message?.let { com.quadaro.gramhaat.common.Toast.showLongToast(mActivity, it) }
                            }
                            // API errors clear the same two lists as the no-data case, after
                            // showing alerts or the message.
                            LandingPageActivity.profileStoreList = ArrayList()
                            LandingPageActivity.rolePermissionList = ArrayList()
                            tvNoDataFound!!.visibility = View.VISIBLE
                            rvState!!.visibility = View.GONE
                            edtSearch!!.visibility = View.GONE
                        }
                    }
                    else
                    {
                        rolePermissionPojo.message?.let { com.quadaro.gramhaat.common.Toast.showLongToast(mActivity, it) }
                        LandingPageActivity.profileStoreList = ArrayList()
                        LandingPageActivity.rolePermissionList = ArrayList()
                        tvNoDataFound!!.visibility = View.VISIBLE
                        rvState!!.visibility = View.GONE
                        edtSearch!!.visibility = View.GONE
                    }
                }
                else
                {
                    if (!response.message().isNullOrBlank())
                    {
                        com.quadaro.gramhaat.common.Toast.showShortToast(mActivity,response.message())
                    }
                    else
                    {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        {
                            com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        }
                        else
                        {
                            com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    // A null body also clears the profile stores and permissions, which turns this
                    // user's next refresh into a tenant store-list request.
                    LandingPageActivity.profileStoreList = ArrayList()
                    LandingPageActivity.rolePermissionList = ArrayList()
                    tvNoDataFound!!.visibility = View.VISIBLE
                    rvState!!.visibility = View.GONE
                    edtSearch!!.visibility = View.GONE
                }
            }

            // A network failure stops the spinner and clears profile stores and permissions just
            // as the response error paths do, leaving the empty state on screen.
            override fun onFailure(call : Call<RolePermissionPojo>, t : Throwable)
            {
                layoutSwipeRefresh!!.isRefreshing = false
                com.quadaro.gramhaat.common.Toast.showShortToast(mActivity, t.message.toString())
                LandingPageActivity.profileStoreList = ArrayList()
                LandingPageActivity.rolePermissionList = ArrayList()
                tvNoDataFound!!.visibility = View.VISIBLE
                rvState!!.visibility = View.GONE
                edtSearch!!.visibility = View.GONE
            }
        })
    }
}
