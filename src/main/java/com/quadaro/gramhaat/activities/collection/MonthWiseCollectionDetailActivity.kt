/*
 * Shows one customer's tola details and that customer's EMI collection records, loaded from the
 * server. onCreate binds the views and sets the titles for the selected language, then wires the
 * click listeners, then reads the intent extras. The extras must name a Tola module, an update or
 * view mode, and carry position, data and customerId keys, and the device must be online. Only
 * then does customerHistoryDetailAPICall run. Its callback stores the response data in
 * tolaDetailData and calls displayContent, which fills the header and builds the collection list.
 * Every unsuccessful outcome hides layoutParent instead. The photo tap listener reads the same
 * tolaDetailData, so it does nothing until a load has succeeded.
 */
package com.quadaro.gramhaat.activities.collection

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.activities.adapter.CollectionDetailListAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.tola.EMICollectedData
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import com.quadaro.gramhaat.pojo.customer_history.CustomerHistoryDetailPojo
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MonthWiseCollectionDetailActivity : AppCompatActivity() {

    lateinit var mActivity: MonthWiseCollectionDetailActivity
    var position: Int? = 0
    private var module: String? = ""
    /**
     * Defaults to "insert", so if no "mode" extra is sent, no API call is made and tapping the
     * photo does nothing.
     */
    private var mode: String? = "insert"
    private var collectionDetailListAdapter: CollectionDetailListAdapter? = null
    /**
     * Stays 0 unless receiveIntent reads a "customerId" extra, and getIntExtra also falls back to
     * 0.
     */
    private var customerId: Int = 0
    /**
     * Null until a successful response with non-null data; displayContent and the photo click
     * listener both read it.
     */
    var tolaDetailData: TolaDetailData? = null
    /**
     * Replaced with a fresh list on each displayContent call and handed to the adapter.
     */
    var emiCollectedDataList: ArrayList<EMICollectedData> = arrayListOf()
    lateinit var utils: Utils
    lateinit var layoutParent: LinearLayout
    private lateinit var ivBack: AppCompatImageView
    private lateinit var tvTitle: AppCompatTextView
    private lateinit var ivImage: CircleImageView
    private lateinit var tvCustomerName: AppCompatTextView
    private lateinit var tvCustomerMobile: AppCompatTextView
    private lateinit var tvTolaDetail: AppCompatTextView
    private lateinit var tvTolaAddress: AppCompatTextView
    private lateinit var cardCollectionDetails: CardView
    private lateinit var tvCollectionDetailsTitle: AppCompatTextView
    private lateinit var listCollectionData: RecyclerView

    /**
     * The order matters: findViews must run before initListeners and receiveIntent, because the
     * listeners and the API callback use the lateinit views and utils.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_month_wise_collection_detail)
        mActivity = this@MonthWiseCollectionDetailActivity
        utils = Utils()
        findViews()
        initListeners()
        receiveIntent()
    }

    private fun findViews() {
        layoutParent = findViewById(R.id.layoutParent)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        ivImage = findViewById(R.id.ivImage)
        tvCustomerName = findViewById(R.id.tvCustomerName)
        tvCustomerMobile = findViewById(R.id.tvCustomerMobile)
        tvTolaDetail = findViewById(R.id.tvTolaDetail)
        tvTolaAddress = findViewById(R.id.tvTolaAddress)
        cardCollectionDetails = findViewById(R.id.cardCollectionDetails)
        tvCollectionDetailsTitle = findViewById(R.id.tvCollectionDetailsTitle)
        listCollectionData = findViewById(R.id.listCollectionData)

        // The !! throws a NullPointerException if getSelectedLanguage returns null here. Later
        // language checks compare without !!, so a null there just falls through to the English
        // strings.
        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text = getString(R.string.lbl_month_wise_collection_hindi)
            tvCollectionDetailsTitle.text = getString(R.string.lbl_collection_detail_hindi)
        } else {
            tvTitle.text = getString(R.string.lbl_month_wise_collection)
            tvCollectionDetailsTitle.text = getString(R.string.lbl_collection_detail)
        }
    }

    private fun initListeners() {
        ivBack.setOnClickListener {
            finish()
        }

        // Acts only in "view" mode (case-insensitive) with a non-blank imageUploadPath. It puts
        // one full URL, the session base URL followed by the path, into ViewPhotoActivity's static
        // selectedPhotosString list before starting that activity, which is how the photo is
        // passed to it.
        ivImage.setOnClickListener {
            if (!mode.isNullOrBlank() && mode.equals("view", true)) {
                if (tolaDetailData?.imageUploadPath != null && tolaDetailData!!.imageUploadPath!!.isNotBlank()) {
                    ViewPhotoActivity.selectedPhotosString = arrayListOf()
                    ViewPhotoActivity.selectedPhotosString!!.add(SessionManager.getUrl() + tolaDetailData!!.imageUploadPath!!)

                    val intent = Intent(mActivity, ViewPhotoActivity::class.java)
                    intent.putExtra("from", "view")
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * The checks are nested, so a missing key at any level silently skips the load. In that case
     * layoutParent keeps whatever visibility the layout gives it.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            val extras = intent.extras
            if (extras != null) {
                if (extras.containsKey("module")) {
                    module = intent.getStringExtra("module")
                }
                if (extras.containsKey("mode")) {
                    mode = intent.getStringExtra("mode")
                }
                // Both equals calls ignore case, so "tola-get" or "VIEW" also pass. Only the
                // presence of the position and data keys is checked; their values are not read in
                // this class.
                if (!module.isNullOrBlank() && (module.equals("Tola-create", true) || module.equals("Tola-get", true))) {
                    if (!mode.isNullOrBlank() && (mode.equals("update", true) || mode.equals("view", true))) {
                        if (extras.containsKey("position")) {
                            if (extras.containsKey("data")) {
                                if (extras.containsKey("customerId")) {
                                    customerId = intent.getIntExtra("customerId", 0)
                                    // When offline, a toast in the selected language is shown and
                                    // no request is made.
                                    if (utils.isConnectingToInternet(mActivity)) {
                                        customerHistoryDetailAPICall(customerId)
                                    } else {
                                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                                        } else {
                                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends customerId with a "Bearer " token header and shows the loader dialog until a callback
     * arrives.
     */
    private fun customerHistoryDetailAPICall(customerId: Int) {
        val customLoader = CustomLoaderDialog(mActivity)
        customLoader.show(false)
        val apiService = RetrofitClient.getApiEndPoint()
        val endpoint: Call<CustomerHistoryDetailPojo> = apiService.customerHistoryDetail(customerId, "Bearer " + SessionManager.getToken())
        // The enqueued call is asynchronous, and Retrofit on Android delivers these callbacks on
        // the main thread, so views can be touched directly.
        endpoint.enqueue(object : Callback<CustomerHistoryDetailPojo> {
            override fun onResponse(call: Call<CustomerHistoryDetailPojo>, response: Response<CustomerHistoryDetailPojo>) {
                // The loader is hidden first on every outcome, so it never stays on screen after a
                // reply.
                if (customLoader.isShowing) {
                    customLoader.hide()
                }
                // A successful load needs a non-null body, resCode exactly 0 and non-null data. A
                // null body shows the HTTP status message, or a localized no-response text if that
                // is blank. A null resCode, or resCode 0 with null data, shows the body message.
                // Any other resCode goes to utils.handleErrorResponse when alerts is non-empty,
                // and shows the message otherwise. Every failing branch hides layoutParent.
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                tolaDetailData = response.body()?.data
                                displayContent()
                            } else {
                                Toast.showLongToast(mActivity, response.body()?.message ?: "")
                                layoutParent.visibility = View.GONE
                            }
                        } else {
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                Toast.showLongToast(mActivity, response.body()?.message ?: "")
                            }
                            layoutParent.visibility = View.GONE
                        }
                    } else {
                        Toast.showLongToast(mActivity, response.body()?.message ?: "")
                        layoutParent.visibility = View.GONE
                    }
                } else {
                    if (response.message() != null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    layoutParent.visibility = View.GONE
                }
            }

            // Covers transport or conversion failures. If the throwable has no message, toString
            // on the null gives the literal text "null".
            override fun onFailure(call: Call<CustomerHistoryDetailPojo>, t: Throwable) {
                if (customLoader.isShowing) {
                    customLoader.hide()
                }
                Toast.showShortToast(mActivity, t.message.toString())
                layoutParent.visibility = View.GONE
            }
        })
    }

    /**
     * Does nothing if tolaDetailData is null. Otherwise it sets each header view from its field,
     * hiding views whose text is blank after trimming, then rebuilds the collection list.
     */
    fun displayContent() {
        if (tolaDetailData != null) {
            layoutParent.visibility = View.VISIBLE

            // Picasso shows the avtar drawable while loading and on error; a blank path sets it
            // directly.
            if (tolaDetailData!!.imageUploadPath != null && tolaDetailData!!.imageUploadPath!!.isNotBlank()) {
                Picasso.get()
                        .load(SessionManager.getUrl() + tolaDetailData!!.imageUploadPath!!)
                        .error(R.drawable.avtar)
                        .placeholder(R.drawable.avtar)
                        .into(ivImage)
            } else {
                ivImage.setImageResource(R.drawable.avtar)
            }

            when {
                // In Hindi, customerNameHi is preferred when it is non-blank after trimming
                // characters up to space. Otherwise customerName is used, and failing that an
                // empty name.
                SessionManager.getSelectedLanguage() == GramHaatApplication.resource.getString(R.string.lbl_hi) -> {
                    if (tolaDetailData?.customerNameHi != null && !tolaDetailData?.customerNameHi.toString().trim { it <= ' ' }.equals("", true)) {
                        tvCustomerName.text = tolaDetailData?.customerNameHi.toString().trim()
                    } else {
                        if (tolaDetailData!!.customerName != null && tolaDetailData!!.customerName!!.isNotBlank()) {
                            tvCustomerName.text = tolaDetailData!!.customerName!!.trim()
                        } else {
                            tvCustomerName.text = ""
                        }
                    }
                }
                else -> {
                    if (tolaDetailData!!.customerName != null && tolaDetailData!!.customerName!!.isNotBlank()) {
                        tvCustomerName.text = tolaDetailData!!.customerName!!.trim()
                    } else {
                        tvCustomerName.text = ""
                    }
                }
            }

            // The mobile number row is hidden entirely, not just emptied, when it is null or
            // blank.
            if (tolaDetailData!!.customerMobileNo != null && tolaDetailData!!.customerMobileNo!!.isNotBlank() && tolaDetailData!!.customerMobileNo!!.trim().isNotBlank()) {
                tvCustomerMobile.text = tolaDetailData!!.customerMobileNo!!.trim()
                tvCustomerMobile.visibility = View.VISIBLE
            } else {
                tvCustomerMobile.text = ""
                tvCustomerMobile.visibility = View.GONE
            }

            // For example, tolaName " Ward " with tolaNo "12" shows "Ward - 12". A blank tolaNo
            // shows only "Ward", and a blank tolaName hides the row even if tolaNo is set.
            if (tolaDetailData!!.tolaName != null && tolaDetailData!!.tolaName!!.isNotBlank() && tolaDetailData!!.tolaName!!.trim().isNotBlank()) {
                if (tolaDetailData!!.tolaNo != null && tolaDetailData!!.tolaNo!!.isNotBlank() && tolaDetailData!!.tolaNo!!.trim().isNotBlank()) {
                    tvTolaDetail.text = tolaDetailData!!.tolaName!!.trim() + " - " + tolaDetailData!!.tolaNo!!.trim()
                } else {
                    tvTolaDetail.text = tolaDetailData!!.tolaName!!.trim()
                }
                tvTolaDetail.visibility = View.VISIBLE
            } else {
                tvTolaDetail.text = ""
                tvTolaDetail.visibility = View.GONE
            }

            if (tolaDetailData!!.currentAddress != null && tolaDetailData!!.currentAddress!!.isNotBlank() && tolaDetailData!!.currentAddress!!.trim().isNotBlank()) {
                tvTolaAddress.text = tolaDetailData!!.currentAddress!!.trim()
                tvTolaAddress.visibility = View.VISIBLE
            } else {
                tvTolaAddress.text = ""
                tvTolaAddress.visibility = View.GONE
            }

            // Starting from a new list means a repeated displayContent call does not append
            // duplicates to the earlier entries.
            emiCollectedDataList = arrayListOf()
            if (tolaDetailData!!.emiCollected != null && tolaDetailData!!.emiCollected!!.isNotEmpty()) {
                emiCollectedDataList.addAll(tolaDetailData!!.emiCollected!!)
            }

            // The RecyclerView gets a new layout manager and adapter on each non-empty load.
            // Nested scrolling is off so the list scrolls with its parent layout.
            if (emiCollectedDataList.isNotEmpty()) {
                val linearLayoutManager = LinearLayoutManager(mActivity)
                listCollectionData.layoutManager = linearLayoutManager
                listCollectionData.itemAnimator = DefaultItemAnimator()
                listCollectionData.isNestedScrollingEnabled = false
                listCollectionData.setHasFixedSize(false)

                collectionDetailListAdapter = CollectionDetailListAdapter(mActivity, emiCollectedDataList)
                listCollectionData.adapter = collectionDetailListAdapter

                cardCollectionDetails.visibility = View.VISIBLE
                tvCollectionDetailsTitle.visibility = View.VISIBLE
                listCollectionData.visibility = View.VISIBLE

                collectionDetailListAdapter!!.notifyDataSetChanged()
            } else {
                // With no collected EMI entries, the card, its title and the list are all hidden
                // rather than shown empty.
                cardCollectionDetails.visibility = View.GONE
                tvCollectionDetailsTitle.visibility = View.GONE
                listCollectionData.visibility = View.GONE
            }

            // Already set at the start of the method; repeated here after all child views are
            // filled.
            layoutParent.visibility = View.VISIBLE
        }
    }
}
