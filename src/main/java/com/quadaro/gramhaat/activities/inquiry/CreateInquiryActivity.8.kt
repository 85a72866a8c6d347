package com.quadaro.gramhaat.activities.inquiry

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.inquiry.InquiryData
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import java.io.File
import kotlin.coroutines.CoroutineContext

class CreateInquiryActivity : AppCompatActivity(), CoroutineScope {
    private val mainScope = MainScope()
    private var mActivity: CreateInquiryActivity? = null
    private var utils: Utils? = null
    private var edtName: AppCompatEditText? = null
    private var edtMobileNo: AppCompatEditText? = null
    private var edtEmailId: AppCompatEditText? = null
    private var edtAddress: AppCompatEditText? = null
    private var edtRemarks: AppCompatEditText? = null
    private var isEMISales: Boolean? = true
    private var selectedPinCode: String = ""
    private var selectedCityId = 0
    private var selectedDistrictId = 0
    private var selectedStateId = 0
    private var selectedStoreId: String = ""


    // Upload Document
    private var uploadedDocumentData: DocumentData? = null

    // for co-routine class
    private val coroutineScope = object : CoroutineScope {
        // This scope has no Job, so nothing cancels coroutines launched on it when the activity
        // ends.
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.IO
    }

    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    private fun pinCodeListAPICall() {
        // mActivity must be set before any API call, or this throws.
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val filterConditions = FilterConditions()
        // The only filter rule keeps pin codes whose InActive field equals "false", sent as a
        // string.
        filterConditions.condition = "and"

        val inActiveRule = Rule()
        inActiveRule.field = "InActive"
        inActiveRule.operator = "eq"
        inActiveRule.value = "false"

        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(inActiveRule)

        querySpecsPojo.filterConditions = filterConditions

        // The request object is turned into a JsonObject by writing and re-reading it with Gson,
        // which is the form the API calls take.
        val reqJson: JsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        // The session token is sent as a Bearer authorization value.
        val call = apiService.pinCodeList(reqJson,"Bearer " + SessionManager.token)

        call.enqueue(PinCodeListCallback(customLoaderDialog, this))
    }

    private fun districtListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        // An empty QuerySpecsPojo carries no filter rules, unlike the pin code request.
        val reqJson: JsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        val call = apiService.districtList(reqJson,"Bearer " + SessionManager.token)

