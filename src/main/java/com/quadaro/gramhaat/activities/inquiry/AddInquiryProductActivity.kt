/*
 * Shows one product line for an inquiry, cash-sales or Tola list, lets the user set its quantity,
 * and hands the edited line back to the calling screen as the activity result. onCreate binds the
 * views and sets the language labels in findViews, then calls receiveIntent. receiveIntent reads
 * mode, module and store extras and then either takes a product id and requests its details
 * through productDetailAPICall, or copies a serialized line into the fields and views. The fields
 * itemRate, totalAmount, stock and the product and unit values are shared state: receiveIntent
 * fills them, the quantity watcher keeps totalAmount equal to quantity times itemRate, and the add
 * button reads them all to build the returned object. Tola modules get a TolaProductsDetail back;
 * every other module gets an InquiryProduct. Each user-facing text is picked in Hindi or English
 * by comparing SessionManager.selectedLanguage with R.string.lbl_hi.
 */
package com.quadaro.gramhaat.activities.inquiry

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesProduct
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import com.quadaro.gramhaat.pojo.product.ProductDetailData
import com.quadaro.gramhaat.pojo.tola.TolaProductsDetail
import com.squareup.picasso.Picasso
import java.io.Serializable

/**
 * Started for a result. On a valid add it finishes with RESULT_OK and the extras mode, module and
 * data, plus position in update mode. This instance is also passed to ProductDetailCallback, so
 * its internal fields and views are reachable from that class.
 */
class AddInquiryProductActivity : AppCompatActivity() {
    /**
     * Set to this in onCreate and used as the Context for toasts, the loader dialog, connectivity
     * checks and the photo-viewer intent.
     */
    internal lateinit var mActivity: AddInquiryProductActivity
    internal lateinit var utils: Utils

    //Header
    private lateinit var ivBack: AppCompatImageView
    private lateinit var tvTitle: AppCompatTextView

    /**
     * Hidden in findViews. Only the update and view fills in receiveIntent make it visible again.
     */
    internal lateinit var layoutParent: LinearLayout
    internal lateinit var ivImage: ImageView

    private lateinit var tvNameTitle: AppCompatTextView
    internal lateinit var edtName: AppCompatEditText

    private lateinit var tvItemCodeTitle: AppCompatTextView
    internal lateinit var edtItemCode: AppCompatEditText

    private lateinit var tvItemMRPTitle: AppCompatTextView
    internal lateinit var edtItemMRP: AppCompatEditText

    private lateinit var layoutQty: LinearLayout
    private lateinit var tvQtyTitle: AppCompatTextView
    internal lateinit var edtQty: AppCompatEditText
    private lateinit var viewQty: View

    internal lateinit var layoutStock: LinearLayout
    private lateinit var tvStockTitle: AppCompatTextView
    internal lateinit var edtStock: AppCompatEditText

    private lateinit var layoutUnit: LinearLayout
    internal lateinit var viewUnit: View
    private lateinit var tvUnitTitle: AppCompatTextView
    internal lateinit var edtUnit: AppCompatEditText

    private lateinit var layoutAmount: LinearLayout
    private lateinit var tvAmountTitle: AppCompatTextView
    internal lateinit var edtAmount: AppCompatEditText

    private lateinit var tvItemDescriptionTitle: AppCompatTextView
    internal lateinit var edtItemDescription: AppCompatEditText

    /**
     * Both this title and listData are hidden in findViews, after each fill and in view mode.
     */
    internal lateinit var tvItemImagesTitle: AppCompatTextView

    //List
    internal lateinit var listData: RecyclerView

    private lateinit var btnAddProduct: AppCompatButton

    /**
     * Only one of these four models matters per launch, as chosen by module and mode. The two
     * result models are rebuilt from scratch on each add click, not edited in place.
     */
    var inquiryProduct: InquiryProduct? = null
    var cashSalesProduct: CashSalesProduct? = null
    var productDetailData: ProductDetailData? = null
    var tolaProductsDetail: TolaProductsDetail? = null

    /**
     * Price per unit, used to derive totalAmount. It stays 0.0 until a received line supplies a
     * rate, so the amount shows 0.00 until then.
     */
    internal var itemRate: Double = 0.0
    /**
     * Quantity times itemRate. receiveIntent sets it directly and the quantity watcher keeps it
     * current. It is copied unchanged into the returned object.
     */
    internal var totalAmount: Double = 0.0
    /**
     * Available quantity for the product. The add button rejects a stock of zero or less, or a
     * stock below the entered quantity. Both checks are skipped for the "Instrument safeguard
     * Plan" product.
     */
    internal var stock: Double = 0.0
    /**
     * Index of the line being edited. It is read from the intent in update and view modes, and
     * sent back only in update mode.
     */
    var position: Int? = 0
    /**
     * Picks the model to read and to return. "Tola-create" and "Tola-get" use TolaProductsDetail,
     * and "CashSales-get" is read as CashSalesProduct. All others, and CashSales-get on return,
     * use InquiryProduct.
     */
    internal var module: String? = ""
    /**
     * Stays "insert" when the intent carries no mode extra. The values handled below are insert,
     * productCatalog, update and view, all compared ignoring case.
     */
    internal var mode: String? = "insert"
    /**
     * The product and unit values below are copied from a received line, with null or blank values
     * replaced by "". They go back unchanged in the returned object.
     */
    var productId: String? = null
    var productName: String? = null
    var productCode: String? = null
    var productImage: String? = null
    var unitId: String? = null
    var unitName: String? = null

