/*
 * Shows the signed-in user's notifications in a searchable, pull-to-refresh list and lets the user
 * mark one notification as read. onCreate wires the views and loads the list through
 * notificationListAPICall, but only when LandingPageActivity.isNotificationList allows it and the
 * device is online; the swipe gesture reloads through notificationListPullRefreshAPICall. Both
 * loaders copy the response into listNotificationHistory, recount unread items into
 * LandingPageActivity.notificationCount, and then call handleDataResponse or handleNoDataResponse,
 * which build the inner adapter or show the empty message. Typing in the search field filters the
 * adapter's visible list. Tapping a row opens confirmReadDialog, whose confirmation calls the
 * mark-as-read endpoint and then reloads the whole list.
 */
package com.quadaro.gramhaat.activities.common

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.window.OnBackInvokedDispatcher
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.CommonResponsePojo
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.notification.NotificationData
import com.quadaro.gramhaat.pojo.notification.NotificationListPojo
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is also the SwipeRefreshLayout listener, so the pull gesture registered in
 * findViews calls onRefresh below.
 */
class NotificationListActivity : AppCompatActivity(), OnRefreshListener {
    /**
     * Holds a reference to this same activity. It must be assigned before findViews runs, because
     * findViews passes it with !! to the layout manager.
     */
    var mActivity: NotificationListActivity? = null
    var utils: Utils? = null
    private var toolBar: Toolbar? = null
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var edtSearch: EditText? = null
    private var layoutSearch: RelativeLayout? = null
    private var tvNoDataFound: TextView? = null
    /**
     * RecyclerView found under R.id.listData. findViews fills every view field, and later code
     * reads them with !!, so no view field may be used before findViews has run.
     */
    private var rvNotificationHitsory: RecyclerView? = null
    /**
     * Copy of the last successful server list. Each successful load replaces it with a new
     * ArrayList, which handleDataResponse then passes to a fresh adapter.
     */
    var listNotificationHistory = ArrayList<NotificationData?>()

