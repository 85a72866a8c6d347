/*
 * Shows the products of one store in a two-column grid fetched from the server, lets the user
 * filter them with a search box, reload them by pulling down, and pick one to open
 * AddInquiryProductActivity. onCreate reads the module, storeId and storeName extras, sets Hindi
 * or English labels, wires the listeners and makes the first request. Tapping a product launches
 * the detail screen through startTolaProductsDetailResult. When that screen returns a product, the
 * launcher copies it into this activity's own result and finishes, so the pick goes straight back
 * to whoever opened this list. productDataList and productListAdapter are replaced on every
 * successful load, and the search watcher always filters the current adapter.
 */
package com.quadaro.gramhaat.activities.common

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.ProductListAdapter
import com.quadaro.gramhaat.activities.inquiry.AddInquiryProductActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.product.ProductData
import com.quadaro.gramhaat.pojo.product.ProductListPojo
import com.quadaro.gramhaat.pojo.tola.TolaProductsDetail
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so the pull-down gesture on layoutSwipeRefresh
 * calls onRefresh here.
 */
class ProductListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set at the start of onCreate and used as the Context for dialogs, toasts, the adapter and
     * intents; reading it before onCreate throws because it is lateinit.
     */
    lateinit var mActivity: ProductListActivity

    lateinit var utils: Utils

    private var toolBar: Toolbar? = null
    private var ivBack: ImageView? = null
    var edtSearch: EditText? = null
    private var tvTitle: TextView? = null
    var tvNoDataFound: TextView? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    var rvProductList: RecyclerView? = null

    /**
     * A new ArrayList is built from the response on each successful load, and that list is handed
     * to a new ProductListAdapter.
     */
    var productDataList: ArrayList<ProductData>? = null

    /**
     * Stays null until the first load returns products, which is why the search watcher checks for
     * null before filtering.
     */
    var productListAdapter: ProductListAdapter? = null

    /**
     * module, storeId and storeName keep "" when the extra is absent; a key present with a null
     * value makes them null, and the later storeId!! and storeName!! then throw.
     */
    private var module: String? = ""
    private var storeId: String? = ""
    private var storeName: String? = ""

    /**
     * Registered as a property initializer so registration happens before the activity is started,
     * as the Activity Result API requires. It receives the result of AddInquiryProductActivity
     * launched from the grid click handler.
     */
    private val startTolaProductsDetailResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data: Intent? = result.data
        // A cancelled result or one without an Intent is ignored, and this screen stays open.
        if (result.resultCode == RESULT_OK && data != null) {
            var module: String? = ""
            // This local module comes from the returned intent, not from the field passed in by
            // this activity's caller.
            if (data.extras!!.containsKey("module")) {
                module = data.getStringExtra("module")
            }
            // Stays "insert" unless the returned intent carries a mode extra.
            var mode: String? = "insert"
            // Chooses the payload type. A module equal to "Tola-create" or "Tola-get", compared
            // case-insensitively (so "tola-GET" matches), is read as TolaProductsDetail; any other
            // value, including blank, is read as InquiryProduct.
            if (!module.isNullOrBlank() && (module.equals("Tola-create", ignoreCase = true) || module.equals("Tola-get", ignoreCase = true))) {
                // Pass the selected Tola product back to the caller
                val tolaProductData: TolaProductsDetail? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33 the typed overload is used; older versions use the untyped call
                    // plus a cast, which throws ClassCastException if the extra holds another
                    // type.
                    data.getSerializableExtra("data", TolaProductsDetail::class.java)
                } else {
                    data.getSerializableExtra("data") as TolaProductsDetail?
                }

                // A missing payload ends the handling without setting a result or finishing.
                if (tolaProductData != null) {
                    val intent = Intent()
                    if (data.extras!!.containsKey("mode")) {
                        mode = data.getStringExtra("mode")
                    }

                    intent.putExtra("mode", mode)

                    // The position is forwarded only in update mode and only when the child
                    // supplied one, so the final caller can tell which existing entry to replace.
                    if (mode.equals("update", ignoreCase = true)) {
                        if (data.extras!!.containsKey("position")) {
                            val position = data.getIntExtra("position", 0)
                            intent.putExtra("position", position)
                        }
                    }
                    intent.putExtra("data", tolaProductData)
                    // setResult must come before finish so the result reaches the activity that
                    // started this list.
                    setResult(RESULT_OK, intent)
                    finish()
                }
            } else {
                // Pass the selected inquiry product back to the caller
                val productData: InquiryProduct? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Same API-level split as for the Tola branch, here for InquiryProduct.
                    data.getSerializableExtra("data", InquiryProduct::class.java)
                } else {
                    data.getSerializableExtra("data") as InquiryProduct?
                }

                // As in the Tola branch, a null payload leaves the screen open with no result.
                if (productData != null) {
                    val intent = Intent()
                    if (data.extras!!.containsKey("mode")) {
                        mode = data.getStringExtra("mode")
                    }

                    intent.putExtra("mode", mode)

                    // Same rule as above: position only accompanies an "update" mode.
                    if (mode.equals("update", ignoreCase = true)) {
                        if (data.extras!!.containsKey("position")) {
                            val position = data.getIntExtra("position", 0)
                            intent.putExtra("position", position)
                        }
                    }
                    intent.putExtra("data", productData)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)
        mActivity = this@ProductListActivity
        utils = Utils()

        // findViews must run first, because every later step and both API callbacks dereference
        // the views with !!.
        findViews()
        receiveIntent()
        setSupportActionBar(toolBar)

        // The language is chosen by comparing SessionManager.selectedLanguage with the lbl_hi
        // resource string; any other value falls to English.
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
            tvTitle?.text = getString(R.string.lbl_select_product_hindi)
            tvNoDataFound?.text = getString(R.string.lbl_no_product_found_hindi)
            edtSearch?.hint = getString(R.string.lbl_search_hindi)
        } else {
            tvTitle?.text = getString(R.string.lbl_select_product_english)
            tvNoDataFound?.text = getString(R.string.lbl_no_product_found)
            edtSearch?.hint = getString(R.string.lbl_search_english)
        }

        // Rows exist only after an adapter has been set, so productListAdapter!! is non-null
        // whenever a click arrives.
        rvProductList!!.addOnItemTouchListener(RecyclerTouchListener(mActivity, rvProductList!!, object : ClickListener {
            override fun onClick(view: View, position: Int) {
                // Reads the product from the adapter's productDataList, not the activity's field,
                // so the position is looked up in the list the adapter holds.
                if (productListAdapter!!.productDataList != null && productListAdapter!!.productDataList!!.size > 0) {
                    val intent = Intent(mActivity, AddInquiryProductActivity::class.java)

                    // Selected product data transfer from ProductListActivity to AddInquiryProductActivity
                    intent.putExtra("data", productListAdapter!!.productDataList!![position])

                    // String data transfer from ProductListActivity to AddInquiryProductActivity
                    intent.putExtra("itemId", productListAdapter!!.productDataList!![position].id!!)
                    // Picks made from this screen always start in insert mode; an update mode can
                    // only come back in the child's result.
                    intent.putExtra("mode", "insert")
                    // module is forwarded only when it is not blank.
                    if (!module.isNullOrBlank()) {
                        intent.putExtra("module", module)
                    }
                    // Both values are forwarded with !!, so a null storeId or storeName throws
                    // here.
                    intent.putExtra("storeId", storeId!!)
                    intent.putExtra("storeName", storeName!!)
                    startTolaProductsDetailResult.launch(intent)
                }
            }

            override fun onLongClick(view: View?, position: Int) {

            }
        }))

        ivBack!!.setOnClickListener { finish() }

        // Starts with the search icon on the right; onTextChanged swaps it for the clear icon
        // while text is present.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)

        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Each keystroke re-filters the current adapter. Before the first load, typing only
            // swaps the icon. For example, typing "a" shows the clear icon, and deleting back to
            // "" restores the search icon and filters with "".
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (productListAdapter != null) {
                    productListAdapter!!.filter.filter(s.toString())
                }

                if (s.isNotEmpty()) {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                } else {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // Clear the search text when the clear icon on the right is tapped
        edtSearch!!.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // DRAWABLE_RIGHT is index 2 of compoundDrawables, which is ordered left, top,
                // right, bottom.
                if (edtSearch!!.compoundDrawables[DRAWABLE_RIGHT] != null) {
                    // event.x is relative to the view and right minus left is its width. With a
                    // width of 600, an icon 48 wide and compoundPaddingLeft of 20, the threshold
                    // is 600 - 48 - 20 = 532, so lifts at x ≥ 532 clear the field.
                    if (event.x >= edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[DRAWABLE_RIGHT].bounds.width() -
                        edtSearch!!.compoundPaddingLeft
                    ) {
                        // setText("") fires onTextChanged, which resets the filter and puts the
                        // search icon back.
                        edtSearch!!.setText("")
                    }
                }
            }
            false
        }

        // Only this first load checks connectivity; when offline no request is made, and the next
        // attempt waits for a pull-to-refresh.
        if (utils.isConnectingToInternet(mActivity)) {
            productListAPICall(storeId!!)
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        edtSearch = findViewById(R.id.edtSearch)
        tvTitle = findViewById(R.id.tvTitle)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        // The RecyclerView is found under the id listData.
        rvProductList = findViewById(R.id.listData)

        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // Points the pull-down gesture at onRefresh.
        layoutSwipeRefresh!!.setOnRefreshListener(this)
        // The spinner cycles through orange and the primary text colour.
        layoutSwipeRefresh!!.setColorSchemeColors(
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )
    }

    /**
     * Each extra is read only when its key is present, so absent keys keep the "" defaults of the
     * fields.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("module")) {
                module = intent.getStringExtra("module")
            }
            if (intent.extras!!.containsKey("storeId")) {
                storeId = intent.getStringExtra("storeId")
            }
            if (intent.extras!!.containsKey("storeName")) {
                storeName = intent.getStringExtra("storeName")
            }
        }
    }

    override fun onRefresh() {
        // Clears the query first, because the reload builds a new, unfiltered adapter, and a
        // leftover query in the box would no longer match the list on screen.
        edtSearch!!.setText("")
        utils.hideKeyBoard(mActivity)

        if (utils.isConnectingToInternet(mActivity)) {
            productListPullRefreshAPICall(storeId!!)
        } else {
            // No callback will run when offline, so the spinner the gesture started has to be
            // stopped here.
            layoutSwipeRefresh!!.isRefreshing = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Initial load behind a blocking loader dialog. The parameter named productId receives
     * storeId. The request body is a default QuerySpecsPojo turned into a JsonObject through a
     * Gson round trip, and the token is sent as a Bearer header. Retrofit delivers enqueue
     * callbacks on the Android main thread, so the views are updated directly.
     */
    private fun productListAPICall(productId: String) {
        val customProgressDialog = CustomLoaderDialog(mActivity)
        customProgressDialog.show(false)
        val apiInterface = RetrofitClient.apiEndPoint

        val querySpecsPojo = QuerySpecsPojo()

        val postObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        apiInterface.productList(productId, postObject!!, "Bearer " + SessionManager.getToken()).enqueue(object : Callback<ProductListPojo?> {
            override fun onResponse(call: Call<ProductListPojo?>, response: Response<ProductListPojo?>) {
                // The dialog is hidden before any branch runs, so it never stays up after a
                // response.
                if (customProgressDialog.isShowing)
                    customProgressDialog.hide()

                // Outcomes: no body shows the HTTP message or a localized no-response text; a null
                // resCode shows message; resCode 0 with data fills the grid; resCode 0 without
                // data shows the empty view plus alerts or message; any other resCode shows alerts
                // or message and leaves the views as they were.
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null && !response.body()?.data.isNullOrEmpty()) {
                                // A fresh list, so items from an earlier load never mix with the
                                // new ones.
                                productDataList = ArrayList()
                                productDataList!!.addAll(response.body()!!.data!!)
                                if (productDataList != null && productDataList!!.size > 0) {
                                    for (i in productDataList!!.indices) {
                                        if (productDataList!![i].itemImage != null && productDataList?.get(i)?.itemImage!!.trim().isNotEmpty()) {
                                            var itemImage = ""
                                            // Removes every "~/", trims and prepends SessionManager.url.
                                            // Example: " ~/img/p.jpg " becomes SessionManager.url +
                                            // "img/p.jpg". Paths without "~/" are only trimmed.
                                            itemImage = if (productDataList?.get(i)?.itemImage!!.contains("~/")) {
                                                SessionManager.url + productDataList?.get(i)?.itemImage!!.replace("~/", "").trim()
                                            } else {
                                                productDataList?.get(i)?.itemImage!!.trim()
                                            }
                                            // Writes the normalized path back into the item, so
                                            // the adapter receives ready-to-use image paths.
                                            productDataList?.get(i)?.itemImage = itemImage.trim()
                                        }
                                    }

                                    // Showing the list also shows the search box, which is hidden
                                    // whenever the empty view is shown.
                                    tvNoDataFound!!.visibility = View.GONE
                                    rvProductList!!.visibility = View.VISIBLE
                                    edtSearch!!.visibility = View.VISIBLE

                                    // The layout manager, animator and adapter are rebuilt on
                                    // every load, which drops any scroll position and filter from
                                    // before.
                                    rvProductList!!.layoutManager = GridLayoutManager(mActivity, 2)
                                    rvProductList!!.itemAnimator = DefaultItemAnimator()
                                    // Replacing the field is enough for search, because the text
                                    // watcher reads productListAdapter at each keystroke.
                                    productListAdapter = ProductListAdapter(mActivity, productDataList)
                                    rvProductList!!.adapter = productListAdapter
                                } else {
                                    tvNoDataFound!!.visibility = View.VISIBLE
                                    rvProductList!!.visibility = View.GONE
                                    edtSearch!!.visibility = View.GONE
                                }
                            } else {
                                // An empty data list with resCode 0 counts as "no products" and
                                // hides both the grid and the search box.
                                tvNoDataFound!!.visibility = View.VISIBLE
                                rvProductList!!.visibility = View.GONE
                                edtSearch!!.visibility = View.GONE

                                // Non-empty alerts take priority and go to
                                // utils.handleErrorResponse; message is shown only when there are
                                // none.
                                if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                    utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                                } else {
                                    response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                            }
                        } else {
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                        }
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                    }
                } else {
                    // Retrofit's body() is null for non-2xx responses, so the HTTP status message
                    // is shown when it has text.
                    if (response.message() != null && response.message()!!.isNotBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ProductListPojo?>, t: Throwable) {
                if (customProgressDialog.isShowing)
                    customProgressDialog.hide()
                // If the Throwable has no message, toString on the null gives the text "null".
                Toast.showShortToast(mActivity,t.message.toString())
            }
        })
    }

    /**
     * Called on pull-to-refresh to reload the latest product data without
     * recreating the screen
     */
    private fun productListPullRefreshAPICall(productId: String) {
        // When the gesture triggered this, the spinner is already showing; setting it again is
        // harmless.
        layoutSwipeRefresh!!.isRefreshing = true
        val apiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()

        val postObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        apiInterface.productList(productId, postObject!!, "Bearer " + SessionManager.getToken()).enqueue(object : Callback<ProductListPojo?> {
            override fun onResponse(call: Call<ProductListPojo?>, response: Response<ProductListPojo?>) {
                // The spinner is stopped first, before any branch, so it never keeps spinning
                // after a response.
                layoutSwipeRefresh!!.isRefreshing = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            // Same branch tree and image-path handling as productListAPICall; only
                            // the progress indicator differs.
                            if (response.body()?.data != null && !response.body()?.data.isNullOrEmpty()) {
                                productDataList = ArrayList()
                                productDataList!!.addAll(response.body()!!.data!!)
                                if (productDataList != null && productDataList!!.size > 0) {
                                    for (i in productDataList!!.indices) {
                                        if (productDataList!![i].itemImage != null && productDataList?.get(i)?.itemImage!!.trim().isNotEmpty()) {
                                            var itemImage = ""
                                            itemImage = if (productDataList?.get(i)?.itemImage!!.contains("~/")) {
                                                SessionManager.url + productDataList?.get(i)?.itemImage!!.replace("~/", "").trim()
                                            } else {
                                                productDataList?.get(i)?.itemImage!!.trim()
                                            }
                                            productDataList?.get(i)?.itemImage = itemImage.trim()
                                        }
                                    }
                                    tvNoDataFound!!.visibility = View.GONE
                                    rvProductList!!.visibility = View.VISIBLE
                                    edtSearch!!.visibility = View.VISIBLE

                                    rvProductList!!.layoutManager = GridLayoutManager(mActivity, 2)
                                    rvProductList!!.itemAnimator = DefaultItemAnimator()
                                    // As in the first load, the new adapter replaces the old one;
                                    // the search box was already cleared in onRefresh, so the grid
                                    // and box agree.
                                    productListAdapter = ProductListAdapter(mActivity, productDataList)
                                    rvProductList!!.adapter = productListAdapter
                                } else {
                                    tvNoDataFound!!.visibility = View.VISIBLE
                                    rvProductList!!.visibility = View.GONE
                                    edtSearch!!.visibility = View.GONE
                                }
                            } else {
                                // Same empty-state rule as the first load: the grid and search box
                                // are hidden together.
                                tvNoDataFound!!.visibility = View.VISIBLE
                                rvProductList!!.visibility = View.GONE
                                edtSearch!!.visibility = View.GONE

                                if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                    utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                                } else {
                                    response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                            }
                        } else {
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                        }
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                    }
                } else {
                    // Same fallback as the first load: HTTP message if present, otherwise the
                    // localized no-response text.
                    if (response.message() != null && response.message()!!.isNotBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ProductListPojo?>, t: Throwable) {
                // On a network or conversion failure the spinner is also stopped before the error
                // toast.
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity,t.message.toString())
            }
        })
    }

    companion object {
        /**
         * Index of the right-hand drawable in the array returned by compoundDrawables.
         */
        private const val DRAWABLE_RIGHT = 2
    }
}