    var imageList: ArrayList<String> = ArrayList()

    /**
     * Defaults to "" so that the storeId!! passed to the API call holds when the intent has no
     * storeId extra.
     */
    private var storeId: String? = ""
    private var storeName: String? = ""

    /**
     * findViews must run before receiveIntent because receiveIntent writes into the views. The
     * quantity watcher is attached only after receiveIntent, so the quantity set while filling
     * does not trigger it. That is why receiveIntent computes totalAmount itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inquiry_product_detail)

        mActivity = this
        utils = Utils()

        findViews()
        receiveIntent()

        ivBack.setOnClickListener { finish() }

        // Keeps at most one decimal point in the quantity and recomputes the amount on every edit.
        edtQty.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Once the text holds a dot, the key listener is narrowed to digits only, so a
                // second dot cannot be typed. When the dot is deleted, the else branch allows a
                // dot again. A text that starts with a dot is cleared, so ".5" becomes "".
                if (edtQty.text.toString().contains(".")) {
                    if (!edtQty.text.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        if (edtQty.text.toString()[0] == '.') {
                            edtQty.setText("")
                        }
                    }
                    edtQty.keyListener = DigitsKeyListener.getInstance("0123456789")
                } else {
                    edtQty.keyListener =
                        DigitsKeyListener.getInstance("0123456789.")
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                if (edtQty.text.toString().trim().length > 0) {
                    // For example, quantity "2.5" with itemRate 40.0 gives totalAmount 100.0,
                    // shown with two decimals as "100.00" after the prefix.
                    totalAmount = edtQty.text.toString().toDouble() * itemRate
                    edtAmount.setText("\u20B9 " + String.format("%.2f", totalAmount))
                } else {
                    // An empty or blank quantity counts as zero, so the amount field shows 0.00.
                    totalAmount = 0 * itemRate
                    edtAmount.setText("\u20B9 " + String.format("%.2f", totalAmount))
                }
            }
        })

        // The checks run in order and the first one that fails shows a toast and returns without
        // setting a result. They are: stock must be above zero, the quantity must not be blank,
        // and stock must be at least the quantity. Both stock checks are skipped when productName
        // is the safeguard plan (trimmed, any case) and also when productName is null or blank.
        btnAddProduct.setOnClickListener {
            if (!productName.isNullOrBlank()) {
                if (!productName!!.trim().equals("Instrument safeguard Plan", true)) {
                    if (stock <= 0) {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.msg_stock_not_available_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.msg_stock_not_available)
                            )
                        }
                        return@setOnClickListener
                    }
                }
            }
            // Trimming and then comparing with "" ignoring case is just a blank check. A quantity
            // of only spaces is rejected here before it is parsed below.
            if (edtQty.text.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.msg_valid_item_quantity_hindi)
                    )
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.msg_valid_item_quantity))
                }
                return@setOnClickListener
            }

            if (!productName.isNullOrBlank()) {
                if (!productName!!.trim().equals("Instrument safeguard Plan", true)) {
                    // For example, stock 5.0 with quantity "6" is rejected, while quantity "5"
                    // passes because an equal value is allowed.
                    if (stock < edtQty.text.toString().toDouble()) {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.msg_sufficient_stock_not_available_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.msg_sufficient_stock_not_available)
                            )
                        }
                        return@setOnClickListener
                    }
                }
            }

            // Only the two Tola modules return a TolaProductsDetail. Every other module, including
            // "CashSales-get", falls to the else branch and returns an InquiryProduct.
            if (!module.isNullOrBlank() && (module!!.trim()
                    .equals("Tola-create", true) || module!!.trim().equals("Tola-get", true))
            ) {
                // The id, inquiryProductId and tolaDetailId fields are set to 0. The description
                // is trimmed, the quantity is parsed again from the field, and amount takes
                // totalAmount as last set by the watcher or receiveIntent.
                tolaProductsDetail = TolaProductsDetail()
                tolaProductsDetail!!.id = 0
                tolaProductsDetail!!.inquiryProductId = 0
                tolaProductsDetail!!.tolaDetailId = 0
                tolaProductsDetail!!.productId = productId
                tolaProductsDetail!!.productCode = productCode
                tolaProductsDetail!!.productName = productName
                tolaProductsDetail!!.productImage = productImage
                tolaProductsDetail!!.unitId = unitId
                tolaProductsDetail!!.unitName = unitName
                tolaProductsDetail!!.description = edtItemDescription.text.toString().trim()
                tolaProductsDetail!!.amount = totalAmount
                tolaProductsDetail!!.qty = edtQty.text.toString().toDouble()
                tolaProductsDetail!!.rate = itemRate
                tolaProductsDetail!!.stock = stock

                val intent = Intent()
                // The position goes back only in update mode, so the caller knows which line to
                // replace. An insert result carries no position.
                if (!mode.isNullOrBlank() && mode.equals("update", true)) {
                    // The cast selects the putExtra(String, Serializable) overload for the
                    // nullable Int position.
                    intent.putExtra("position", position as Serializable?)
                }
                intent.putExtra("mode", mode)
                intent.putExtra("module", module)
                intent.putExtra("data", tolaProductsDetail)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                // Built the same way as the Tola branch, with id and inquiryId set to 0 and the
                // same field values.
                inquiryProduct = InquiryProduct()
                inquiryProduct!!.id = 0
                inquiryProduct!!.inquiryId = 0
                inquiryProduct!!.productId = productId
                inquiryProduct!!.productCode = productCode
                inquiryProduct!!.productName = productName
                inquiryProduct!!.productImage = productImage
                inquiryProduct!!.unitId = unitId
                inquiryProduct!!.unitName = unitName
                inquiryProduct!!.description = edtItemDescription.text.toString().trim()
                inquiryProduct!!.amount = totalAmount
                inquiryProduct!!.qty = edtQty.text.toString().toDouble()
                inquiryProduct!!.rate = itemRate
                inquiryProduct!!.stock = stock

                val intent = Intent()
                if (!mode.isNullOrBlank() && mode.equals("update", true)) {
                    intent.putExtra("position", position as Serializable?)
                }
                intent.putExtra("mode", mode)
                intent.putExtra("module", module)
                intent.putExtra("data", inquiryProduct)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Binds every view, hides the image title, the image list and the whole parent layout, and
     * writes the Hindi or English labels. It must run before any code touches these lateinit
     * views.
     */
    private fun findViews() {
        //Header
        ivBack = findViewById<View>(R.id.ivBack) as AppCompatImageView
        tvTitle = findViewById<View>(R.id.tvTitle) as AppCompatTextView

        layoutParent = findViewById<View>(R.id.layoutParent) as LinearLayout
        ivImage = findViewById<View>(R.id.ivImage) as ImageView

        tvNameTitle = findViewById<View>(R.id.tvNameTitle) as AppCompatTextView
        edtName = findViewById<View>(R.id.edtName) as AppCompatEditText

        tvItemCodeTitle =
            findViewById<View>(R.id.tvItemCodeTitle) as AppCompatTextView
        edtItemCode = findViewById<View>(R.id.edtItemCode) as AppCompatEditText

        tvItemMRPTitle = findViewById<View>(R.id.tvItemMRPTitle) as AppCompatTextView
        edtItemMRP = findViewById<View>(R.id.edtItemMRP) as AppCompatEditText

        tvQtyTitle = findViewById<View>(R.id.tvQtyTitle) as AppCompatTextView
        edtQty = findViewById<View>(R.id.edtQty) as AppCompatEditText

        tvUnitTitle = findViewById<View>(R.id.tvUnitTitle) as AppCompatTextView
        edtUnit = findViewById<View>(R.id.edtUnit) as AppCompatEditText

        tvAmountTitle = findViewById<View>(R.id.tvAmountTitle) as AppCompatTextView
        edtAmount = findViewById<View>(R.id.edtAmount) as AppCompatEditText

        tvItemDescriptionTitle =
            findViewById<View>(R.id.tvItemDescriptionTitle) as AppCompatTextView
        edtItemDescription = findViewById<View>(R.id.edtItemDescription) as AppCompatEditText

        tvItemImagesTitle =
            findViewById<View>(R.id.tvItemImagesTitle) as AppCompatTextView
        //List
        listData = findViewById<View>(R.id.listData) as RecyclerView

        btnAddProduct = findViewById<View>(R.id.btnAddProduct) as AppCompatButton

        layoutQty = findViewById<View>(R.id.layoutQty) as LinearLayout
        viewQty = findViewById<View>(R.id.viewQty) as View

        layoutStock = findViewById<View>(R.id.layoutStock) as LinearLayout
        tvStockTitle = findViewById<View>(R.id.tvStockTitle) as AppCompatTextView
        edtStock = findViewById<View>(R.id.edtStock) as AppCompatEditText

        layoutUnit = findViewById<View>(R.id.layoutUnit) as LinearLayout
        viewUnit = findViewById<View>(R.id.viewUnit) as View

        layoutAmount = findViewById<View>(R.id.layoutAmount) as LinearLayout

        tvItemImagesTitle.visibility = View.GONE
        listData.visibility = View.GONE

        //LANGUAGE
        if (SessionManager.selectedLanguage!! == GramHaatApplication.getResource()
                .getString(R.string.lbl_hi)
        ) {
            tvTitle.text = getString(R.string.lbl_product_details_hindi)

            tvNameTitle.text = getString(R.string.lbl_item_name_hindi)
            tvItemCodeTitle.text = getString(R.string.lbl_item_code_hindi)
            tvItemMRPTitle.text = getString(R.string.lbl_sales_price_hindi)
            tvQtyTitle.text = getString(R.string.lbl_item_quantity_hindi)

            tvUnitTitle.text = getString(R.string.lbl_unit_hindi)
            tvAmountTitle.text = getString(R.string.lbl_amount_hindi)
            tvItemDescriptionTitle.text = getString(R.string.lbl_item_description_hindi)
            tvItemImagesTitle.text = getString(R.string.lbl_item_images_hindi)

            tvStockTitle.text = getString(R.string.lbl_stock_hindi)
            btnAddProduct.text = getString(R.string.lbl_add_product_hindi)
        } else {
            tvTitle.text = getString(R.string.lbl_product_details)

            tvNameTitle.text = getString(R.string.lbl_item_name)
            tvItemCodeTitle.text = getString(R.string.lbl_item_code)
            tvItemMRPTitle.text = getString(R.string.lbl_sales_price)
            tvQtyTitle.text = getString(R.string.lbl_item_quantity)

            tvUnitTitle.text = getString(R.string.lbl_unit)
            tvAmountTitle.text = getString(R.string.lbl_amount)
            tvItemDescriptionTitle.text = getString(R.string.lbl_item_description)
            tvItemImagesTitle.text = getString(R.string.lbl_item_images)

            tvStockTitle.text = getString(R.string.lbl_stock)
            btnAddProduct.text = getString(R.string.lbl_add_product)
        }

        // The form stays hidden until a fill in receiveIntent has populated it.
        layoutParent.visibility = View.GONE
    }