    //Adapter
    private var notificationListAdapter: NotificationListAdapter? = null
    /**
     * Order matters here. mActivity and utils are set first, findViews then fills every view
     * field, and only after that are the listeners attached, since each listener reads those
     * fields with !!.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)
        mActivity = this@NotificationListActivity
        utils = Utils()
        findViews()
        // RecyclerTouchListener turns touches on rows into onClick and onLongClick calls that
        // carry the adapter position.
        rvNotificationHitsory!!.addOnItemTouchListener(
            RecyclerTouchListener(
                mActivity, rvNotificationHitsory!!,
                object : ClickListener {
                    override fun onClick(
                        view: View,
                        position: Int,
                    ) {
                        // Reads the adapter's filtered list rather than listNotificationHistory,
                        // so the position matches the row actually shown while a search is active.
                        // The dialog opens only when that list is non-empty, the row and its id
                        // are non-null, and LandingPageActivity.isNotificationUpdate is true;
                        // otherwise the tap does nothing.
                        if (notificationListAdapter!!.notificationDataList != null &&
                            notificationListAdapter!!.notificationDataList!!.size > 0 &&
                            notificationListAdapter!!.notificationDataList!![position] != null &&
                            notificationListAdapter!!.notificationDataList!![position]!!.id != null &&
                            LandingPageActivity.isNotificationUpdate
                        ) confirmReadDialog(mActivity!!, notificationListAdapter!!.notificationDataList!![position]!!.id!!)
                    }

                    // Long presses are ignored.
                    override fun onLongClick(
                        view: View,
                        position: Int,
                    ) {
                    }
                },
            ),
        )
        // The toolbar back icon reports RESULT_OK to the caller, the same as the system back
        // callbacks registered at the end of onCreate.
        ivBack!!.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
        // Starts with the search icon as the right drawable; the TextWatcher below swaps it for
        // the clear icon once text is entered.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // Each keystroke refilters the current adapter. Before the first successful load
                // there is no adapter, so the text is only kept, and handleDataResponse applies it
                // later.
                if (notificationListAdapter != null) notificationListAdapter!!.filter.filter(
                    s.toString(),
                )
                // The right drawable doubles as the clear button, so it shows the clear icon only
                // while there is text to clear.
                if (s.isNotEmpty()) {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                } else {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }

            // Only onTextChanged reacts to edits. The before and after hooks are required by
            // TextWatcher and left empty.
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // Tapping the clear icon at the right edge empties the search field
        edtSearch!!.setOnTouchListener(OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (edtSearch!!.compoundDrawables[2] != null) {
                    // Treats a release as a tap on the icon when its x, measured from the field's
                    // left edge, reaches the field width minus the icon width minus
                    // compoundPaddingLeft. For example, width 600, icon 48 and padding 20 give a
                    // threshold of 532, so x = 540 clears the text and x = 500 does not. Clearing
                    // fires the TextWatcher, which resets the filter and the icon.
                    if ((event.x >= (edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[2].bounds.width()) - edtSearch!!.compoundPaddingLeft)) {
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the EditText still handles focus,
            // cursor placement and typing normally.
            false
        })
        // The list is requested only when LandingPageActivity.isNotificationList allows it. When
        // offline, a toast in the selected language is shown and the screen keeps its layout
        // defaults until the user refreshes.
        if (LandingPageActivity.Companion.isNotificationList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                notificationListAPICall()
            } else {
                // The language is chosen by comparing SessionManager.selectedLanguage with
                // R.string.lbl_hi; any other value falls back to the English strings.
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_internet_connection_hindi),
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_internet_connection_english),
                    )
                }
            }
        }
        // Without permission, the list and search bar are hidden and only tvNoDataFound shows,
        // carrying the no-permission text that findViews already set.
        if (!LandingPageActivity.Companion.isNotificationList) {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvNotificationHitsory!!.visibility = View.GONE
            layoutSearch!!.visibility = View.GONE
        }
        // Android 13 (TIRAMISU) and newer deliver back events through OnBackInvokedDispatcher,
        // while older versions use the AndroidX OnBackPressedDispatcher. Both paths set RESULT_OK
        // and finish, like ivBack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
            ) {
                setResult(RESULT_OK)
                finish()
            }
        } else {
            onBackPressedDispatcher.addCallback(this) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Looks up the views, localizes the title, empty-state message and search hint, and prepares
     * the RecyclerView's layout manager and animator. No adapter is attached until
     * handleDataResponse runs.
     */
    private fun findViews() {
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        layoutSwipeRefresh!!.setOnRefreshListener(this)
        // The refresh spinner cycles through these four colors, alternating orange and the primary
        // text color.
        layoutSwipeRefresh!!.setColorSchemeColors(
            GramHaatApplication.Companion.getResource().getColor(R.color.color_orange, null),
            GramHaatApplication.Companion.getResource().getColor(R.color.color_primary_text, null),
            GramHaatApplication.Companion.getResource().getColor(R.color.color_orange, null),
            GramHaatApplication.Companion.getResource().getColor(R.color.color_primary_text, null),
        )
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        layoutSearch = findViewById(R.id.layoutSearch)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        rvNotificationHitsory = findViewById(R.id.listData)

        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
            if (tvTitle != null) tvTitle!!.text = getString(R.string.lbl_my_notification_hindi)
            // tvNoDataFound gets the no-permission text when notifications may not be listed, and
            // the no-notifications text otherwise, so the same view serves both empty states.
            if (!LandingPageActivity.isNotificationList) {
                tvNoDataFound!!.text = GramHaatApplication.getResource().getString(
                    R.string.lbl_no_permission_allowed_to_view_hindi,
                )
            } else if (tvNoDataFound != null) tvNoDataFound!!.text = getString(
                R.string.lbl_no_notification_hindi,
            )
            if (edtSearch != null) edtSearch!!.hint = getString(R.string.lbl_search_hindi)
        } else {
            if (tvTitle != null) tvTitle!!.text = getString(R.string.lbl_my_notification_english)
            if (!LandingPageActivity.isNotificationList) {
                tvNoDataFound!!.text = GramHaatApplication.getResource().getString(
                    R.string.lbl_no_permission_allowed_to_view,
                )
            } else if (tvNoDataFound != null) tvNoDataFound!!.text = getString(
                R.string.lbl_no_notification_english,
            )
            if (edtSearch != null) edtSearch!!.hint = getString(R.string.lbl_search_english)
        }