        call.enqueue(DistrictListCallback(customLoaderDialog, this))
    }

    private fun cityListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val reqJson: JsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        val call = apiService.cityList(reqJson,"Bearer " + SessionManager.token)

        call.enqueue(CityListCallback(customLoaderDialog, this))
    }

    private fun stateListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val reqJson: JsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        val call = apiService.stateList(reqJson,"Bearer " + SessionManager.token)

        call.enqueue(StateListCallback(customLoaderDialog, this))
    }

    private fun storeListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val reqJson: JsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        val call = apiService.storeList(reqJson,"Bearer " + SessionManager.token)

        call.enqueue(StoreListCallback(customLoaderDialog, this))
    }

    private fun uploadDocumentAPICall(imageFile: File, bitmap: Bitmap) {
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val partList = ArrayList<MultipartBody.Part>()
        partList.add(utils!!.prepareFilePart(imageFile))

        val call = apiService.uploadDocument(partList, "Bearer " + SessionManager.token)

        call.enqueue(UploadDocumentCallback(customLoaderDialog, this, bitmap))
    }

    private fun createInquiryAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val inquiryData = InquiryData()
        // id 0 and an empty number and date are sent for a new inquiry.
        inquiryData.id = 0
        inquiryData.inqNo = ""
        inquiryData.inqDate = ""
        inquiryData.customerId = 0
        inquiryData.name = edtName!!.text.toString().trim()
        inquiryData.mobileNo = edtMobileNo!!.text.toString().trim()
        inquiryData.emailId = edtEmailId!!.text.toString().trim()
        inquiryData.address = edtAddress!!.text.toString().trim()
        inquiryData.pincode = selectedPinCode
        inquiryData.cityId = selectedCityId
        inquiryData.districtId = selectedDistrictId
        inquiryData.stateId = selectedStateId
        inquiryData.storeId = selectedStoreId
        inquiryData.status = "00"
        inquiryData.statusName = ""
        inquiryData.totalAmount = getTotalAmount()
        inquiryData.remark = edtRemarks!!.text.toString().trim()
        // Throws if isEMISales has been set to null. Its default of true gives an EMI Sales
        // inquiry.
        if(isEMISales!!) {
            inquiryData.inqType = "ES"
            inquiryData.inqTypeName = "EMI Sales"
        }
        else {
            inquiryData.inqType = "CS"
            inquiryData.inqTypeName = "Cash Sales"
        }

        // newImageUpload is true whenever a document is stored, even if its name and path are
        // blank.
        if(uploadedDocumentData != null) {
            inquiryData.newImageUpload = true

            // A null or blank name is sent as an empty string, never as null.
            inquiryData.imageUploadName = if(uploadedDocumentData!!.documentName == null ||
                uploadedDocumentData!!.documentName!!.isBlank()) ""
            else uploadedDocumentData!!.documentName!!

            inquiryData.imageUploadPath = if(uploadedDocumentData!!.documentURL == null ||
                uploadedDocumentData!!.documentURL!!.isBlank()) ""
            else uploadedDocumentData!!.documentURL!!
        }
        else {
            inquiryData.newImageUpload = false
            inquiryData.imageUploadName = ""
            inquiryData.imageUploadPath = ""
        }

        // When the list is non-empty, the shared companion list itself is assigned. When it is
        // empty, a new empty list is sent, so the field is never null.
        if (inquiryProductList.size > 0) inquiryData.inquiryProducts = inquiryProductList
        else inquiryData.inquiryProducts = ArrayList()

        val reqJson: JsonObject = Gson().fromJson(Gson().toJson(inquiryData), JsonObject::class.java)

        val call = apiService.createInquiry(reqJson,"Bearer " + SessionManager.token)

        call.enqueue(CreateInquiryCallback(customLoaderDialog, this))
    }

    private fun getTotalAmount() : Double {
        // An empty product list gives a total of 0.0.
        var totalAmount = 0.0
        if(inquiryProductList.size > 0) {
            for(i in inquiryProductList.indices) {
                if(inquiryProductList[i].rate != null) {
                    // Products without a rate are skipped, but a product with a rate and a null
                    // qty throws. For example, rate 250.0 and qty 3 add 750.0.
                    totalAmount += (inquiryProductList[i].rate!! * inquiryProductList[i].qty!!.toDouble())
                }
            }
        }
        return totalAmount
    }

    private fun optimizeImageBeforeUpload(imageUri: Uri) {
        // Optimisation runs on the IO dispatcher. The upload and toasts are then posted back to
        // the UI thread.
        coroutineScope.launch {
            val localUri = ImageOptimizer.optimize(
                this@CreateInquiryActivity,
                imageUri,
                Bitmap.CompressFormat.JPEG,
                1280f,
                1280f,
                true,
                100,
                90,
                101,
                101
            )
            // A null result from the optimizer ends the flow with no upload and no message.
            localUri?.let {
                // for optimized image
                val imageFile = File(it.path!!)

                // for resized bitmap
                mActivity!!.runOnUiThread(
                    java.lang.Runnable {
                        if(utils!!.isConnectingToInternet(mActivity!!)) {
                            // Throws if the optimized file cannot be decoded, because decodeFile
                            // then returns null.
                            val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
                            // The full optimized file is uploaded, and the resized bitmap is
                            // passed on to the callback.
                            uploadDocumentAPICall(imageFile, utils!!.getResizedBitmap(bitmap!!, 380))
                        } else {
                            // Hindi text is shown only when the stored language equals the lbl_hi
                            // string. Any other value falls back to English.
                            if(SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                            else Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                        }
                    }
                )
            }
        }
    }

    companion object {
        /**
         * Shared by every instance of this activity and kept after it closes. Whatever is in it
         * when createInquiryAPICall runs is sent as the inquiry's products and summed into
         * totalAmount.
         */
        var inquiryProductList = ArrayList<InquiryProduct>()
    }
}