    /**
     * The branch order decides what loads. Mode insert or productCatalog comes first, then the
     * Tola modules, then CashSales-get, then any other module in update or view mode. After that,
     * one final block sets the button, quantity, stock and amount visibility for the mode.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            // Each extra is read only when its key is present, so the field defaults hold when an
            // extra is absent.
            if (intent.extras!!.containsKey("mode")) {
                mode = intent.getStringExtra("mode")
            }
            if (intent.extras!!.containsKey("module")) {
                module = intent.getStringExtra("module")
            }
            if (intent.extras!!.containsKey("storeId")) {
                storeId = intent.getStringExtra("storeId")
            }
            if (intent.extras!!.containsKey("storeName")) {
                storeName = intent.getStringExtra("storeName")
            }

            // Because mode is checked before module, insert and productCatalog take this branch in
            // every module and never reach the serialized-line branches.
            if (!mode.isNullOrBlank() && (mode!!.equals("insert", true) || mode!!.equals(
                    "productCatalog",
                    true
                ))
            ) {
                // Without an itemId extra nothing is loaded here, and the parent layout stays
                // hidden.
                if (intent.extras!!.containsKey("itemId")) {
                    productId = intent.getStringExtra("itemId")

                    // The details request is made only when connected. Otherwise a toast is shown
                    // and the form is left unfilled.
                    if (utils.isConnectingToInternet(mActivity)) {
                        productDetailAPICall(productId!!, storeId!!)
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_internet_connection_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_internet_connection_english)
                            )
                        }
                    }
                }
            } else if (!module.isNullOrBlank() && (module!!.equals(
                    "Tola-create",
                    true
                ) || module!!.equals("Tola-get", true))
            ) {
                // Within the Tola modules, only update or view with both position and data extras
                // fills the form. Any other mode, or a missing extra, leaves it unfilled.
                if (!mode.isNullOrBlank() && (mode!!.equals("update", true) || mode!!.equals(
                        "view",
                        true
                    ))
                ) {
                    if (intent.extras!!.containsKey("position")) {
                        if (intent.extras!!.containsKey("data")) {
                            // getIntExtra falls back to 0 if the stored value is not an int.
                            position = intent.getIntExtra("position", 0)

                            // On API 33 and above the typed getSerializableExtra is used. Older
                            // versions use the untyped call with a cast.
                            tolaProductsDetail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                intent.getSerializableExtra(
                                    "data",
                                    TolaProductsDetail::class.java
                                )
                            } else {
                                intent.getSerializableExtra("data") as TolaProductsDetail?
                            }

                            // A missing or null data extra skips the whole fill, and the form
                            // stays hidden.
                            if (tolaProductsDetail != null) {
                                //Item Id
                                productId =
                                    if (tolaProductsDetail!!.productId.isNullOrBlank()) "" else tolaProductsDetail!!.productId

                                //Item Name
                                productName =
                                    if (tolaProductsDetail!!.productName.isNullOrBlank()) "" else tolaProductsDetail!!.productName
                                // The name field first gets productName. It is then overwritten
                                // with the Hindi name when Hindi is selected and that name is not
                                // blank. Otherwise it keeps the plain name, or "" when that is
                                // blank.
                                edtName.setText(productName)
                                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                    if (!tolaProductsDetail!!.productNameHi.isNullOrBlank()) {
                                        edtName.setText(tolaProductsDetail!!.productNameHi)
                                    } else {
                                        edtName.setText(if (tolaProductsDetail!!.productName.isNullOrBlank()) "" else tolaProductsDetail!!.productName)
                                    }
                                } else {
                                    edtName.setText(if (tolaProductsDetail!!.productName.isNullOrBlank()) "" else tolaProductsDetail!!.productName)
                                }

                                //Item Code
                                productCode =
                                    if (tolaProductsDetail!!.productCode.isNullOrBlank()) "" else tolaProductsDetail!!.productCode
                                // productCode has already been normalized to "" when blank, so the
                                // field never shows null.
                                edtItemCode.setText(productCode)

                                //Item Description
                                edtItemDescription.setText(if (tolaProductsDetail!!.description.isNullOrBlank()) "" else tolaProductsDetail!!.description)

                                //Item Unit
                                unitId =
                                    if (tolaProductsDetail!!.unitId.isNullOrBlank()) "" else tolaProductsDetail!!.unitId
                                // The unit follows the same rule as the name. unitId and unitName
                                // are normalized for the result, and the Hindi unit name is shown
                                // only when Hindi is selected and it is not blank.
                                unitName =
                                    if (tolaProductsDetail!!.unitName.isNullOrBlank()) "" else tolaProductsDetail!!.unitName
                                edtUnit.setText(unitName)
                                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                    if (!tolaProductsDetail!!.unitNameHi.isNullOrBlank()) {
                                        edtUnit.setText(tolaProductsDetail!!.unitNameHi)
                                    } else {
                                        edtUnit.setText(if (tolaProductsDetail!!.unitName.isNullOrBlank()) "" else tolaProductsDetail!!.unitName)
                                    }
                                } else {
                                    edtUnit.setText(if (tolaProductsDetail!!.unitName.isNullOrBlank()) "" else tolaProductsDetail!!.unitName)
                                }

                                //Qty
                                edtQty.setText(
                                    if (tolaProductsDetail!!.qty == null) "1" else tolaProductsDetail!!.qty.toString()
                                )

                                //Item MRP
                                itemRate = if (tolaProductsDetail!!.rate == null) {
                                    0.0
                                } else {
                                    tolaProductsDetail!!.rate!!
                                }

                                //Total value
                                totalAmount = edtQty.text.toString().toDouble() * itemRate

                                // totalAmount was computed directly because the watcher is not
                                // attached yet. For example, qty 3.0 and rate 12.5 make the field
                                // "3.0" and totalAmount 37.5. The price shows 12.50 and the amount
                                // shows 37.50.
                                edtItemMRP.setText("\u20B9 " + String.format("%.2f", itemRate))
                                edtAmount.setText("\u20B9 " + String.format("%.2f", totalAmount))

                                // A null stock becomes 0.0, which the add button then rejects for
                                // anything but the safeguard plan. Stock is shown with four
                                // decimals, so 2.5 becomes "2.5000".
                                stock = if (tolaProductsDetail!!.stock == null) {
                                    0.0
                                } else {
                                    tolaProductsDetail!!.stock!!
                                }
                                edtStock.setText(String.format("%.4f", stock))

                                if (!productName.isNullOrBlank()) {
                                    if (productName!!.trim().equals(
                                            "Instrument safeguard Plan",
                                            true
                                        )
                                    ) {
                                        // The safeguard plan has no stock row or unit divider. The
                                        // final mode block keeps them hidden for this product
                                        // outside view mode.
                                        layoutStock.visibility = View.GONE
                                        viewUnit.visibility = View.GONE
                                    }
                                }

                                //Image
                                if (!tolaProductsDetail!!.productImage.isNullOrBlank()) {
                                    // Every "~/" in the path is removed, not only a leading one,
                                    // and the rest is appended to SessionManager.url. For example,
                                    // "~/x" becomes SessionManager.url + "x".
                                    productImage = if (tolaProductsDetail!!.productImage!!.contains("~/")) {
                                        SessionManager.url + tolaProductsDetail!!.productImage!!
                                            .replace("~/", "")
                                    } else {
                                        tolaProductsDetail!!.productImage!!
                                            .trim()
                                    }
                                    // Picasso shows the avtar drawable while loading and when
                                    // loading fails.
                                    Picasso.get()
                                        .load(productImage) //Load image from internet
                                        .error(R.drawable.avtar)
                                        .placeholder(R.drawable.avtar)
                                        .into(ivImage)

                                    // Each click replaces the shared static photo list with one
                                    // entry: the trimmed stored path, not the URL-prefixed
                                    // productImage. It then opens ViewPhotoActivity with from set
                                    // to "view".
                                    ivImage.setOnClickListener {
                                        ViewPhotoActivity.selectedPhotosString =
                                            java.util.ArrayList()
                                        ViewPhotoActivity.selectedPhotosString!!.add(tolaProductsDetail!!.productImage!!.trim())

                                        val intent = Intent(mActivity, ViewPhotoActivity::class.java)
                                        intent.putExtra("from", "view")
                                        startActivity(intent)
                                    }
                                } else {
                                    // With no image path, the default avtar drawable is shown and
                                    // no click handler is set here.
                                    ivImage.setImageResource(R.drawable.avtar)
                                }

                                tvItemImagesTitle.visibility = View.GONE
                                listData.visibility = View.GONE

                                // The form becomes visible only after every field has been filled.
                                layoutParent.visibility = View.VISIBLE

                                // Update mode also requests fresh details for productId and
                                // storeId. View mode shows only what came in the intent.
                                if (mode.equals("update", true)) {
                                    if (utils.isConnectingToInternet(mActivity)) {
                                        productDetailAPICall(productId!!, storeId!!)
                                    } else {
                                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                            Toast.showShortToast(
                                                mActivity,
                                                getString(R.string.lbl_no_internet_connection_hindi)
                                            )
                                        } else {
                                            Toast.showShortToast(
                                                mActivity,
                                                getString(R.string.lbl_no_internet_connection_english)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (!module.isNullOrBlank() && module.equals("CashSales-get", true)) {
                // CashSales-get takes the same steps as the Tola branch but reads a
                // CashSalesProduct. When the line is added back, the add button still returns an
                // InquiryProduct for this module.
                if (!mode.isNullOrBlank() && (mode!!.equals("update", true) || mode!!.equals(
                        "view",
                        true
                    ))
                ) {
                    if (intent.extras!!.containsKey("position")) {
                        if (intent.extras!!.containsKey("data")) {
                            position = intent.getIntExtra("position", 0)

                            // The typed lookup is used on API 33 and above, and the cast on older
                            // versions, as in the Tola branch.
                            cashSalesProduct = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                intent.getSerializableExtra(
                                    "data",
                                    CashSalesProduct::class.java
                                )
                            } else {
                                intent.getSerializableExtra("data") as CashSalesProduct?
                            }

                            // The fields are normalized and derived exactly as in the Tola branch.
                            // For example, qty null gives "1", rate 20.0 gives amount 20.00, and a
                            // null stock shows "0.0000".
                            if (cashSalesProduct != null) {
                                //Item Id
                                productId =
                                    if (cashSalesProduct!!.productId.isNullOrBlank()) "" else cashSalesProduct!!.productId

                                //Item Name
                                productName =
                                    if (cashSalesProduct!!.productName.isNullOrBlank()) "" else cashSalesProduct!!.productName
                                edtName.setText(productName)
                                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                    if (!cashSalesProduct!!.productNameHi.isNullOrBlank()) {
                                        edtName.setText(cashSalesProduct!!.productNameHi)
                                    } else {
                                        edtName.setText(if (cashSalesProduct!!.productName.isNullOrBlank()) "" else cashSalesProduct!!.productName)
                                    }
                                } else {
                                    edtName.setText(if (cashSalesProduct!!.productName.isNullOrBlank()) "" else cashSalesProduct!!.productName)
                                }

                                //Item Code
                                productCode =
                                    if (cashSalesProduct!!.productCode.isNullOrBlank()) "" else cashSalesProduct!!.productCode
                                edtItemCode.setText(productCode)

                                //Item Description
                                edtItemDescription.setText(if (cashSalesProduct!!.description.isNullOrBlank()) "" else cashSalesProduct!!.description)

                                //Item Unit
                                unitId =
                                    if (cashSalesProduct!!.unitId.isNullOrBlank()) "" else cashSalesProduct!!.unitId
                                unitName =
                                    if (cashSalesProduct!!.unitName.isNullOrBlank()) "" else cashSalesProduct!!.unitName
                                edtUnit.setText(unitName)
                                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                    if (!cashSalesProduct!!.unitNameHi.isNullOrBlank()) {
                                        edtUnit.setText(cashSalesProduct!!.unitNameHi)
                                    } else {
                                        edtUnit.setText(if (cashSalesProduct!!.unitName.isNullOrBlank()) "" else cashSalesProduct!!.unitName)
                                    }
                                } else {
                                    edtUnit.setText(if (cashSalesProduct!!.unitName.isNullOrBlank()) "" else cashSalesProduct!!.unitName)
                                }

                                //Qty
                                edtQty.setText(
                                    if (cashSalesProduct!!.qty == null) "1" else cashSalesProduct!!.qty.toString()
                                )

                                //Item MRP
                                itemRate = if (cashSalesProduct!!.rate == null) {
                                    0.0
                                } else {
                                    cashSalesProduct!!.rate!!
                                }

                                //Total value
                                totalAmount = edtQty.text.toString().toDouble() * itemRate

                                edtItemMRP.setText("\u20B9 " + String.format("%.2f", itemRate))
                                edtAmount.setText("\u20B9 " + String.format("%.2f", totalAmount))

                                stock = if (cashSalesProduct!!.stock == null) {
                                    0.0
                                } else {
                                    cashSalesProduct!!.stock!!
                                }
                                edtStock.setText(String.format("%.4f", stock))

                                if (!productName.isNullOrBlank()) {
                                    if (productName!!.trim().equals(
                                            "Instrument safeguard Plan",
                                            true
                                        )
                                    ) {
                                        layoutStock.visibility = View.GONE
                                        viewUnit.visibility = View.GONE
                                    }
                                }

                                //Image
                                if (!cashSalesProduct!!.productImage.isNullOrBlank()) {
                                    // The same "~/" handling as the Tola branch applies. Paths
                                    // without it are used as given after trimming.
                                    productImage = if (cashSalesProduct!!.productImage!!.contains("~/")) {
                                        SessionManager.url + cashSalesProduct!!.productImage!!
                                            .replace("~/", "")
                                    } else {
                                        cashSalesProduct!!.productImage!!
                                            .trim()
                                    }
                                    Picasso.get()
                                        .load(productImage) //Load image from internet
                                        .error(R.drawable.avtar)
                                        .placeholder(R.drawable.avtar)
                                        .into(ivImage)

                                    ivImage.setOnClickListener {
                                        ViewPhotoActivity.selectedPhotosString =
                                            java.util.ArrayList()
                                        ViewPhotoActivity.selectedPhotosString!!.add(cashSalesProduct!!.productImage!!.trim())

                                        val intent = Intent(mActivity, ViewPhotoActivity::class.java)
                                        intent.putExtra("from", "view")
                                        startActivity(intent)
                                    }
                                } else {
                                    ivImage.setImageResource(R.drawable.avtar)
                                }

                                tvItemImagesTitle.visibility = View.GONE
                                listData.visibility = View.GONE

                                layoutParent.visibility = View.VISIBLE

                                // Update mode refreshes from the details request. View mode keeps
                                // only the passed line.
                                if (mode.equals("update", true)) {
                                    if (utils.isConnectingToInternet(mActivity)) {
                                        productDetailAPICall(productId!!, storeId!!)
                                    } else {
                                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                            Toast.showShortToast(
                                                mActivity,
                                                getString(R.string.lbl_no_internet_connection_hindi)
                                            )
                                        } else {
                                            Toast.showShortToast(
                                                mActivity,
                                                getString(R.string.lbl_no_internet_connection_english)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (!mode.isNullOrBlank() && (mode!!.equals("update", true) || mode!!.equals(
                    "view",
                    true
                ))
            ) {
                // This branch covers every other module in update or view mode and reads an
                // InquiryProduct. Insert and productCatalog never reach it because they are taken
                // by the first branch.
                if (intent.extras!!.containsKey("position")) {
                    if (intent.extras!!.containsKey("data")) {
                        position = intent.getIntExtra("position", 0)

                        // The typed lookup is used on API 33 and above, with the cast fallback
                        // below it.
                        inquiryProduct = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getSerializableExtra("data", InquiryProduct::class.java)
                        } else {
                            intent.getSerializableExtra("data") as InquiryProduct?
                        }

                        // The fields are normalized and derived in the same order as the two
                        // branches above: identity, name, code, description, unit, quantity, rate,
                        // amount, stock and image.
                        if (inquiryProduct != null) {
                            //Item Id
                            productId =
                                if (inquiryProduct!!.productId.isNullOrBlank()) "" else inquiryProduct!!.productId

                            //Item Name
                            productName =
                                if (inquiryProduct!!.productName.isNullOrBlank()) "" else inquiryProduct!!.productName
                            edtName.setText(productName)
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                if (!inquiryProduct!!.productNameHi.isNullOrBlank()) {
                                    edtName.setText(inquiryProduct!!.productNameHi)
                                } else {
                                    edtName.setText(if (inquiryProduct!!.productName.isNullOrBlank()) "" else inquiryProduct!!.productName)
                                }
                            } else {
                                edtName.setText(if (inquiryProduct!!.productName.isNullOrBlank()) "" else inquiryProduct!!.productName)
                            }

                            //Item Code
                            productCode =
                                if (inquiryProduct!!.productCode.isNullOrBlank()) "" else inquiryProduct!!.productCode
                            edtItemCode.setText(productCode)

                            //Item Description
                            edtItemDescription.setText(if (inquiryProduct!!.description.isNullOrBlank()) "" else inquiryProduct!!.description)

                            //Item Unit
                            unitId =
                                if (inquiryProduct!!.unitId.isNullOrBlank()) "" else inquiryProduct!!.unitId
                            unitName =
                                if (inquiryProduct!!.unitName.isNullOrBlank()) "" else inquiryProduct!!.unitName
                            edtUnit.setText(unitName)
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                if (!inquiryProduct!!.unitNameHi.isNullOrBlank()) {
                                    edtUnit.setText(inquiryProduct!!.unitNameHi)
                                } else {
                                    edtUnit.setText(if (inquiryProduct!!.unitName.isNullOrBlank()) "" else inquiryProduct!!.unitName)
                                }
                            } else {
                                edtUnit.setText(if (inquiryProduct!!.unitName.isNullOrBlank()) "" else inquiryProduct!!.unitName)
                            }

                            //Qty
                            edtQty.setText(
                                if (inquiryProduct!!.qty == null) "1" else inquiryProduct!!.qty.toString()
                            )

                            //Item MRP
                            itemRate = if (inquiryProduct!!.rate == null) {
                                0.0
                            } else {
                                inquiryProduct!!.rate!!
                            }

                            //Total value
                            totalAmount = edtQty.text.toString().toDouble() * itemRate

                            edtItemMRP.setText("\u20B9 " + String.format("%.2f", itemRate))
                            edtAmount.setText("\u20B9 " + String.format("%.2f", totalAmount))

                            stock = if (inquiryProduct!!.stock == null) {
                                0.0
                            } else {
                                inquiryProduct!!.stock!!
                            }
                            edtStock.setText(String.format("%.4f", stock))

                            if (!productName.isNullOrBlank()) {
                                if (productName!!.trim().equals(
                                        "Instrument safeguard Plan",
                                        true
                                    )
                                ) {
                                    layoutStock.visibility = View.GONE
                                    viewUnit.visibility = View.GONE
                                }
                            }

                            //Image
                            if (!inquiryProduct!!.productImage.isNullOrBlank()) {
                                // The same "~/" handling as the other branches: every occurrence
                                // is removed and the rest is appended to SessionManager.url.
                                productImage = if (inquiryProduct!!.productImage!!.contains("~/")) {
                                    SessionManager.url + inquiryProduct!!.productImage!!
                                        .replace("~/", "")
                                } else {
                                    inquiryProduct!!.productImage!!
                                        .trim()
                                }
                                Picasso.get()
                                    .load(productImage) //Load image from internet
                                    .error(R.drawable.avtar)
                                    .placeholder(R.drawable.avtar)
                                    .into(ivImage)

                                // The click hands the raw trimmed path to ViewPhotoActivity,
                                // replacing its static list on every click.
                                ivImage.setOnClickListener {
                                    ViewPhotoActivity.selectedPhotosString = java.util.ArrayList()
                                    ViewPhotoActivity.selectedPhotosString!!.add(inquiryProduct!!.productImage!!.trim())

                                    val intent = Intent(mActivity, ViewPhotoActivity::class.java)
                                    intent.putExtra("from", "view")
                                    startActivity(intent)
                                }
                            } else {
                                ivImage.setImageResource(R.drawable.avtar)
                            }

                            tvItemImagesTitle.visibility = View.GONE
                            listData.visibility = View.GONE

                            layoutParent.visibility = View.VISIBLE

                            // Only update mode triggers the refresh request, and only when a
                            // connection is available.
                            if (mode.equals("update", true)) {
                                if (utils.isConnectingToInternet(mActivity)) {
                                    productDetailAPICall(productId!!, storeId!!)
                                } else {
                                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                        Toast.showShortToast(
                                            mActivity,
                                            getString(R.string.lbl_no_internet_connection_hindi)
                                        )
                                    } else {
                                        Toast.showShortToast(
                                            mActivity,
                                            getString(R.string.lbl_no_internet_connection_english)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // This runs after the per-module fill and decides the final visibility. view hides the
            // button, stock and unit divider, and locks the quantity. productCatalog hides the
            // button, quantity and amount. Every other mode shows the stock row and unit divider
            // again, except for the safeguard plan, whose fill had hidden them.
            if (!mode.isNullOrBlank() && mode.equals("view", true)) {
                btnAddProduct.visibility = View.GONE

                // Disabling the field stops the user from editing the quantity, so the watcher
                // cannot change totalAmount in view mode.
                edtQty.isEnabled = false

                tvItemImagesTitle.visibility = View.GONE
                listData.visibility = View.GONE

                layoutStock.visibility = View.GONE
                viewUnit.visibility = View.GONE
            } else if (!mode.isNullOrBlank() && mode.equals("productCatalog", true)) {
                btnAddProduct.visibility = View.GONE

                edtQty.isEnabled = false

                layoutQty.visibility = View.GONE
                viewQty.visibility = View.GONE

                layoutAmount.visibility = View.GONE
            } else {
                btnAddProduct.visibility = View.VISIBLE
                edtQty.isEnabled = true

                // A null or blank productName counts as not the safeguard plan, so the stock row
                // and unit divider are shown for it.
                if (productName.isNullOrBlank() || !productName!!.trim().equals("Instrument safeguard Plan", true)) {
                    layoutStock.visibility = View.VISIBLE
                    viewUnit.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Shows a CustomLoaderDialog and then queues the productDetail request asynchronously with the
     * product id, store id and bearer header. The dialog and this activity go to
     * ProductDetailCallback, which receives the response, so any use of the result happens there
     * and not in this method.
     */
    private fun productDetailAPICall(productId: String, storeId: String) {
        val dialog: CustomLoaderDialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        // The token is sent under the HTTP bearer scheme as "Bearer " followed by the stored
        // session token.
        val bearerToken = "Bearer " + SessionManager.token
        RetrofitClient.apiEndPoint
            .productDetail(productId, storeId, bearerToken)
            .enqueue(ProductDetailCallback(dialog, this))
    }