        // mActivity must already be set here; onCreate assigns it before calling findViews.
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(mActivity!!)
        rvNotificationHitsory!!.setLayoutManager(mLayoutManager)
        rvNotificationHitsory!!.setItemAnimator(DefaultItemAnimator())
    }

    /**
     * Called by the pull gesture. Clearing the search text first makes the TextWatcher reset the
     * filter, so the refreshed list appears unfiltered, and hiding the keyboard keeps it from
     * covering the list.
     */
    override fun onRefresh() {
        edtSearch!!.setText("")
        edtSearch!!.clearFocus()
        utils!!.hideKeyBoard(mActivity!!)
        // Refreshes only when online and permitted; in every other case the spinner is stopped at
        // once.
        if (utils!!.isConnectingToInternet(mActivity!!) && LandingPageActivity.Companion.isNotificationList) {
            notificationListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh!!.setRefreshing(false)
            // When the device is online but listing is not permitted, the refresh ends silently.
            // Only the offline case shows a toast.
            if (utils!!.isConnectingToInternet(mActivity!!)) return
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity!!,
                    getString(R.string.lbl_no_internet_connection_hindi),
                )
            } else {
                Toast.showShortToast(
                    mActivity!!,
                    getString(R.string.lbl_no_internet_connection_english),
                )
            }
        }
    }

    /**
     * Initial load behind a blocking loader dialog. The request body is an empty QuerySpecsPojo
     * converted to a Gson JsonObject, and the session token goes in a Bearer authorization header.
     * Retrofit delivers the callback on the main thread, where the outcome decides between
     * handleDataResponse and handleNoDataResponse.
     */
    fun notificationListAPICall() {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiInterface = RetrofitClient.getApiEndPoint()
        val queryPojo = QuerySpecsPojo()
        // Round-trips the POJO through JSON so the API receives a generic JsonObject holding
        // whatever fields QuerySpecsPojo serializes.
        val queryPojoObject =
            Gson().fromJson(Gson().toJson(queryPojo), JsonObject::class.java)
        apiInterface.notificationList(queryPojoObject, "Bearer " + SessionManager.getToken())
            .enqueue(object : Callback<NotificationListPojo> {
                override fun onResponse(
                    call: Call<NotificationListPojo>,
                    response: Response<NotificationListPojo>,
                ) {
                    // The loader is hidden first on every branch, before any toast or view change.
                    if (dialog.isShowing) dialog.hide()
                    // A null body means the call produced no parsable success body; the outer else
                    // handles that case with the HTTP status message.
                    if (response.body() != null) {
                        if (response.body()?.resCode != null) {
                            // The unread badge count is reset whenever the body has a resCode,
                            // including error codes, and is rebuilt below only for a successful,
                            // non-empty list.
                            LandingPageActivity.Companion.notificationCount = 0
                            if (response.body()?.resCode == 0) {
                                // A null data list shows the server message and then the empty
                                // state.
                                if (response.body()?.data != null) {
                                    if (response.body()?.data != null &&
                                        !response.body()?.data.isNullOrEmpty()
                                    ) {
                                        // A fresh list replaces the old one, so the adapter built
                                        // in handleDataResponse never shares rows with a previous
                                        // load.
                                        listNotificationHistory = ArrayList()
                                        listNotificationHistory!!.addAll(
                                            response.body()?.data!!,
                                        )
                                        // Counts only rows whose isRead is explicitly false; rows
                                        // with a null isRead are not counted. For rows with isRead
                                        // false, true, null and false, the count ends at 2.
                                        for (i in listNotificationHistory!!.indices) {
                                            if (listNotificationHistory!![i]!!.isRead != null &&
                                                !listNotificationHistory!![i]!!.isRead!!
                                            ) {
                                                LandingPageActivity.Companion.notificationCount =
                                                    LandingPageActivity.Companion.notificationCount + 1
                                            }
                                        }
                                        if (listNotificationHistory != null &&
                                            listNotificationHistory!!.size > 0
                                        ) {
                                            handleDataResponse()
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        // An empty data list shows the empty state without a
                                        // toast, unlike a null data list, which also shows the
                                        // server message.
                                        handleNoDataResponse()
                                    }
                                } else {
                                    Toast.showLongToast(
                                        mActivity!!,
                                        response.body()?.message.orEmpty(),
                                    )
                                    handleNoDataResponse()
                                }
                            } else {
                                // For a non-zero resCode, server alerts, when present, are passed
                                // to Utils.handleErrorResponse; otherwise the plain message is
                                // toasted. The empty state is shown either way.
                                if (response.body()?.alerts != null &&
                                    !response.body()!!.alerts!!
                                        .isEmpty()
                                ) {
                                    utils!!.handleErrorResponse(
                                        mActivity!!,
                                        response.body()!!.alerts!!,
                                    )
                                } else {
                                    Toast.showLongToast(
                                        mActivity!!,
                                        response.body()?.message.orEmpty(),
                                    )
                                }
                                handleNoDataResponse()
                            }
                        } else {
                            // When the body is present but resCode is missing, the server message
                            // is shown and the list is hidden behind the empty message.
                            // notificationCount is left unchanged in this case.
                            Toast.showLongToast(
                                mActivity!!,
                                response.body()!!.message.orEmpty(),
                            )
                            handleNoDataResponse()
                        }
                    } else {
                        // Falls back to a localized no-response message when the HTTP status
                        // message is null or blank.
                        if (response.message() != null && !response.message()
                                .isBlank()
                        ) {
                            Toast.showShortToast(
                                mActivity!!,
                                response.message(),
                            )
                        } else {
                            if (SessionManager.selectedLanguage ==
                                getString(R.string.lbl_hi)
                            ) {
                                Toast.showShortToast(
                                    mActivity!!,
                                    getString(R.string.lbl_no_response_from_server_hindi),
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity!!,
                                    getString(R.string.lbl_no_response_from_server_english),
                                )
                            }
                        }
                        handleNoDataResponse()
                    }
                }

                // On a network or conversion failure, the loader is hidden, the throwable's
                // message is toasted and the empty state is shown.
                override fun onFailure(
                    call: Call<NotificationListPojo>,
                    t: Throwable,
                ) {
                    if (dialog.isShowing) dialog.hide()
                    Toast.showShortToast(mActivity!!, t.message.toString())
                    handleNoDataResponse()
                }
            })
    }

    /**
     * Same request and response handling as notificationListAPICall, but progress is shown by the
     * SwipeRefreshLayout spinner instead of a loader dialog. The spinner is turned on here and
     * turned off at the start of both callbacks.
     */
    private fun notificationListPullRefreshAPICall() {
        layoutSwipeRefresh!!.setRefreshing(true)
        val apiInterface = RetrofitClient.getApiEndPoint()
        val queryPojo = QuerySpecsPojo()
        val queryPojoObject =
            Gson().fromJson(Gson().toJson(queryPojo), JsonObject::class.java)
        apiInterface.notificationList(queryPojoObject, "Bearer " + SessionManager.getToken())
            .enqueue(object : Callback<NotificationListPojo> {
                override fun onResponse(
                    call: Call<NotificationListPojo>,
                    response: Response<NotificationListPojo>,
                ) {
                    // Stopping the spinner before branching means it stops on every outcome,
                    // including the error paths.
                    layoutSwipeRefresh!!.setRefreshing(false)
                    if (response.body() != null) {
                        if (response.body()?.resCode != null) {
                            // As in the first load, the unread count is reset for any response
                            // with a resCode and recounted only from a successful list.
                            LandingPageActivity.Companion.notificationCount = 0
                            if (response.body()?.resCode == 0) {
                                if (response.body()?.data != null) {
                                    if (response.body()?.data != null &&
                                        !response.body()?.data.isNullOrEmpty()
                                    ) {
                                        listNotificationHistory = ArrayList()
                                        listNotificationHistory!!.addAll(
                                            response.body()?.data!!,
                                        )
                                        // Same unread rule: only rows with isRead explicitly false
                                        // add to LandingPageActivity.notificationCount.
                                        for (i in listNotificationHistory!!.indices) {
                                            if (listNotificationHistory!![i]!!.isRead != null &&
                                                !listNotificationHistory!![i]!!.isRead!!
                                            ) {
                                                LandingPageActivity.Companion.notificationCount =
                                                    LandingPageActivity.Companion.notificationCount + 1
                                            }
                                        }
                                        if (listNotificationHistory != null &&
                                            listNotificationHistory!!.size > 0
                                        ) {
                                            handleDataResponse()
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    Toast.showLongToast(
                                        mActivity!!,
                                        response.body()?.message.orEmpty(),
                                    )
                                    handleNoDataResponse()
                                }
                            } else {
                                // Server alerts take priority over the plain message; both lead to
                                // the empty state.
                                if (response.body()?.alerts != null &&
                                    !response.body()!!.alerts!!
                                        .isEmpty()
                                ) {
                                    utils!!.handleErrorResponse(
                                        mActivity!!,
                                        response.body()!!.alerts!!,
                                    )
                                } else {
                                    Toast.showLongToast(
                                        mActivity!!,
                                        response.body()?.message.orEmpty(),
                                    )
                                }
                                handleNoDataResponse()
                            }
                        } else {
                            Toast.showLongToast(
                                mActivity!!,
                                response.body()!!.message.orEmpty(),
                            )
                            handleNoDataResponse()
                        }
                    } else {
                        // Shows the HTTP status message first and a localized fallback otherwise.
                        if (response.message() != null && !response.message()
                                .isBlank()
                        ) {
                            Toast.showShortToast(
                                mActivity!!,
                                response.message(),
                            )
                        } else {
                            if (SessionManager.selectedLanguage ==
                                getString(R.string.lbl_hi)
                            ) {
                                Toast.showShortToast(
                                    mActivity!!,
                                    getString(R.string.lbl_no_response_from_server_hindi),
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity!!,
                                    getString(R.string.lbl_no_response_from_server_english),
                                )
                            }
                        }
                        handleNoDataResponse()
                    }
                }

                // On failure, the spinner stops, the error message is toasted and the list is
                // hidden behind the empty message.
                override fun onFailure(
                    call: Call<NotificationListPojo>,
                    t: Throwable,
                ) {
                    layoutSwipeRefresh!!.setRefreshing(false)
                    Toast.showShortToast(mActivity!!, t.message.toString())
                    handleNoDataResponse()
                }
            })
    }

    /**
     * Builds a new adapter over listNotificationHistory on each successful load instead of
     * updating the old one. It then re-applies whatever is in the search box, so an active search
     * survives a reload.
     */
    fun handleDataResponse() {
        tvNoDataFound!!.visibility = View.GONE
        rvNotificationHitsory!!.visibility = View.VISIBLE
        layoutSearch!!.visibility = View.VISIBLE
        notificationListAdapter = NotificationListAdapter(mActivity!!, listNotificationHistory)
        rvNotificationHitsory!!.setAdapter(notificationListAdapter)
        notificationListAdapter!!.notifyDataSetChanged()
        // Filtering runs asynchronously; until publishResults arrives, the adapter shows the full
        // list it was created with.
        notificationListAdapter!!.filter.filter(edtSearch!!.text.toString())
    }

    /**
     * Unlike the no-permission case in onCreate, the search bar stays visible here. The
     * RecyclerView keeps whatever adapter it had but is hidden.
     */
    fun handleNoDataResponse() {
        tvNoDataFound!!.visibility = View.VISIBLE
        rvNotificationHitsory!!.visibility = View.GONE
        layoutSearch!!.visibility = View.VISIBLE
    }

    /**
     * Shows notifications as cards and implements Filterable for the search box. notifications
     * keeps the full list it was given, while notificationDataList is what the RecyclerView shows
     * and what the row click handler reads; the filter replaces only the latter.
     */
    internal inner class NotificationListAdapter(
        private val mActivity: AppCompatActivity,
        mSales: ArrayList<NotificationData?>?,
    ) : RecyclerView.Adapter<NotificationListAdapter.MyViewHolder>(), Filterable {
        /**
         * The currently visible list. It starts as the same ArrayList as notifications and is
         * swapped for the filter results in publishResults.
         */
        var notificationDataList: ArrayList<NotificationData?>? = null
        /**
         * The unfiltered source for every search. The constructor requires a non-null list because
         * it is read with !!.
         */
        val notifications: ArrayList<NotificationData?>

        /**
         * Caches the row's views once per inflated item, so onBindViewHolder does not repeat the
         * lookups.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvName: TextView
            var tvDate: TextView
            var tvDetail: TextView
            var cardMain: CardView

            init {
                tvName = view.findViewById(R.id.tvName)
                tvDate = view.findViewById(R.id.tvDate)
                tvDetail = view.findViewById(R.id.tvDetail)
                cardMain = view.findViewById(R.id.cardMain)
            }
        }

        /**
         * Both fields start out pointing at the same list object. A null mSales throws a
         * NullPointerException here.
         */
        init {
            notificationDataList = mSales
            notifications = mSales!!
        }

        /**
         * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): MyViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_notification, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(
            holder: MyViewHolder,
            position: Int,
        ) {
            // Null rows skip binding entirely.
            if (notificationDataList!![position] != null) {
                val notificationData = notificationDataList!![position]!!
                // Read rows get the color_bg background. Unread rows and rows with no isRead value
                // get white, so only explicitly read items look different.
                if (notificationData.isRead != null) {
                    if (notificationData.isRead == true) {
                        holder.cardMain.setCardBackgroundColor(mActivity.getColor(R.color.color_bg))
                    } else {
                        holder.cardMain.setCardBackgroundColor(mActivity.getColor(R.color.color_white))
                    }
                } else {
                    holder.cardMain.setCardBackgroundColor(mActivity.getColor(R.color.color_white))
                }

                if (notificationData.objectName != null &&
                    !notificationData.objectName!!
                        .isBlank()
                ) {
                    // trim { it <= ' ' } strips leading and trailing characters up to and
                    // including the space character, which covers ordinary whitespace and control
                    // characters.
                    holder.tvName.text = notificationData.objectName!!.trim { it <= ' ' }
                } else {
                    holder.tvName.text = ""
                }
                // Cleared up front because holders are recycled; a row without a usable date must
                // not show the previous row's date.
                holder.tvDate.text = ""
                if (notificationData.onSentDateTime != null) {
                    var outputDate: Date? = null
                    var outputDateString: String? = null
                    // The server timestamp is parsed with the application's API date format and
                    // redisplayed with its notification format. If parsing yields null, the date
                    // text is set to null, which a TextView shows as empty.
                    val outputFormat: DateFormat = GramHaatApplication.Companion.getNotificationDateFormat()
                    if (notificationData.onSentDateTime != null &&
                        !notificationData.onSentDateTime!!
                            .isBlank()
                    ) {
                        outputDate = GramHaatApplication.Companion.getApi_date_format()
                            .parse(notificationData.onSentDateTime!!.trim { it <= ' ' })
                        outputDateString = if (outputDate != null) outputFormat.format(outputDate) else null
                        holder.tvDate.text = outputDateString
                    }
                }
                // Hidden by default and shown only for a non-blank message, which is trimmed the
                // same way as the name.
                holder.tvDetail.visibility = View.GONE
                if (notificationData.message != null && !notificationData.message!!.isBlank()) {
                    holder.tvDetail.text = notificationData.message!!.trim { it <= ' ' }
                    holder.tvDetail.visibility = View.VISIBLE
                } else {
                    holder.tvDetail.visibility = View.GONE
                }
            }
        }

        /**
         * A null visible list counts as zero rows.
         */
        override fun getItemCount(): Int {
            return if (notificationDataList != null) {
                notificationDataList!!.size
            } else {
                0
            }
        }

        /**
         * A new Filter is created on every call. Per android.widget.Filter, performFiltering runs
         * on a worker thread and publishResults runs on the main thread.
         */
        override fun getFilter(): Filter {
            return object : Filter() {
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val resultList: ArrayList<NotificationData?>
                    // An empty query, for example after tapping the clear icon or refreshing,
                    // restores the full notifications list.
                    if (constraint.toString().length == 0) {
                        resultList = notifications
                    } else {
                        val filteredList =
                            ArrayList<NotificationData?>()
                        // A row matches when the query, lowercased in the default locale, is a
                        // substring of the row's trimmed name, displayed date or trimmed message.
                        // For example, the query "PAY" matches the message "Payment received"
                        // because both sides are lowercased first.
                        for (j in notifications.indices) {
                            var firstName = ""
                            var onSentDateTime = ""
                            var message = ""
                            var outputDate: Date? = null
                            var outputDateString: String? = null
                            if (notifications[j]!!.objectName != null &&
                                !notifications[j]!!.objectName
                                    .toString()
                                    .trim { it <= ' ' }
                                    .equals("", ignoreCase = true)
                            ) {
                                firstName =
                                    firstName + notifications[j]!!.objectName.toString().trim { it <= ' ' }
                            }
                            if (notifications[j]!!.onSentDateTime != null &&
                                !notifications[j]!!.onSentDateTime
                                    .toString()
                                    .trim { it <= ' ' }
                                    .equals("", ignoreCase = true)
                            ) {
                                // The date is matched in the same display format that
                                // onBindViewHolder shows, so users can search by the text they see
                                // rather than the raw server string.
                                outputDate = GramHaatApplication.Companion.getApi_date_format()
                                    .parse(notifications[j]!!.onSentDateTime!!.trim { it <= ' ' })
                                outputDateString =
                                    if (outputDate != null) GramHaatApplication.Companion.getNotificationDateFormat()
                                        .format(outputDate) else null
                                onSentDateTime = "" + outputDateString
                            }
                            if (notifications[j]!!.message != null &&
                                !notifications[j]!!.message
                                    .toString()
                                    .trim { it <= ' ' }
                                    .equals("", ignoreCase = true)
                            ) {
                                message = "" + notifications[j]!!.message.toString().trim { it <= ' ' }
                            }
                            // Each field is checked in turn, and || stops at the first match.
                            if (firstName
                                    .lowercase(
                                        Locale.getDefault(),
                                    )
                                    .contains(
                                        constraint
                                            .toString()
                                            .lowercase(Locale.getDefault()),
                                    ) ||
                                onSentDateTime.lowercase(
                                    Locale.getDefault(),
                                )
                                    .contains(
                                        constraint
                                            .toString()
                                            .lowercase(Locale.getDefault()),
                                    ) ||
                                message.lowercase(
                                    Locale.getDefault(),
                                )
                                    .contains(
                                        constraint
                                            .toString()
                                            .lowercase(Locale.getDefault()),
                                    )
                            ) {
                                filteredList.add(notifications[j])
                            }
                        }
                        // A query that matches nothing yields an empty list, which shows an empty
                        // RecyclerView rather than tvNoDataFound.
                        resultList = filteredList
                    }
                    val filterResults = FilterResults()
                    filterResults.values = resultList
                    return filterResults
                }

                override fun publishResults(
                    constraint: CharSequence?,
                    results: FilterResults?,
                ) {
                    // Replaces only the visible list; the unchecked cast relies on
                    // performFiltering always returning an ArrayList. notifications is untouched,
                    // so the next search starts again from the full data.
                    notificationDataList = results?.values as ArrayList<NotificationData?>
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Builds a custom dialog from the dialog_remove_item layout and relabels its title, message
     * and buttons as a mark-as-read confirmation in the selected language. The dialog is not
     * cancelable, so it closes only through Yes or No.
     */
    private fun confirmReadDialog(
        mActivity: AppCompatActivity,
        notificationId: Int,
    ) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)
        val tvMsg = dialog.findViewById<TextView>(R.id.tvCancelDialog)
        val btnYes = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
        val btnNo = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE
        // Unlike the other language checks in this activity, this one ignores case.
        if (SessionManager.selectedLanguage.equals(
                mActivity.getString(R.string.lbl_hi),
                ignoreCase = true,
            )
        ) {
            tvTitle.text = GramHaatApplication.Companion.getResource().getString(
                R.string.lbl_mark_as_read_hindi,
            )
            tvMsg.text = GramHaatApplication.Companion.getResource().getString(
                R.string.msg_mark_as_read_hindi,
            )
            btnNo.text = GramHaatApplication.Companion.getResource().getString(
                R.string.lbl_no_hindi,
            )
            btnYes.text = GramHaatApplication.Companion.getResource().getString(
                R.string.lbl_yes_hindi,
            )
        } else {
            tvTitle.text = GramHaatApplication.Companion.getResource().getString(
                R.string.lbl_mark_as_read,
            )
            tvMsg.text = GramHaatApplication.Companion.getResource().getString(
                R.string.msg_mark_as_read,
            )
            btnNo.text = GramHaatApplication.Companion.getResource().getString(R.string.lbl_no)
            btnYes.text = GramHaatApplication.Companion.getResource().getString(R.string.lbl_yes)
        }

        // The dialog is dismissed before the connectivity check, so it closes whether or not the
        // request is sent.
        btnYes.setOnClickListener {
            dialog.dismiss()
            if (utils!!.isConnectingToInternet(mActivity)) {
                createCollectionAPICall(notificationId)
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi),
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english),
                    )
                }
            }
        }

        btnNo.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /**
     * Sends the mark-as-read request for notificationId, using the same loader dialog, Bearer
     * token and empty QuerySpecsPojo body as the list load. On success it reloads the whole list,
     * which rebuilds the adapter and recomputes the unread count; on any other outcome the current
     * list stays on screen.
     */
    private fun createCollectionAPICall(notificationId: Int) {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiInterface = RetrofitClient.getApiEndPoint()
        val queryPojo = QuerySpecsPojo()
        val queryPojoObject =
            Gson().fromJson(Gson().toJson(queryPojo), JsonObject::class.java)
        apiInterface.markNotificationAsRead(
            notificationId,
            queryPojoObject,
            "Bearer " + SessionManager.getToken(),
        ).enqueue(object : Callback<CommonResponsePojo> {
            override fun onResponse(
                call: Call<CommonResponsePojo>,
                response: Response<CommonResponsePojo>,
            ) {
                if (dialog.isShowing) dialog.hide()
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        // resCode 0 means success: the server message is shown, then the list is
                        // fetched again if the device is still online.
                        if (response.body()?.resCode == 0) {
                            Toast.showLongToast(
                                mActivity!!,
                                response.body()?.message.orEmpty(),
                            )
                            if (utils!!.isConnectingToInternet(mActivity!!)) {
                                notificationListAPICall()
                            } else {
                                if (SessionManager.selectedLanguage ==
                                    getString(R.string.lbl_hi)
                                ) {
                                    Toast.showShortToast(
                                        mActivity!!,
                                        getString(R.string.lbl_no_internet_connection_hindi),
                                    )
                                } else {
                                    Toast.showShortToast(
                                        mActivity!!,
                                        getString(R.string.lbl_no_internet_connection_english),
                                    )
                                }
                            }
                        } else {
                            // Server alerts are handed to Utils.handleErrorResponse and the
                            // callback returns, so the message toast below is shown only when
                            // there are no alerts.
                            if (response.body()?.alerts != null &&
                                !response.body()!!.alerts!!
                                    .isEmpty()
                            ) {
                                utils!!.handleErrorResponse(
                                    mActivity!!,
                                    response.body()!!.alerts!!,
                                )
                                return
                            }
                            Toast.showLongToast(
                                mActivity!!,
                                response.body()?.message.orEmpty(),
                            )
                        }
                    } else {
                        // When the body has no resCode, only the server message is shown and the
                        // list is not reloaded.
                        Toast.showLongToast(
                            mActivity!!,
                            response.body()!!.message.orEmpty(),
                        )
                    }
                } else {
                    // With no body, the HTTP status message is shown if it is non-blank, and
                    // localized no-response text otherwise.
                    if (response.message() != null && !response.message()
                            .isBlank()
                    ) {
                        Toast.showShortToast(
                            mActivity!!,
                            response.message(),
                        )
                    } else {
                        if (SessionManager.selectedLanguage ==
                            getString(R.string.lbl_hi)
                        ) {
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_hindi),
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_english),
                            )
                        }
                    }
                }
            }

            // On failure, the loader is hidden and the throwable's message is toasted; the list is
            // not reloaded.
            override fun onFailure(
                call: Call<CommonResponsePojo>,
                t: Throwable,
            ) {
                if (dialog.isShowing) dialog.hide()
                Toast.showShortToast(mActivity!!, t.message.toString())
            }
        })
    }
}
