/*
 * Shows a two-column grid of products for one chosen store, filters it by the search text, and
 * opens AddInquiryProductActivity for a tapped product with that store attached. A store can be
 * picked in four ways: it is auto-selected when the profile has exactly one store, chosen from the
 * autocomplete dropdown, returned by StoreListActivity, or set by an outside caller of
 * setStoreData. Every one of these goes through setStoreData, which clears the grid, records
 * selectedStoreId and selectedStoreName, shows the name in the chosen language and starts a
 * product fetch. Pull-to-refresh reloads the same store through an inline callback that rebuilds
 * the adapter or empties the screen. selectedStoreId is the shared state that gates product taps
 * and feeds both product requests.
 */
package com.quadaro.gramhaat.fragments

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.ProductListAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.activities.inquiry.AddInquiryProductActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.product.ProductData
import com.quadaro.gramhaat.pojo.product.ProductListPojo
import com.quadaro.gramhaat.pojo.store.StoreData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself as the swipe layout's refresh listener in findViews, so a pull-down gesture
 * lands in onRefresh.
 */
class ProductCatalogFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    var edtSearch: EditText? = null
    var rvProducts: RecyclerView? = null

    private var layoutSwipeRefresh: SwipeRefreshLayout? = null

    /**
     * Replaced by a fresh list on every load or reset rather than cleared in place; the adapter
     * receives the list instance when it is constructed.
     */
    var productDataList: ArrayList<ProductData>? = null
    var tvNoDataFound: TextView? = null
    lateinit var utils: Utils

    /**
     * May be null; every use in this class either checks it or asserts it. It is replaced by a new
     * instance on each successful pull-refresh.
     */
    var productListAdapter: ProductListAdapter? = null

    /**
     * Set by casting the host activity in onViewCreated, so hosting this fragment in any other
     * activity throws ClassCastException there.
     */
    lateinit var mActivity: LandingPageActivity

    private var tvTitle: TextView? = null

    private var ivSearchStore: AppCompatImageView? = null
    private var tvStoreTitle: AppCompatTextView? = null
    var edtStore: AppCompatAutoCompleteTextView? = null
    private var relStore: RelativeLayout? = null

    /**
     * Built only for non-admin users with profile stores; it wraps the shared
     * LandingPageActivity.storeList.
     */
    var storeArrayAdapter: StoreArrayAdapter? = null
    /**
     * An empty value means no store is chosen: product taps are refused while it is blank, and it
     * is also the id sent by the pull-refresh request.
     */
    private var selectedStoreId: String = ""
    private var selectedStoreName: String = ""

    /**
     * Uses the shared list layout; the store picker row inside it is made visible in findViews.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_common_list, null)
    }

    /**
     * The order matters here: findViews must run before any of the view fields below are
     * dereferenced with !!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActivity = activity as LandingPageActivity
        utils = Utils()
        findViews(view)

        // Labels are Hindi only when the saved language equals the lbl_hi string; any other value
        // falls back to English.
        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
            tvTitle?.text = getString(R.string.lbl_select_product_hindi)
            tvNoDataFound?.text = getString(R.string.lbl_no_product_found_hindi)
            edtSearch?.hint = getString(R.string.lbl_search_hindi)
            tvStoreTitle!!.text = getString(R.string.lbl_store_hindi)
            edtStore!!.hint = getString(R.string.lbl_select_store_hindi)
        } else {
            tvTitle?.text = getString(R.string.lbl_select_product_english)
            tvNoDataFound?.text = getString(R.string.lbl_no_product_found)
            edtSearch?.hint = getString(R.string.lbl_search_english)
            tvStoreTitle!!.text = getString(R.string.lbl_store)
            edtStore!!.hint = getString(R.string.lbl_select_store_english)
        }

        // Tap handling for grid items; long press is deliberately left empty.
        rvProducts!!.addOnItemTouchListener(RecyclerTouchListener(mActivity, rvProducts!!, object : ClickListener {
            override fun onClick(view: View?, position: Int) {
                // Ignores taps while the adapter has no list or an empty one.
                if (productListAdapter!!.productDataList != null && productListAdapter!!.productDataList!!.size > 0) {
                    // A blank store id (after trimming characters up to space) shows a localized
                    // "select store" toast and stops before any navigation.
                    if (selectedStoreId.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_select_store_hindi))
                            return
                        } else {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_select_store_english))
                            return
                        }
                    }
                    val intent = Intent(mActivity, AddInquiryProductActivity::class.java)
                    // Reads the item from the adapter's list rather than this fragment's
                    // productDataList, so the id matches what the adapter holds at the tapped
                    // position.
                    intent.putExtra("itemId", productListAdapter!!.productDataList!![position].id!!)
                    // These extra keys and the fixed mode value must match what the receiving
                    // activity reads.
                    intent.putExtra("mode", "productCatalog")
                    intent.putExtra("storeId", selectedStoreId)
                    intent.putExtra("storeName", selectedStoreName)
                    startActivity(intent)
                }
            }

            override fun onLongClick(view: View?, position: Int) {

            }
        }))

        // Starts with the search icon; the icon is swapped for the clear icon while text is
        // present.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Every change passes the whole current text to the adapter's filter; an empty string
            // is passed too when the field is cleared.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (productListAdapter != null) {
                    productListAdapter!!.filter.filter(s.toString())
                }
                // The swapped icon is what the touch listener below hit-tests, so a tap on the
                // clear icon empties the field.
                if (s.isNotEmpty()) {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                } else {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }

            override fun afterTextChanged(s: Editable) {
                //nothing to do here
            }
        })

        // Tapping the trailing drawable clears the search text
        edtSearch!!.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 of compoundDrawables is the right-hand drawable, which is the slot that
                // both icons were placed in.
                if (edtSearch!!.compoundDrawables[2] != null) {
                    // Hit test in view-local x. Example: right-left = 600, drawable width 48 and
                    // compoundPaddingLeft 24 give a threshold of 528, so a release at x 540 clears
                    // the text and a release at x 500 does not.
                    if (event.x >= (edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[2].bounds.width() - edtSearch!!.compoundPaddingLeft)) {
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the EditText still moves the cursor
            // and shows the keyboard.
            false
        }

        // Items come from the autocomplete adapter and are cast to StoreData; a selection runs the
        // same path as every other store choice.
        edtStore!!.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val storeData = parent.getItemAtPosition(position) as StoreData

            setStoreData(storeData)

        }

        // Exactly one profile store: that store is pre-selected without asking the user.
        if (!LandingPageActivity.profileStoreList.isEmpty() && LandingPageActivity.profileStoreList.size == 1) {
            // A null or blank id becomes "", which leaves the selection empty and skips the
            // auto-load below.
            selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId != null && !LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) {
                LandingPageActivity.profileStoreList[0].storeId!!.trim()
            } else {
                ""
            }

            selectedStoreName = if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName.isNullOrBlank()) {
                LandingPageActivity.profileStoreList[0].storeName!!.trim()
            } else {
                ""
            }

            // This English text is overwritten just below by the language-specific name.
            edtStore!!.setText(selectedStoreName)

            // Hindi mode prefers the trimmed Hindi name, then the trimmed English name, then an
            // empty string.
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (LandingPageActivity.profileStoreList[0].storeNameHi != null && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                } else {
                    edtStore!!.setText(if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        LandingPageActivity.profileStoreList[0].storeName!!.trim()
                    } else {
                        ""
                    })
                }
            } else {
                edtStore!!.setText(if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    LandingPageActivity.profileStoreList[0].storeName!!.trim()
                } else {
                    ""
                })
            }

            // The product load is triggered only for a non-blank id. For English, nameHi is filled
            // with the English name, so setStoreData shows the same text either way.
            if (!selectedStoreId.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                setStoreData(StoreData().apply {
                    id = selectedStoreId
                    name = selectedStoreName
                    nameHi = if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                        if (LandingPageActivity.profileStoreList[0].storeNameHi != null && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                            LandingPageActivity.profileStoreList[0].storeNameHi!!.trim()
                        } else if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                            LandingPageActivity.profileStoreList[0].storeName!!.trim()
                        } else {
                            ""
                        }
                    } else {
                        if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                            LandingPageActivity.profileStoreList[0].storeName!!.trim()
                        } else {
                            ""
                        }
                    }
                })
            }

            // A non-admin user whose single store has an id is locked to it: the field is disabled
            // and no click listener is attached to the search icon.
            if (!SessionManager.isAdmin() && LandingPageActivity.profileStoreList[0].storeId != null && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank()) {
                edtStore!!.isEnabled = false
                ivSearchStore!!.isClickable = false
            } else {
                // Admins, or a single store with a blank id, can pick any store through
                // StoreListActivity; its result returns through startStoreListResult.
                edtStore!!.isEnabled = true
                ivSearchStore!!.isClickable = true
                ivSearchStore!!.setOnClickListener {
                    val storeListIntent = Intent(mActivity, StoreListActivity::class.java)
                    startStoreListResult.launch(storeListIntent)
                }
            }
        } else {
            // Zero or several profile stores: nothing is pre-selected and the store list screen
            // stays available.
            edtStore!!.isEnabled = true
            ivSearchStore!!.isClickable = true
            ivSearchStore!!.setOnClickListener {
                val storeListIntent = Intent(mActivity, StoreListActivity::class.java)
                startStoreListResult.launch(storeListIntent)
            }
        }

        // Non-admin users with profile stores get suggestions built locally from those stores;
        // admins, and anyone without profile stores, get the list from the server.
        if (!SessionManager.isAdmin() && LandingPageActivity.profileStoreList.isNotEmpty()) {
            if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                // Replaces the shared static list on LandingPageActivity rather than appending to
                // it, so other readers of storeList see only these stores.
                LandingPageActivity.storeList = ArrayList()
                LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                storeArrayAdapter = StoreArrayAdapter(mActivity, R.layout.spn_list_item, LandingPageActivity.storeList)
                edtStore!!.setAdapter(storeArrayAdapter)
                // With threshold 1, suggestions appear after the first typed character.
                edtStore!!.threshold = 1
                storeArrayAdapter!!.notifyDataSetChanged()
            }
        } else {
            // Fetches all stores; StoreListCallback receives this fragment along with the loader
            // dialog.
            storeListAPICall()
        }
    }

    /**
     * Binds every view used elsewhere; all later !! accesses rely on this having run.
     */
    private fun findViews(view: View) {

        edtSearch = view.findViewById(R.id.edtSearch)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound)

        rvProducts = view.findViewById(R.id.listData)
        layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)

        // Without this line, pull-down would not reach onRefresh.
        layoutSwipeRefresh!!.setOnRefreshListener(this)

        // The spinner alternates between orange and the primary text colour.
        layoutSwipeRefresh!!.setColorSchemeColors(GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
                GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null))

        ivSearchStore = view.findViewById(R.id.ivSearchStore)

        tvStoreTitle = view.findViewById(R.id.tvStoreTitle)
        edtStore = view.findViewById(R.id.edtStore)
        relStore = view.findViewById(R.id.relStore)
        // Shows the store picker row of the shared layout, which this screen needs before any
        // product can be opened.
        relStore!!.visibility = View.VISIBLE
    }

    /**
     * Clearing the search first fires onTextChanged, which resets the filter and the icon before
     * the new data arrives.
     */
    override fun onRefresh() {
        edtSearch!!.setText("")
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            // The spinner is turned on inside the call and stays on until the callback ends it.
            productListPullRefreshAPICall()
        } else {
            // Offline, the spinner is stopped at once, because no callback will ever run to stop
            // it.
            layoutSwipeRefresh!!.isRefreshing = false
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * This method is used for hit product list api method itself
     */
    private fun productListAPICall(productId: String) {
        // The loader dialog and this fragment are handed to ProductListApiCallback, which handles
        // the response; this method itself only builds and sends the request.
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)

        val querySpecsPojo = QuerySpecsPojo()
        val apiInterface = RetrofitClient.getApiEndPoint()
        // Callers pass the selected store id as the first argument. The default QuerySpecsPojo is
        // turned into a JsonObject through a Gson round trip, and the session token is sent with a
        // "Bearer " prefix.
        val call = apiInterface.productList(productId, Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java), "Bearer " + SessionManager.getToken())
        call.enqueue(ProductListApiCallback(customLoaderDialog, this))
    }

    /**
     * This method is used for hit product list api method itself on pull down refresh
     */
    private fun productListPullRefreshAPICall() {
        // Uses the swipe spinner instead of a loader dialog, since the user is already in the pull
        // gesture.
        layoutSwipeRefresh!!.isRefreshing = true

        val querySpecsPojo = QuerySpecsPojo()
        val apiInterface = RetrofitClient.getApiEndPoint()
        // Always requests products for the currently selected store; a blank id is sent as it is.
        val call = apiInterface.productList(selectedStoreId, Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java), "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<ProductListPojo> {
            override fun onResponse(call: Call<ProductListPojo>, response: Response<ProductListPojo>) {
                // Every response path stops the spinner first.
                layoutSwipeRefresh!!.isRefreshing = false
                // The branches run as follows: a null body goes to the last else; a null resCode
                // shows only the message; a nonzero resCode, or resCode 0 with empty data, empties
                // the screen and shows alerts or the message; otherwise the grid is rebuilt.
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null && response.body()?.data!!.isNotEmpty()) {

                                // Copies the response data into a new list owned by this fragment.
                                productDataList = ArrayList()
                                productDataList!!.addAll(response.body()!!.data!!)

                                if (productDataList != null && productDataList!!.size > 0) {
                                    for (i in 0 until productDataList!!.size) {
                                        if (productDataList!![i].itemImage != null && productDataList!![i].itemImage!!.trim().isNotEmpty()) {
                                            // Normalises image paths: "~/img/a.jpg" becomes
                                            // "img/a.jpg" and " a.jpg " becomes "a.jpg"; null or
                                            // blank paths are left unchanged.
                                            productDataList!![i].itemImage = (if (productDataList!![i].itemImage!!.contains("~/")) {
                                                productDataList!![i].itemImage!!.replace("~/", "")
                                            } else {
                                                productDataList!![i].itemImage!!.trim()
                                            }).trim { it <= ' ' }
                                        }
                                    }
                                    tvNoDataFound!!.visibility = View.GONE
                                    rvProducts!!.visibility = View.VISIBLE
                                    edtSearch!!.visibility = View.VISIBLE
                                    // A new two-column layout manager and a new adapter are
                                    // created on each refresh, so the filter and adapter state
                                    // start over.
                                    val gridLayoutManager = GridLayoutManager(mActivity, 2)
                                    rvProducts!!.layoutManager = gridLayoutManager
                                    rvProducts!!.itemAnimator = DefaultItemAnimator()
                                    productListAdapter = ProductListAdapter(mActivity, productDataList)
                                    rvProducts!!.adapter = productListAdapter
                                } else {
                                    tvNoDataFound!!.visibility = View.VISIBLE
                                    rvProducts!!.visibility = View.GONE
                                    edtSearch!!.visibility = View.GONE
                                }
                            } else {
                                // An empty result hides the grid and the search box and clears the
                                // old adapter, so products from the previous store do not stay on
                                // screen.
                                tvNoDataFound!!.visibility = View.VISIBLE
                                rvProducts!!.visibility = View.GONE
                                edtSearch!!.visibility = View.GONE
                                productDataList = ArrayList()

                                if (productListAdapter != null) {
                                    productListAdapter!!.productDataList = ArrayList()
                                    productListAdapter!!.notifyDataSetChanged()
                                }

                                // Server alerts take priority; the plain message is toasted only
                                // when there are no alerts.
                                if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                    utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                                } else {
                                    response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                            }
                        } else {
                            // A nonzero result code is treated the same way as an empty result.
                            tvNoDataFound!!.visibility = View.VISIBLE
                            rvProducts!!.visibility = View.GONE
                            edtSearch!!.visibility = View.GONE
                            productDataList = ArrayList()

                            if (productListAdapter != null) {
                                productListAdapter!!.productDataList = ArrayList()
                                productListAdapter!!.notifyDataSetChanged()
                            }

                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                        }
                    } else {
                        // Without a result code there are no alerts to read, so only the message
                        // is shown, if it exists.
                        tvNoDataFound!!.visibility = View.VISIBLE
                        rvProducts!!.visibility = View.GONE
                        edtSearch!!.visibility = View.GONE
                        productDataList = ArrayList()

                        if (productListAdapter != null) {
                            productListAdapter!!.productDataList = ArrayList()
                            productListAdapter!!.notifyDataSetChanged()
                        }

                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                    }
                } else {
                    // A null body means the HTTP layer produced nothing usable; the HTTP status
                    // message is shown, or a localized "no response" text when that message is
                    // blank.
                    tvNoDataFound!!.visibility = View.VISIBLE
                    rvProducts!!.visibility = View.GONE
                    edtSearch!!.visibility = View.GONE
                    productDataList = ArrayList()

                    if (productListAdapter != null) {
                        productListAdapter!!.productDataList = ArrayList()
                        productListAdapter!!.notifyDataSetChanged()
                    }

                    // Retrofit's response.message() is the HTTP reason phrase, not a field of the
                    // response body.
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                }
            }

            // Runs on network or conversion errors and resets the screen the same way an empty
            // result does.
            override fun onFailure(call: Call<ProductListPojo>, t: Throwable) {
                tvNoDataFound!!.visibility = View.VISIBLE
                rvProducts!!.visibility = View.GONE
                edtSearch!!.visibility = View.GONE
                productDataList = ArrayList()

                if (productListAdapter != null) {
                    productListAdapter!!.productDataList = ArrayList()
                    productListAdapter!!.notifyDataSetChanged()
                }

                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
            }
        })
    }

    /**
     * This method is used for hit store list api method itself
     */
    private fun storeListAPICall() {
        // The loader dialog and this fragment are passed to StoreListCallback, which handles the
        // store list response.
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)

        val querySpecsPojo = QuerySpecsPojo()
        val apiInterface = RetrofitClient.getApiEndPoint()
        val call = apiInterface.storeList(Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java), "Bearer " + SessionManager.getToken())
        call.enqueue(StoreListCallback(customLoaderDialog, this))
    }

    /**
     * Registered as a property initializer, so the launcher exists before the fragment is created,
     * as the Activity Result API requires.
     */
    private val startStoreListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val data = result.data
        // Cancelled results and results without an Intent are ignored.
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            val storeData: StoreData? =
                if (Build.VERSION.SDK_INT >= 33) {
                    data.getSerializableExtra("data", StoreData::class.java)
                } else {
                    data.getSerializableExtra("data") as StoreData?
                }

            // A missing store leaves the current selection unchanged.
            if (storeData != null) {
                setStoreData(storeData)
            }
        }
    }

    /**
     * This method is used for user set store data single item
     */
    fun setStoreData(storeData: StoreData) {
        // The old products are cleared before anything else, even when the new store turns out to
        // have no id.
        productDataList = ArrayList()

        if (productListAdapter != null) {
            productListAdapter!!.productDataList = ArrayList()
            productListAdapter!!.notifyDataSetChanged()
        }

        // Only a null id clears the selection; a blank but non-null id is still stored and used
        // for the fetch.
        if (storeData.id != null) {
            selectedStoreId = storeData.id!!
            // selectedStoreName always holds the trimmed English name, whatever language is shown
            // in the field.
            if (storeData.name.isNullOrBlank()) {
                selectedStoreName = ""
                edtStore!!.setText(selectedStoreName)
            } else {
                selectedStoreName = storeData.name!!.trim()
                edtStore!!.setText(selectedStoreName)
            }

            // The field shows the trimmed Hindi name in Hindi mode when one exists; otherwise it
            // shows the trimmed English name or an empty string.
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (storeData.nameHi == null || storeData.nameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    edtStore!!.setText(if (storeData.name != null && !storeData.name!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        storeData.name!!.trim()
                    } else {
                        ""
                    })
                } else {
                    edtStore!!.setText(storeData.nameHi!!.trim())
                }
            } else {
                edtStore!!.setText(if (storeData.name != null && !storeData.name!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    storeData.name!!.trim()
                } else {
                    ""
                })
            }

            // Offline, the selection is kept but no fetch is made, so the grid stays empty until a
            // pull-refresh.
            if (utils.isConnectingToInternet(mActivity)) {
                productListAPICall(selectedStoreId)
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        } else {
            // A null id empties the selection, so product taps are refused again until a store is
            // picked.
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore!!.setText(selectedStoreName)
        }
    }
}