    //Image list adapter
    class ImageListAdapter(
        private var context: Context,
        var productDataList: ArrayList<String>?
    ) : RecyclerView.Adapter<ImageListAdapter.MyViewHolder>() {
        /**
         * This field holds the same list reference as productDataList. The binding code below
         * reads only productDataList.
         */
        private var imageList: ArrayList<String>? = productDataList

        /**
         * Inflates one list_item_item_list row. Passing false leaves attaching the row to the
         * RecyclerView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_item_list, parent, false)
            return MyViewHolder(view)
        }

        /**
         * A null list gives zero rows, so onBindViewHolder's productDataList!! is reached only
         * when the list is not null.
         */
        override fun getItemCount(): Int { //return the number of the items in the list
            return if (productDataList != null) productDataList!!.size else 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // A blank entry falls to the else branch, which shows the default drawable and sets no
            // click handler.
            val data = productDataList!![position]
            if (data.isNotBlank()) {
                Picasso.get()
                    .load(data) //Load image from internet
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(holder.ivItemImage)

                // A click rebuilds the shared static photo list from every non-blank entry. It
                // removes each "~/" without adding SessionManager.url, then trims. For example,
                // ["~/a.jpg", " ", "b.jpg"] gives ["a.jpg", "b.jpg"]. The clicked adapter position
                // is passed as "position".
                holder.ivItemImage.setOnClickListener {
                    if (productDataList!!.isNotEmpty()) {
                        ViewPhotoActivity.selectedPhotosString = java.util.ArrayList()
                        for (i in productDataList!!.indices) {
                            if (productDataList!![i].trim().isNotEmpty()) {
                                ViewPhotoActivity.selectedPhotosString!!.add(
                                    (if (productDataList!![i].contains("~/")) {
                                        productDataList!![i]
                                            .replace("~/", "")
                                    } else {
                                        productDataList!![i]
                                            .trim()
                                    }).trim { it <= ' ' })
                            }
                        }

                        val intent: Intent = Intent(context, ViewPhotoActivity::class.java)
                        intent.putExtra("from", "view")
                        intent.putExtra("position", position)
                        context.startActivity(intent)
                    }
                }
            } else {
                holder.ivItemImage.setImageResource(R.drawable.avtar)
            }

            // The name label is hidden on every row, so each row shows only its image.
            holder.tvItemName.visibility = View.GONE
        }

        /**
         * Holds the two row views looked up from list_item_item_list. onBindViewHolder reads them
         * for each position.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvItemName: TextView = view.findViewById(R.id.tvItemName)
            var ivItemImage: ImageView = view.findViewById(R.id.ivItemImage)
        }
    }
}
