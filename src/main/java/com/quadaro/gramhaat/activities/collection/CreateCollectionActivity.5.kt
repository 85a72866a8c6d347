package com.quadaro.gramhaat.activities.collection

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.pojo.collection.CollectionCustomerData
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.quadaro.gramhaat.pojo.collection.PaymentModeData
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.rest.ApiInterface
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import okhttp3.MultipartBody

class CreateCollectionActivity : AppCompatActivity(), CoroutineScope {

    var job: Job? = null
    /**
     * job must be assigned before anything reads coroutineContext, or job!! throws. cancel() in
     * onDestroy reads it too, so that includes teardown.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job!!

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the job, which stops every coroutine launched in this scope when the activity is
        // destroyed.
        cancel()
    }

    internal lateinit var mActivity: CreateCollectionActivity
    private var imageFilePath: String = ""
    private var captureFileUri: Uri? = null
    private lateinit var mImageCompressionUtil: ImageCompressionUtil
    internal lateinit var utils: Utils

    private lateinit var startGalleryResult: ActivityResultLauncher<Intent>
    private lateinit var startCameraResult: ActivityResultLauncher<Intent>

    internal lateinit var edtCustomer: AppCompatAutoCompleteTextView
    internal lateinit var layoutCustomerDetail: LinearLayout
    internal lateinit var tvCustomerName: AppCompatTextView
    internal lateinit var tvCustomerMobile: AppCompatTextView
    internal lateinit var tvTolaDetail: AppCompatTextView
    internal lateinit var tvTolaAddress: AppCompatTextView
    internal lateinit var edtPaymentMode: AppCompatAutoCompleteTextView
    internal lateinit var edtStore: AppCompatAutoCompleteTextView

    internal var selectedCustomer: CollectionData? = null
    internal var selectedPaymentModeId: Int = 0
    internal var selectedPaymentModeName: String = ""
    internal var selectedStoreId: String = ""
    internal var selectedStoreName: String = ""

    private fun selectPhoto() {
        val items = arrayOf<CharSequence>("Take Photo", "Choose From Library", "Cancel")
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle("Add Photo!")
        // Choices are matched by their label text, so any change to a string in items must also be
        // made in these comparisons.
        builder.setItems(items) { dialog, item ->
            if (items[item] == "Take Photo") {
                mImageCompressionUtil = ImageCompressionUtil(mActivity)
                // The generated path is kept in imageFilePath because the camera result needs to
                // find the file the camera writes into.
                mImageCompressionUtil.filePath = mImageCompressionUtil.getFilename(mActivity)
                imageFilePath = mImageCompressionUtil.filePath
                val file = File(imageFilePath)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The authority is the package name plus app_provider_name. It must equal the
                // FileProvider authority declared in the manifest, or getUriForFile throws.
                val photoUri = FileProvider.getUriForFile(
                    applicationContext,
                    applicationContext.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name),
                    file
                )
                captureFileUri = photoUri
                // With EXTRA_OUTPUT the camera writes the full image to photoUri instead of
                // returning only a thumbnail in the result.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startCameraResult.launch(intent)
            } else if (items[item] == "Choose From Library") {
                val intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                intent.type = "image/*"
                startGalleryResult.launch(
                    Intent.createChooser(
                        intent,
                        "Select File"
                    )
                )
            } else if (items[item] == "Cancel") {
                dialog.dismiss()
            }
        }

        builder.show()
    }

    private fun collectionDocumentTypeListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        // The loader is handed to the callback along with this activity.
        loader.show(false)

        val apiInterface: ApiInterface = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        val rule = Rule()
        filterConditions.condition = "and"
        rule.field = "InActive"
        rule.operator = "eq"
        // The value is sent as the string "false", not a JSON boolean. Only active receipt types
        // are requested.
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        // Round-tripping through Gson turns the POJO into a JsonObject request body. Gson drops
        // null fields by default, so unset parts of the query are left out.
        val jsonObject: JsonObject = Gson().fromJson(
            Gson().toJson(querySpecsPojo),
            JsonObject::class.java)

        apiInterface.paymentReceiptTypeList(jsonObject, "Bearer ${SessionManager.token}")
            .enqueue(CollectionDocumentTypeListCallback(loader, this))
    }

    private fun setCollectionCustomerData(customerData: CollectionCustomerData) {
        // The customer input is cleared and the detail layout shown before the detail lookup. The
        // else branch hides the layout again.
        edtCustomer.setText("")
        layoutCustomerDetail.visibility = View.VISIBLE
        // Details are fetched only when the customer has an id and a non-blank name.
        if (customerData.id != null && customerData.customerName != null
            && !customerData.customerName.isNullOrBlank()
            && !customerData.customerName!!.trim().equals("", true)) {

            if (utils.isConnectingToInternet(mActivity)) {
                collectionCustomerDetailAPICall(customerData.id!!)
            } else {
                // When offline, the toast is in Hindi if the selected language equals lbl_hi,
                // otherwise in English. The detail layout stays visible.
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi))
                else
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english))
            }
        } else {
            // Without a usable customer, the selection is dropped and every detail field is
            // emptied and hidden.
            layoutCustomerDetail.visibility = View.GONE
            selectedCustomer = null
            tvCustomerName.text = ""

            tvCustomerMobile.text = ""
            tvCustomerMobile.visibility = View.GONE

            tvTolaDetail.text = ""
            tvTolaDetail.visibility = View.GONE

            tvTolaAddress.text = ""
            tvTolaAddress.visibility = View.GONE
        }
    }

    private fun setPaymentModeData(paymentModeData: PaymentModeData) {
        // An id of 0 means no payment mode is selected. If the id is present but the name is
        // blank, the id is kept and the name is empty.
        if (paymentModeData.id != null) {
            selectedPaymentModeId = paymentModeData.id!!
            if (paymentModeData.name != null && !paymentModeData.name.isNullOrBlank()
                && !paymentModeData.name!!.trim().equals("", true)) {

                selectedPaymentModeName = paymentModeData.name!!.trim()
                edtPaymentMode.setText(selectedPaymentModeName)
            } else {
                selectedPaymentModeName = ""
                edtPaymentMode.setText(selectedPaymentModeName)
            }
        } else {
            selectedPaymentModeId = 0
            selectedPaymentModeName = ""
            edtPaymentMode.setText(selectedPaymentModeName)
        }
        edtPaymentMode.clearFocus()
    }

    private fun setStoreData(storeData: StoreData) {
        // An empty selectedStoreId means no store is selected. selectedStoreName always holds the
        // trimmed name, never nameHi.
        if (storeData.id != null) {
            selectedStoreId = storeData.id!!
            if (storeData.name != null && !storeData.name.isNullOrBlank()
                && !storeData.name!!.trim().equals("", true)) {

                selectedStoreName = storeData.name!!.trim()
                edtStore.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtStore.setText(selectedStoreName)
            }
            // The text set above is overwritten here. In Hindi, a non-blank nameHi is shown,
            // falling back to name. For example, nameHi blank and name " Main " shows "Main".
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                if (storeData.nameHi != null && !storeData.nameHi.isNullOrBlank()
                    && !storeData.nameHi!!.trim().equals("", true)) {

                    edtStore.setText(storeData.nameHi!!.trim())
                } else if (storeData.name != null && !storeData.name.isNullOrBlank()
                    && !storeData.name!!.trim().equals("", true)) {

                    edtStore.setText(storeData.name!!.trim())
                } else
                    edtStore.setText("")
            } else {
                if (storeData.name != null && !storeData.name.isNullOrBlank()
                    && !storeData.name!!.trim().equals("", true)) {

                    edtStore.setText(storeData.name!!.trim())
                } else
                    edtStore.setText("")
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore.setText(selectedStoreName)
        }
    }

    private fun customerListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val apiInterface: ApiInterface = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        val rule = Rule()
        val sortConditions = OrderBySpec()

        sortConditions.field = "createdDate"
        sortConditions.direction = "desc"

        filterConditions.condition = "and"
        // Only customers whose IsForeClose is false are requested.
        rule.field = "IsForeClose"
        rule.operator = "eq"
        rule.value = "false"

        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)

        querySpecsPojo.filterConditions = filterConditions

        val jsonObject: JsonObject = Gson().fromJson(
            Gson().toJson(querySpecsPojo),
            JsonObject::class.java)

        apiInterface.collectionCustomerList(true, jsonObject, "Bearer ${SessionManager.token}")
            .enqueue(CustomerListCallback(loader, this))
    }

    private fun paymentModeListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val apiInterface: ApiInterface = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        val rule = Rule()
        filterConditions.condition = "and"
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val jsonObject: JsonObject = Gson().fromJson(
            Gson().toJson(querySpecsPojo),
            JsonObject::class.java)

        apiInterface.paymentModeList(jsonObject, "Bearer ${SessionManager.token}")
            .enqueue(PaymentModeListCallback(loader, this))
    }

    private fun storeListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val apiInterface: ApiInterface = RetrofitClient.getApiEndPoint()

        // No filter is set, so the body carries only the QuerySpecsPojo defaults.
        val querySpecsPojo = QuerySpecsPojo()
        val jsonObject: JsonObject = Gson().fromJson(
            Gson().toJson(querySpecsPojo),
            JsonObject::class.java)

        apiInterface.storeList(jsonObject, "Bearer ${SessionManager.token}")
            .enqueue(StoreListCallback(loader, this))
    }

    private fun uploadDocumentAPICall(file: File) {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val apiInterface: ApiInterface = RetrofitClient.getApiEndPoint()
        val fileToUpload: ArrayList<MultipartBody.Part> = ArrayList()
        // The upload API takes a list of parts. This call always sends exactly one file.
        fileToUpload.add(utils.prepareFilePart(file))

        apiInterface.uploadDocument(fileToUpload, "Bearer ${SessionManager.token}")
            .enqueue(UploadDocumentCallback(loader, this))
    }

}
