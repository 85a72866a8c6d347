/*
 * Shows a searchable list of payment modes and returns the tapped one to the calling screen as the
 * "data" extra with RESULT_OK. onCreate first reuses the list cached in
 * LandingPageActivity.paymentModeList. Only when that cache is empty does it call the remote
 * payment mode endpoint, which refills the cache on success. Both paths end in handleDataResponse,
 * which either builds a new adapter and shows the list or shows the empty-state text. Search text
 * goes to the adapter's filter, and labels are picked in Hindi or English from SessionManager's
 * stored language.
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
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.PaymentModeListAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.collection.PaymentModeData
import com.quadaro.gramhaat.pojo.collection.PaymentModeListPojo
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.rest.ApiInterface
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentModeListActivity : AppCompatActivity() {
    private var toolBar: Toolbar? = null
    private var ivBack: ImageView? = null
    private var edtSearch: EditText? = null
    private var tvTitle: TextView? = null
    private var tvNoDataFound: TextView? = null
    private var rvState: RecyclerView? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var paymentModeListAdapter: PaymentModeListAdapter? = null
    /**
     * When the cache is non-empty this holds the same ArrayList instance as
     * LandingPageActivity.paymentModeList, not a copy, so a change to one shows in the other.
     */
    var paymentModeDataList: ArrayList<PaymentModeData>? = null
    lateinit var utils: Utils
    lateinit var mActivity: PaymentModeListActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)
        mActivity = this
        utils = Utils()
        findViews()
        setSupportActionBar(toolBar)

        // Hindi is used only when the stored selection equals the lbl_hi string; any other value,
        // including none, falls back to English.
        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
            tvTitle?.text = getString(R.string.lbl_select_payment_mode_hindi)
            tvNoDataFound?.text = getString(R.string.lbl_no_payment_mode_found_hindi)
            edtSearch?.hint = getString(R.string.lbl_search_hindi)
        } else {
            tvTitle?.text = getString(R.string.lbl_select_payment_mode_english)
            tvNoDataFound?.text = getString(R.string.lbl_no_payment_mode_found)
            edtSearch?.hint = getString(R.string.lbl_search_english)
        }

        // Starts as an empty list so the check below never sees null; the cached list replaces it
        // only when the cache has items.
        paymentModeDataList = ArrayList()
        if (LandingPageActivity.paymentModeList.size > 0) {
            paymentModeDataList = LandingPageActivity.paymentModeList
        }

        // The network call is made only when the cache is empty. With no connection the toast is
        // the only feedback: handleDataResponse is not called, so the views keep their layout
        // defaults.
        if (paymentModeDataList != null && paymentModeDataList!!.size > 0) {
            handleDataResponse()
        } else {
            if (utils.isConnectingToInternet(mActivity)) {
                paymentModeListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }

        val clickListener: ClickListener = object : ClickListener {
            override fun onClick(view: View, position: Int) {
                // The item is read from the adapter's own list at the touched position, not from
                // paymentModeDataList. finish() follows at once, so one tap returns one selection.
                if (paymentModeListAdapter!!.paymentModeDataList != null && paymentModeListAdapter!!.paymentModeDataList!!.size > 0) {
                    val returnIntent = Intent()
                    returnIntent.putExtra("data", paymentModeListAdapter!!.paymentModeDataList!![position])
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
            }

            override fun onLongClick(view: View, position: Int) {

            }
        }

        rvState!!.addOnItemTouchListener(RecyclerTouchListener(mActivity, rvState!!, clickListener))

        ivBack!!.setOnClickListener { finish() }

        // Arguments are left, top, right, bottom, so the search icon sits in the right slot, index
        // 2 of compoundDrawables.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)

        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (paymentModeListAdapter != null) {
                    // The adapter stays null until handleDataResponse has run with a non-empty
                    // list, so typing before then only swaps the icon.
                    paymentModeListAdapter!!.filter.filter(s.toString())
                }

                // While there is text the right icon becomes a clear icon, which the touch
                // listener below treats as a clear button.
                if (s.isNotEmpty()) {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                } else {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Tapping the right-hand drawable clears the search text
        edtSearch!!.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (edtSearch!!.compoundDrawables[2] != null) {
                    // event.x is relative to the view, so right minus left is its width. A touch
                    // counts as on the icon when it falls within the icon width plus
                    // compoundPaddingLeft of the right edge. For example, width 600, icon 48 and
                    // padding 40 give a threshold of 512, so x of 512 or more clears. Clearing
                    // fires onTextChanged, which resets the filter and restores the search icon.
                    if (event.x >= edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[2].bounds.width() - edtSearch!!.compoundPaddingLeft) {
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false lets the EditText handle the touch too, so focus and cursor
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
        // Swipe-to-refresh is switched off, so the list is loaded only from onCreate.
        layoutSwipeRefresh!!.isEnabled = false
        val mLayoutManager = LinearLayoutManager(mActivity)
        rvState!!.layoutManager = mLayoutManager
        rvState!!.itemAnimator = DefaultItemAnimator()
    }

    private fun paymentModeListAPICall() {
        // The loader is hidden first in both onResponse and onFailure, before any toast or view
        // update.
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val apiInterface: ApiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // The request asks for records whose InActive field equals "false", with "and" joining the
        // rules. The pojo is round-tripped through Gson to get the JsonObject that the endpoint
        // takes.
        filterConditions.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val jsonObject: JsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        // The session token is passed with a "Bearer " prefix. The callback runs after onCreate
        // has returned.
        apiInterface.paymentModeList(jsonObject, "Bearer " + SessionManager.getToken()).enqueue(object : Callback<PaymentModeListPojo?> {
            override fun onResponse(call: Call<PaymentModeListPojo?>, response: Response<PaymentModeListPojo?>) {
                if (dialog.isShowing) {
                    dialog.hide()
                }
                val dtCollectionDifference: PaymentModeListPojo? = response.body()
                if (dtCollectionDifference != null) {
                    if (dtCollectionDifference.getResCode() != null) {
                        // A result code of 0 is the success path. Any other code shows the server
                        // alerts through utils.handleErrorResponse, or the message when there are
                        // no alerts.
                        if (dtCollectionDifference.getResCode() == 0) {
                            // If the data block is null on a success code, handleDataResponse is
                            // not called and the screen is not updated.
                            if (dtCollectionDifference.getData() != null) {
                                val dtPaymentModeList: ArrayList<PaymentModeData>? = dtCollectionDifference.getData()!!.getItems()
                                // A null or empty items list leaves the cache and
                                // paymentModeDataList as they were, so handleDataResponse shows
                                // the empty state on a first load.
                                if (dtPaymentModeList != null && !dtPaymentModeList.isEmpty()) {
                                    // The cache is replaced by a fresh list, and
                                    // paymentModeDataList then points to that same instance.
                                    LandingPageActivity.paymentModeList = ArrayList<PaymentModeData>()
                                    LandingPageActivity.paymentModeList.addAll(dtPaymentModeList)
                                    paymentModeDataList = ArrayList()
                                    if (LandingPageActivity.paymentModeList.size > 0) {
                                        paymentModeDataList = LandingPageActivity.paymentModeList
                                    }
                                }
                                handleDataResponse()
                            }
                        } else {
                            if (dtCollectionDifference.getAlerts() != null && !dtCollectionDifference.getAlerts()!!.isEmpty()) {
                                utils.handleErrorResponse(mActivity, dtCollectionDifference.getAlerts()!!)
                            } else {
                                dtCollectionDifference.getMessage()?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleDataResponse()
                        }
                    } else {
                        // A body without a result code shows its message, if any, and then updates
                        // the views.
                        dtCollectionDifference.getMessage()?.let { Toast.showLongToast(mActivity, it) }
                        handleDataResponse()
                    }
                } else {
                    // A null body shows the HTTP status message, or a localized no-response text
                    // when that message is blank.
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    handleDataResponse()
                }
            }

            override fun onFailure(call: Call<PaymentModeListPojo?>, t: Throwable) {
                if (dialog.isShowing) {
                    dialog.hide()
                }
                // Network or conversion failures show the throwable's message, then fall through
                // to the list or empty-state display.
                Toast.showShortToast(mActivity, t.message.toString())
                handleDataResponse()
            }
        })
    }

    /**
     * Each call creates a new adapter from paymentModeDataList, replacing any earlier one. The
     * search field is hidden together with the list when there is nothing to show.
     */
    fun handleDataResponse() {
        if (paymentModeDataList != null && paymentModeDataList!!.size > 0) {
            tvNoDataFound!!.visibility = View.GONE
            rvState!!.visibility = View.VISIBLE
            edtSearch!!.visibility = View.VISIBLE
            paymentModeListAdapter = PaymentModeListAdapter(paymentModeDataList)
            rvState!!.adapter = paymentModeListAdapter
        } else {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvState!!.visibility = View.GONE
            edtSearch!!.visibility = View.GONE
        }
    }
}
