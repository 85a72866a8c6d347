/*
 * Shows one collection record in insert, update or view mode, with the mode and record id taken
 * from intent extras. onCreate binds the views in findViews and applies the mode in receiveIntent,
 * which may request the collection detail. In insert and update mode it then loads customer and
 * store choices. Customers and stores can be picked from autocomplete dropdowns or from list
 * screens opened through result launchers, and both routes end in setCollectionCustomerData and
 * setStoreData. Each network call shows a loader and enqueues a callback object that is given this
 * activity. The state they share is the selected store fields and collectionProductList, which
 * backs the inner product adapter.
 */
package com.quadaro.gramhaat.activities.collection

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CollectionCustomerArrayAdapter
import com.quadaro.gramhaat.activities.adapter.CollectionDetailListAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.common.CollectionCustomerListActivity
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.activities.inquiry.AddInquiryProductActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.collection.CollectionCustomerData
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.quadaro.gramhaat.pojo.collection.CollectionProduct
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.tola.EMICollectedData
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Coroutine scope is delegated to MainScope, so coroutines launched from this activity run on the
 * main thread until onDestroy cancels the scope.
 */
class PendingCollectionDetailActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    /**
     * Assigned first in onCreate. findViews and every later call use it as the context, so it must
     * be set before findViews runs.
     */
    lateinit var mActivity: PendingCollectionDetailActivity
    lateinit var utils: Utils

    lateinit var  ivBack : AppCompatImageView
    lateinit var tvTitle : AppCompatTextView
    lateinit var layoutCustomerDetail : LinearLayout
    lateinit var layoutParent : LinearLayout
    lateinit var ivImage : CircleImageView
    lateinit var tvCustomerName : AppCompatTextView
    lateinit var tvCustomerMobile : AppCompatTextView
    lateinit var tvTolaDetail : AppCompatTextView
    lateinit var tvTolaAddress : AppCompatTextView
    lateinit var layoutExpectedAmount : LinearLayout
    lateinit var tvExpectedAmountTitle : AppCompatTextView
    lateinit var edtExpectedAmount : AppCompatEditText
    lateinit var layoutCollectionDate : LinearLayout
    lateinit var tvCollectionDateTitle : AppCompatTextView
    lateinit var edtCollectionDate : AppCompatEditText
    lateinit var edtCustomer : AppCompatAutoCompleteTextView
    lateinit var ivSearchCustomer : AppCompatImageView
    lateinit var tvCustomerTitle : AppCompatTextView
    lateinit var relCustomer : RelativeLayout
    lateinit var ivSearchStore : AppCompatImageView
    lateinit var tvStoreTitle : AppCompatTextView
    lateinit var edtStore : AppCompatAutoCompleteTextView
    lateinit var tvProductDetailsTitle : AppCompatTextView
    lateinit var listData : RecyclerView
    lateinit var btnReject : AppCompatButton
    lateinit var btnApprove : AppCompatButton
    lateinit var btnSentBack : AppCompatButton
    lateinit var tvApprovalStatus : AppCompatTextView
    lateinit var tvCollectionDetailsTitle : AppCompatTextView
    lateinit var listCollectionData : RecyclerView
    /**
     * Built in findViews over the same collectionProductList instance. Changing that list and
     * notifying this adapter refreshes the product rows.
     */
    lateinit var collectionProductListAdapter : CollectionProductListAdapter
    lateinit var collectionDetailListAdapter: CollectionDetailListAdapter
    lateinit var layoutApproveReject: LinearLayout
    lateinit var tvApproverDetailsTitle: AppCompatTextView

    lateinit var tvApproverDetail: AppCompatTextView

    /**
     * Stays 0 unless a "collectionId" extra is present. getIntExtra also falls back to 0 when the
     * extra holds no int.
     */
    private var collectionId : Int = 0
    /**
     * Reset to null in setCollectionCustomerData whenever the chosen customer lacks an id or a
     * non-blank name.
     */
    var selectedCustomer : CollectionData? = null
    /**
     * Defaults to "view" when no "mode" extra is sent. A "mode" extra that holds no string makes
     * it null, and then none of the mode branches in receiveIntent or onCreate run.
     */
    var mode : String? = "view"
    var customerArrayAdapter: CollectionCustomerArrayAdapter? = null
    private var module : String? = ""

    /**
     * Only assigned in onCreate when the store list is built from profile stores. Reading it
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var storeArrayAdapter: StoreArrayAdapter
    /**
     * An empty string means no store is selected. The value is read when a product row is tapped
     * and is passed to the product screen.
     */
    var selectedStoreId : String = ""
    var selectedStoreName : String = ""

    /**
     * The same instance is held by collectionProductListAdapter. Replacing the reference instead
     * of mutating the list would detach the adapter.
     */
    var collectionProductList : ArrayList<CollectionProduct> = ArrayList()

    var emiCollectedDataList : ArrayList<EMICollectedData> = ArrayList()

    /**
     * findViews must run before receiveIntent, because receiveIntent writes to views such as
     * tvTitle and layoutParent and may start the detail request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_collection_detail)
        mActivity = this
        utils = Utils()
        findViews()
        receiveIntent()
        // Runs after receiveIntent, but requests are only enqueued there, so this clear happens
        // before any response handling on the main thread.
        collectionProductList.clear()

        ivBack.setOnClickListener {
            finish()
        } /* ivBack */

        // Opens the full customer list. The picked customer comes back through
        // startCustomerListResult.
        ivSearchCustomer.setOnClickListener {
            val intent = Intent(mActivity, CollectionCustomerListActivity::class.java)
            startCustomerListResult.launch(intent)
        } /* ivSearchCustomer */
        // The dropdown adapter must hold CollectionCustomerData items, or this cast throws
        // ClassCastException.
        edtCustomer.onItemClickListener = AdapterView.OnItemClickListener { parent, arg1, pos, id ->
            var data: Any? = parent.getItemAtPosition(pos)
            val customer: CollectionCustomerData = data as CollectionCustomerData
            setCollectionCustomerData(customer)
        }

        // Same contract as the customer dropdown: items must be StoreData.
        edtStore.onItemClickListener = AdapterView.OnItemClickListener { parent, arg1, pos, id ->
            var data: Any? = parent.getItemAtPosition(pos)
            val store: StoreData = data as StoreData
            setStoreData(store)
        }

        // Case-insensitive check, so "Insert" and "UPDATE" both match. View mode never loads the
        // customer or store lists.
        if(!mode.isNullOrBlank() && (mode.equals("insert", true) || mode.equals("update", true))){
            if (utils.isConnectingToInternet(mActivity)) {
                customerListAPICall()

                // Admins, and users with no profile stores, fetch the store list from the server.
                // Other users get their profile stores converted locally, with no request.
                if(SessionManager.isAdmin() ||
                    (LandingPageActivity.profileStoreList == null || LandingPageActivity.profileStoreList.isEmpty())){
                    storeListAPICall()
                }else{
                    if(LandingPageActivity.profileStoreList.isNotEmpty()){
                        // Replaces the shared static LandingPageActivity.storeList, so the
                        // converted profile stores become visible to any other screen that reads
                        // it.
                        LandingPageActivity.storeList = ArrayList()
                        LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                        storeArrayAdapter = StoreArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.storeList)
                        edtStore.setAdapter(storeArrayAdapter)
                        // Suggestions appear after one typed character.
                        edtStore.setThreshold(1)
                        storeArrayAdapter.notifyDataSetChanged()
                    }
                }
            }else{
                // Every offline message in this activity is picked by comparing the saved language
                // with the lbl_hi resource. Any other value falls back to the English text.
                if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)){
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                }else{
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    } /* onCreate */

    /**
     * Binds all views, sets up both lists and sets the labels for the saved language. The title
     * set here is the create title, and receiveIntent overwrites it for each mode.
     */
    private fun findViews() {
        ivBack = findViewById<AppCompatImageView>(R.id.ivBack)
        tvTitle = findViewById<AppCompatTextView>(R.id.tvTitle)
        layoutCustomerDetail = findViewById<LinearLayout>(R.id.layoutCustomerDetail)
        layoutParent = findViewById<LinearLayout>(R.id.layoutParent)
        ivImage = findViewById<CircleImageView>(R.id.ivImage)
        tvCustomerName = findViewById<AppCompatTextView>(R.id.tvCustomerName)
        tvCustomerMobile = findViewById<AppCompatTextView>(R.id.tvCustomerMobile)
        tvTolaDetail = findViewById<AppCompatTextView>(R.id.tvTolaDetail)
        tvTolaAddress = findViewById<AppCompatTextView>(R.id.tvTolaAddress)
        layoutExpectedAmount = findViewById<LinearLayout>(R.id.layoutExpectedAmount)
        tvExpectedAmountTitle = findViewById<AppCompatTextView>(R.id.tvExpectedAmountTitle)
        edtExpectedAmount = findViewById<AppCompatEditText>(R.id.edtExpectedAmount)
        layoutCollectionDate = findViewById<LinearLayout>(R.id.layoutCollectionDate)
        tvCollectionDateTitle = findViewById<AppCompatTextView>(R.id.tvCollectionDateTitle)
        edtCollectionDate = findViewById<AppCompatEditText>(R.id.edtCollectionDate)

        // Customer Detail
        edtCustomer = findViewById<AppCompatAutoCompleteTextView>(R.id.edtCustomer)
        ivSearchCustomer = findViewById<AppCompatImageView>(R.id.ivSearchCustomer)
        tvCustomerTitle = findViewById<AppCompatTextView>(R.id.tvCustomerTitle)
        relCustomer = findViewById<RelativeLayout>(R.id.relCustomer)

        // Store Detail
        ivSearchStore = findViewById<AppCompatImageView>(R.id.ivSearchStore)
        tvStoreTitle = findViewById<AppCompatTextView>(R.id.tvStoreTitle)
        edtStore = findViewById<AppCompatAutoCompleteTextView>(R.id.edtStore)

        // Product Detail
        tvProductDetailsTitle = findViewById<AppCompatTextView>(R.id.tvProductDetailsTitle)
        listData = findViewById<RecyclerView>(R.id.listData)

        // Collection Detail
        tvCollectionDetailsTitle = findViewById<AppCompatTextView>(R.id.tvCollectionDetailsTitle)
        listCollectionData = findViewById<RecyclerView>(R.id.listCollectionData)

        // Reject , Approver, Sent Back Button
        layoutApproveReject = findViewById<LinearLayout>(R.id.layoutApproveReject)
        btnReject = findViewById<AppCompatButton>(R.id.btnReject)
        btnApprove = findViewById<AppCompatButton>(R.id.btnApprove)
        btnSentBack = findViewById<AppCompatButton>(R.id.btnSentBack)
        tvApprovalStatus = findViewById<AppCompatTextView>(R.id.tvApprovalStatus)

        // Approver Detail
        tvApproverDetailsTitle = findViewById<AppCompatTextView>(R.id.tvApproverDetailsTitle)
        tvApproverDetail = findViewById<AppCompatTextView>(R.id.tvApproverDetail)

        // The product list gets its own vertical LinearLayoutManager. A RecyclerView cannot share
        // a layout manager with another RecyclerView.
        val mLayoutManagerContact: RecyclerView.LayoutManager = LinearLayoutManager(mActivity)
        listData.setLayoutManager(mLayoutManagerContact)
        listData.setItemAnimator(DefaultItemAnimator())
        // Passes the activity's list by reference, so the adapter always shows the current content
        // of collectionProductList.
        collectionProductListAdapter = CollectionProductListAdapter(mActivity, collectionProductList)
        listData.setAdapter(collectionProductListAdapter)

        val mLayoutManagerCollectionData: RecyclerView.LayoutManager = LinearLayoutManager(mActivity)
        listCollectionData.setLayoutManager(mLayoutManagerCollectionData)
        listCollectionData.setItemAnimator(DefaultItemAnimator())
        // With nested scrolling off, the collection list scrolls together with its parent instead
        // of on its own.
        listCollectionData.setNestedScrollingEnabled(false)
        listCollectionData.setHasFixedSize(false)

        // The non-null assertion throws NullPointerException if no language has been saved in the
        // session.
        val selectedLanguage = SessionManager.getSelectedLanguage()!!
        if (selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.setText(getString(R.string.lbl_create_collection_hindi))

            // Customer Detail
            tvCustomerTitle.setText(getString(R.string.lbl_customer_hindi))

            // Collection Detail
            tvCollectionDateTitle.setText(getString(R.string.lbl_collection_date_hindi))

            // Store Detail
            tvStoreTitle.setText(getString(R.string.lbl_store_hindi))

            // Product Detail
            tvProductDetailsTitle.setText(getString(R.string.lbl_product_details_hindi))


            // Reject , Approver, Sent Back Button
            btnReject.setText(getString(R.string.lbl_reject_hindi))
            btnApprove.setText(getString(R.string.lbl_approve_hindi))
            btnSentBack.setText(getString(R.string.lbl_sent_back_hindi))

            tvApproverDetailsTitle.setText(getString(R.string.lbl_approval_workflow_hindi))

            tvCollectionDetailsTitle.setText(getString(R.string.lbl_collection_detail_hindi))
        }else{
            tvTitle.setText(getString(R.string.lbl_create_collection))

            // Customer Detail
            tvCustomerTitle.setText(getString(R.string.lbl_customer))

            // Collection Detail
            tvCollectionDateTitle.setText(getString(R.string.lbl_collection_date))

            // Store Detail
            tvStoreTitle.setText(getString(R.string.lbl_store))

            // Product Detail
            tvProductDetailsTitle.setText(getString(R.string.lbl_product_details))


            // Reject , Approver, Sent Back Button
            btnReject.setText(getString(R.string.lbl_reject))
            btnApprove.setText(getString(R.string.lbl_approve))
            btnSentBack.setText(getString(R.string.lbl_sent_back))

            tvApproverDetailsTitle.setText(getString(R.string.lbl_approval_workflow))

            tvCollectionDetailsTitle.setText(getString(R.string.lbl_collection_detail))
        }
    } /* findViews */


    /**
     * Reads "module", "mode" and "collectionId" from the extras and configures the screen. Nothing
     * runs when the intent has no extras, so the screen keeps the findViews labels and default
     * mode.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("module")) {
                module = intent.getStringExtra("module")
            }

            // If the key is missing, mode keeps its default of "view".
            if (intent.getExtras()!!.containsKey("mode")) {
                mode = intent.getStringExtra("mode")
            }

            // Insert and update share the visible form. Only insert shows the customer picker and
            // preselects a store. Update hides the customer picker and loads the existing record.
            if(!mode.isNullOrBlank() && (mode.equals("insert", true) || mode.equals("update", true))){
                layoutParent.visibility = View.VISIBLE

                if(mode.equals("insert", true)){
                    val selectedLanguage = SessionManager.getSelectedLanguage()!!
                    if (selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                        tvTitle.text = getString(R.string.lbl_create_collection_hindi)
                    }else{
                        tvTitle.text = getString(R.string.lbl_create_collection)
                    }
                    // The customer picker is visible and editable only in insert mode.
                    relCustomer.visibility = View.VISIBLE
                    ivSearchCustomer.visibility = View.VISIBLE
                    edtCustomer.isEnabled = true

                    // A store is preselected only when the profile has exactly one store. With
                    // zero or several stores, the user must choose one.
                    if(LandingPageActivity.profileStoreList != null && LandingPageActivity.profileStoreList.isNotEmpty()
                        && (LandingPageActivity.profileStoreList.size == 1)){
                        // A null storeId becomes "". A blank id also ends as "", and any other id
                        // is trimmed, for example " 12 " becomes "12".
                        selectedStoreId = LandingPageActivity.profileStoreList.get(0).storeId ?: ""
                        if(selectedStoreId.isNotBlank()){
                            selectedStoreId = selectedStoreId.trim()
                        }else{
                            selectedStoreId  = ""
                        }

                        // Same normalisation as the id: trimmed name, or "" when the name is null
                        // or blank.
                        selectedStoreName = LandingPageActivity.profileStoreList.get(0).storeName ?: ""
                        if(selectedStoreName.isNotBlank()){
                            selectedStoreName = selectedStoreName.trim()
                        }else{
                            selectedStoreName  = ""
                        }
                        // Shows the English name first. In Hindi mode the next block may replace
                        // only the shown text, while selectedStoreName keeps the English name.
                        edtStore.setText(selectedStoreName)
                        // Hindi fallback order: trimmed storeNameHi, then trimmed storeName, then
                        // an empty field. For example, storeNameHi "  " with storeName "Main"
                        // shows "Main".
                        if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                            if (LandingPageActivity.profileStoreList.get(0).storeNameHi != null
                                && !LandingPageActivity.profileStoreList.get(0).storeNameHi!!.trim { it <= ' ' }.equals("", true)) {
                                edtStore.setText(
                                    LandingPageActivity.profileStoreList.get(0).storeNameHi!!.trim()
                                )
                            } else if (LandingPageActivity.profileStoreList.get(0).storeName != null
                                && !LandingPageActivity.profileStoreList.get(0).storeName!!.trim { it <= ' ' }.equals("", true)) {
                                edtStore.setText(
                                    LandingPageActivity.profileStoreList.get(0)
                                        .storeName!!.trim()
                                )
                            } else {
                                edtStore.setText("")
                            }
                        } else {
                            if (LandingPageActivity.profileStoreList.get(0).storeName != null
                                && !LandingPageActivity.profileStoreList.get(0).storeName!!.trim { it <= ' ' }.equals("", true)) {
                                edtStore.setText(
                                    LandingPageActivity.profileStoreList.get(0)
                                        .storeName!!.trim()
                                )
                            } else {
                                edtStore.setText("")
                            }
                        }
                        // Admins, or a profile store without an id, can still change the store.
                        // Otherwise the field and search icon stay locked to the single profile
                        // store.
                        if(SessionManager.isAdmin() || selectedStoreId.isBlank()){
                            edtStore.isEnabled = true
                            ivSearchStore.isClickable = true
                            ivSearchStore.setOnClickListener {
                                val intent = Intent(mActivity, StoreListActivity::class.java)
                                startStoreListResult.launch(intent)
                            } /* ivSearchStore */
                        }else{
                            // No click listener is attached in this branch, so the search icon
                            // does nothing when tapped.
                            edtStore.isEnabled = false
                            ivSearchStore.isClickable = false
                        }
                    }else{
                        // Zero or several profile stores: the user picks freely, by typing or
                        // through the store list screen.
                        edtStore.isEnabled = true
                        ivSearchStore.isClickable = true
                        ivSearchStore.setOnClickListener {
                            val intent = Intent(mActivity, StoreListActivity::class.java)
                            startStoreListResult.launch(intent)
                        } /* ivSearchStore */
                    }
                }else if(mode.equals("update", true)){
                    val selectedLanguage = SessionManager.getSelectedLanguage()!!
                    if (selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                        tvTitle.text = getString(R.string.lbl_update_collection_hindi)
                    }else{
                        tvTitle.text = getString(R.string.lbl_update_collection)
                    }
                    // The customer cannot be changed when updating, so its picker row is hidden.
                    relCustomer.visibility = View.GONE

                    // Without a "collectionId" extra, update mode shows an empty form and sends no
                    // request.
                    if (intent.getExtras()!!.containsKey("collectionId")) {
                        collectionId = intent.getIntExtra("collectionId",0)

                        if (utils.isConnectingToInternet(mActivity)) {
                            collectionDetailAPICall(collectionId)
                        } else {
                            if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)){
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                            }else{
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                            }
                        }
                    }
                }
            }

            // A separate check, so view mode loads the record and then disables every input. The
            // disabling runs at once, after the request has only been queued.
            if(!mode.isNullOrBlank() && mode.equals("view", true)){
                val selectedLanguage = SessionManager.getSelectedLanguage()!!
                if (selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                    tvTitle.text = getString(R.string.lbl_collection_detail_hindi)
                }else{
                    tvTitle.text = getString(R.string.lbl_collection_detail)
                }

                if (intent.getExtras()!!.containsKey("collectionId")) {
                    collectionId = intent.getIntExtra("collectionId",0)

                    if (utils.isConnectingToInternet(mActivity)) {
                        collectionDetailAPICall(collectionId)
                    } else {
                        if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)){
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                        }else{
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                        }
                    }
                }
                // Hides both pickers and disables both text fields, so the record cannot be
                // edited.
                relCustomer.visibility = View.GONE
                ivSearchCustomer.visibility = View.GONE
                ivSearchStore.visibility = View.GONE
                edtCustomer.isEnabled = false
                edtStore.isEnabled = false
            }
        }
    } /* receiveIntent */


    /**
     * Cancelling the delegated MainScope stops any coroutines started in this activity once it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancel()
    } /* onDestroy*/

    /**
     * Registered in a property initializer so it exists before the activity starts. Result
     * launchers must be registered before the STARTED state.
     */
    private val startCustomerListResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // There are no request codes
            val data: Intent? = result.data
            // A cancelled list screen, or one that returns no intent, leaves the current customer
            // unchanged.
            if (result.resultCode == Activity.RESULT_OK && data != null) {
                // API 33 and later use the type-checked getSerializableExtra. Older versions use
                // the untyped call plus a cast, which throws if "data" holds another type.
                val customer: CollectionCustomerData? = if(Build.VERSION.SDK_INT >= 33){
                    data.getSerializableExtra("data",
                        CollectionCustomerData::class.java)
                }else{
                    data.getSerializableExtra("data") as CollectionCustomerData?
                }
                customer?.let {
                    setCollectionCustomerData(customer)
                }
            }
        } /* startCustomerListResult */

    /**
     * Clears the typed text and shows the detail block. A customer with an id and a non-blank name
     * triggers a detail request for that id. Any other input, null included, hides the block and
     * clears selectedCustomer and every detail field.
     */
    private fun setCollectionCustomerData(customer: CollectionCustomerData?) {
        edtCustomer.setText("")
        layoutCustomerDetail.visibility = View.VISIBLE

        // A name of only spaces fails the isNotBlank test, so it takes the reset branch just like
        // a null customer.
        if(customer != null && customer.id != null && customer.customerName != null
            && (customer.customerName!!.isNotBlank()) && !(customer.customerName!!.trim().equals("", true))){

            if (utils.isConnectingToInternet(mActivity)) {
                collectionCustomerDetailAPICall(customer.id!!)
            } else {
                if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)){
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                }else{
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }else{
            layoutCustomerDetail.visibility = View.GONE
            selectedCustomer = null
            tvCustomerName.setText("")
            tvCustomerMobile.setText("")
            tvCustomerMobile.visibility = View.GONE
            tvTolaDetail.setText("")
            tvTolaDetail.visibility = View.GONE
            tvTolaAddress.setText("")
            tvTolaAddress.visibility = View.GONE
        }
    } /* setCollectionCustomerData */

    /**
     * Same pattern as startCustomerListResult, but a returned StoreData goes to setStoreData.
     */
    private val startStoreListResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // There are no request codes
            val data: Intent? = result.data
            if (result.resultCode == Activity.RESULT_OK && data != null) {
                val store: StoreData? = if(Build.VERSION.SDK_INT >= 33){
                    data.getSerializableExtra("data",
                        StoreData::class.java)
                }else{
                    data.getSerializableExtra("data") as StoreData?
                }
                store?.let {
                    setStoreData(it)
                }

            }
        } /* startStoreListResult*/

    /**
     * A store with an id becomes the selection, and its name is trimmed or set to "". Without an
     * id, or with a null store, the selection is cleared. Unlike the profile path, the id is
     * stored without trimming.
     */
    private fun setStoreData(store: StoreData?) {
        if(store != null && store.id != null){
            selectedStoreId = store.id!!

            if(store.name != null && store.name!!.isNotBlank() && !(store.name!!.trim().equals("", true))){
                selectedStoreName = store.name!!.trim()
            }else{
                selectedStoreName  = ""
            }
            edtStore.setText(selectedStoreName)

            // Shown text in Hindi mode prefers nameHi, then name. For example, name "Depot ",
            // nameHi null and Hindi selected shows "Depot", and selectedStoreName is also "Depot".
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (store.nameHi != null && store.nameHi!!.isNotBlank() && !(store.nameHi!!.trim().equals("", true))) {
                    edtStore.setText(store.nameHi!!.trim())
                } else if (store.name != null && store.name!!.isNotBlank() && !(store.name!!.trim().equals("", true))){
                    edtStore.setText(store.name!!.trim())
                } else {
                    edtStore.setText("")
                }
            } else {
                if (store.name != null && store.name!!.isNotBlank() && !(store.name!!.trim().equals("", true))){
                    edtStore.setText(store.name!!.trim())
                } else {
                    edtStore.setText("")
                }
            }

        }else{
            // Clears both selection fields and the text box, so product rows then pass an empty
            // storeId.
            selectedStoreId  = ""
            selectedStoreName  = ""
            edtStore.setText(selectedStoreName)
        }
    } /* setStoreData */

    /**
     * Requests the customer list, filtered by one rule, IsForeClose eq "false", joined with "and".
     * The query object goes through Gson to a string and back into a JsonObject, because that is
     * the body type the endpoint call takes.
     */
    private fun customerListAPICall() {
        val mProgressDialog = CustomLoaderDialog(mActivity)
        mProgressDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val order = OrderBySpec()
        order.setField("createdDate")
        order.setDirection("desc")
        val filterConditions = FilterConditions()
        filterConditions.setCondition("and")
        val rule = Rule()
        rule.setField("IsForeClose")
        rule.setOperator("eq")
        rule.setValue("false")
        val rules = ArrayList<Rule>()
        rules.add(rule)
        filterConditions.setRules(rules)
        querySpecsPojo.setFilterConditions(filterConditions)

        val gson = Gson()
        val jsonString = gson.toJson(querySpecsPojo)
        val jsonElement = gson.fromJson(jsonString, JsonObject::class.java)

        // The token from SessionManager is sent with the "Bearer " prefix. The enqueued callback
        // gets both the loader and this activity.
        val call = apiService.collectionCustomerList(true, jsonElement, "Bearer " + SessionManager.getToken())
        call.enqueue(PendingCollectionCustomerListCallback(mProgressDialog, this))
    } /* customerListAPICall */

    /**
     * Sends an empty QuerySpecsPojo, so no filter or ordering is set on the request. The result
     * goes to PendingCollectionStoreListCallback along with the loader.
     */
    private fun storeListAPICall() {
        val mProgressDialog = CustomLoaderDialog(mActivity)
        mProgressDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()

        val gson = Gson()
        val jsonString = gson.toJson(querySpecsPojo)
        val jsonElement = gson.fromJson(jsonString, JsonObject::class.java)

        val call = apiService.storeList(jsonElement, "Bearer " + SessionManager.getToken())
        call.enqueue(PendingCollectionStoreListCallback(mProgressDialog, this))
    } /* storeListAPICall */

    /**
     * Used by both update and view mode. The enqueued callback gets the loader and this activity.
     */
    private fun collectionDetailAPICall(collectionId: Int) {
        val mProgressDialog = CustomLoaderDialog(mActivity)
        mProgressDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()
        val call = apiService.collectionCustomerDetail(collectionId, "Bearer " + SessionManager.getToken())
        call.enqueue(PendingCollectionDetailCallback(mProgressDialog, this))
    } /* collectionDetailAPICall */

    /**
     * Hides the approve, reject and send-back bar and shows the status text instead. Display name
     * and colour both come from utils, for example status "X" shows " - " followed by the name for
     * "X". The raw status is used for the name and the trimmed status for the colour.
     */
    fun displayFooterStatus(status: String){
        layoutApproveReject.visibility = View.GONE
        tvApprovalStatus.visibility = View.VISIBLE

        tvApprovalStatus.text = " - "+utils.getStatusName(status)
        // getColor with a null theme resolves the colour resource id returned by
        // utils.getStatusColor.
        tvApprovalStatus.setTextColor(mActivity.getResources().getColor((utils.getStatusColor(status.trim())), null))
    } /* displayFooterStatus */

    /**
     * Called only from setCollectionCustomerData, with an id that was already checked for null.
     * The response goes to PendingCollectionCustomerDetailCallback.
     */
    private fun collectionCustomerDetailAPICall(customerId: Int) {
        val mProgressDialog = CustomLoaderDialog(mActivity)
        mProgressDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()
        val call = apiService.collectionCustomerDetail(customerId, "Bearer " + SessionManager.getToken())
        call.enqueue(PendingCollectionCustomerDetailCallback(mProgressDialog, this))
    } /* collectionCustomerDetailAPICall */

    /**
     * An inner class, so row taps read the activity's current selectedStoreId and
     * selectedStoreName at click time, not when the row was bound. Rows are read-only product
     * summaries.
     */
    inner class CollectionProductListAdapter(private var context: AppCompatActivity, var collectionProductList: ArrayList<CollectionProduct>?) : RecyclerView.Adapter<CollectionProductListAdapter.MyViewHolder>() {
        private var productList : ArrayList<CollectionProduct>?
        init {
            this.productList = collectionProductList
        }

        /**
         * Holds the views of one inquiry_list_item row, looked up once per created holder.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvName: TextView
            var tvInquiryNo: TextView
            var tvAmount: TextView
            var ivImage: CircleImageView
            var layoutEditDelete: LinearLayout
            var ivEdit: AppCompatImageView
            var ivDelete: AppCompatImageView
            var layoutMain: LinearLayout

            init {
                tvName = view.findViewById<TextView>(R.id.tvName)
                tvInquiryNo = view.findViewById<TextView>(R.id.tvInquiryNo)
                tvAmount = view.findViewById<TextView>(R.id.tvAmount)
                ivImage = view.findViewById<CircleImageView>(R.id.ivImage)
                layoutEditDelete = view.findViewById<LinearLayout>(R.id.layoutEditDelete)
                ivEdit = view.findViewById<AppCompatImageView>(R.id.ivEdit)
                ivDelete = view.findViewById<AppCompatImageView>(R.id.ivDelete)
                layoutMain = view.findViewById<LinearLayout>(R.id.layoutMain)
            }
        } /* MyViewHolder */


        /**
         * Reuses the inquiry_list_item layout. Its edit and delete controls are hidden in
         * onBindViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.inquiry_list_item, parent, false)

            return MyViewHolder(itemView)
        } /* onCreateViewHolder */

        override fun getItemCount(): Int {
            // A null list counts as zero rows instead of throwing.
            return if (this.collectionProductList != null) this.collectionProductList!!.size else 0
        } /* getItemCount */

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val product: CollectionProduct = this.collectionProductList!![position]

            if(product.productName != null && product.productName!!.isNotBlank()){
                holder.tvName.setText(product.productName!!.trim())
            }else{
                holder.tvName.setText("")
            }

            // Two decimals in the default locale, for example 1234.5 shows as "1234.50". A null
            // amount shows the currency prefix followed by "0".
            if(product.amount != null){
                holder.tvAmount.setText(
                    "\u20B9"+" "+  String.format("%.2f", product.amount!!)
                )
            }else{
                holder.tvAmount.setText("\u20B9"+" "+  "0")
            }

            // The qty line reads as qty times rate, for example qty 2.0 and rate 50.0 show "2.00 *
            // " then the currency prefix and "50.00".
            if(product.qty != null){
                holder.tvInquiryNo.setText(String.format("%.2f", product.qty!!) +" * "+
                "\u20B9"+" "+  String.format("%.2f", product.rate!!))
            }else{
                holder.tvInquiryNo.setText("0 * " + "\u20B9" + " " + "0")
            }

            if(product.productImage != null && product.productImage!!.isNotBlank()){
                var productImage = product.productImage!!
                // Every "~/" is removed and the rest is appended to SessionManager.url, for example
                // "~/img/a.png" loads SessionManager.url + "img/a.png". Paths without "~/" are only
                // trimmed.
                if(productImage.contains("~/")){
                    productImage = SessionManager.url + productImage.replace("~/", "")
                }else{
                    productImage = productImage.trim()
                }

                // The same avatar drawable is shown while loading and when the image fails to
                // load.
                Picasso.get().load(productImage).error(R.drawable.avtar).placeholder(R.drawable.avtar).into(holder.ivImage)
            }else{
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            // Maps the row into an InquiryProduct for the product screen. Both ids are 0,
            // productId and unitId are blank, text fields default to "", and numbers default to
            // 0.0. The screen opens in "view" mode.
            holder.layoutMain.setOnClickListener {
                val inquiryProduct = InquiryProduct()
                inquiryProduct.setId(Integer.valueOf(0))
                inquiryProduct.setInquiryId(Integer.valueOf(0))
                inquiryProduct.setProductId("")

                if(product.productCode != null && product.productCode!!.isNotBlank()){
                    inquiryProduct.setProductCode(product.productCode!!)
                }else{
                    inquiryProduct.setProductCode("")
                }

                if(product.productName != null && product.productName!!.isNotBlank()){
                    inquiryProduct.setProductName(product.productName!!)
                }else{
                    inquiryProduct.setProductName("")
                }

                if(product.productImage != null && product.productImage!!.isNotBlank()){
                    inquiryProduct.setProductImage(product.productImage!!)
                }else{
                    inquiryProduct.setProductImage("")
                }

                if(product.qty != null){
                    inquiryProduct.setQty(product.qty!!)
                }else{
                    inquiryProduct.setQty(0.0)
                }

                inquiryProduct.setUnitId("")

                if(product.unitName != null && product.unitName!!.isNotBlank()){
                    inquiryProduct.setUnitName(product.unitName!!)
                }else{
                    inquiryProduct.setUnitName("")
                }

                if(product.rate != null){
                    inquiryProduct.setRate(product.rate!!)
                }else{
                    inquiryProduct.setRate(0.0)
                }

                if(product.amount != null){
                    inquiryProduct.setAmount(product.amount!!)
                }else{
                    inquiryProduct.setAmount(0.0)
                }

                var intent : Intent
                intent = Intent(this.context, AddInquiryProductActivity::class.java)
                // The cast picks the Serializable overload of putExtra. The product screen reads
                // the same object back under "data".
                intent.putExtra("data", inquiryProduct as Serializable)
                // The id was set to 0 above, so itemId is always 0 here.
                intent.putExtra("itemId", inquiryProduct.getId()!!.toInt())
                // The position is captured when the row is bound and is sent as it stood then.
                intent.putExtra("position", position)
                intent.putExtra("storeId", selectedStoreId)
                intent.putExtra("storeName", selectedStoreName)
                intent.putExtra("mode", "view")
                // Started with startActivity, so nothing comes back to this screen from the
                // product view.
                this.context.startActivity(intent)
            }

            // The qty line is always shown and the edit and delete controls are always hidden, so
            // no row can be changed here.
            holder.tvInquiryNo.visibility = View.VISIBLE
            holder.layoutEditDelete.visibility = View.GONE
        }
    } /* CollectionProductListAdapter */
}
