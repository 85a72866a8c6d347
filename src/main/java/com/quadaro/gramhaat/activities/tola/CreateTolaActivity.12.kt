package com.quadaro.gramhaat.activities.tola

import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.tola.DtTolaDetail
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import kotlinx.coroutines.CoroutineScope
import okhttp3.MultipartBody
import java.io.File
import java.util.Calendar

class CreateTolaActivity : AppCompatActivity(), CoroutineScope {

    private var mActivity: CreateTolaActivity? = null
    private var uploadedDocumentData: DocumentData? = null
    private var utils: Utils? = null
    private var mode: String? = "insert"

    private var edtName: AppCompatEditText? = null
    private var edtAddress: AppCompatEditText? = null

    private var selectedPinCode: String? = null
    private var selectedCityId = 0
    private var selectedDistrictId = 0
    private var selectedStateId = 0
    private var selectedStoreId: String? = null
    private var selectedCityName: String? = null
    private var selectedDistrictName: String? = null
    private var selectedStateName: String? = null
    private var selectedStoreName: String? = null

    private var edtRemarks: AppCompatEditText? = null

    private var tvCollectedDay: AppCompatTextView? = null

    private var tolaData: DtTolaDetail? = null

    private var aseUserId = 0
    private var aseUserName: String? = null

    private var createdByUserId = 0
    private var createdByUserName: String? = null
    var collectionDay: Int = 0

    companion object {
        /**
         * Held in the companion object, so this list is shared by every instance and outlives any
         * one activity; whatever it holds when saving is sent as tolaDetails.
         */
        var tolaTransList = arrayListOf<TolaDetailData>()
    }

    private fun pinCodeListAPICall() {
        // The loader cannot be cancelled by the user and is handed to the callback with the
        // request.
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!

        val specs = QuerySpecsPojo()
        val rootRules = FilterConditions()
        rootRules.condition = "and"
        val rule = Rule()
        // Only pin codes whose InActive field equals false are requested.
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        rootRules.rules = arrayListOf()

        rootRules.rules!!.add(rule)
        specs.filterConditions = rootRules
        val gson = Gson().toJson(specs)
        val jsonObject = Gson().fromJson(gson, JsonObject::class.java)

        apiService.pinCodeList(jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(PinCodeListCallback(loader, this))
    }

    private fun districtListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!
        val specs = QuerySpecsPojo()
        // Empty specs carry no filter, ordering or paging options.
        val gson = Gson().toJson(specs)
        val jsonObject = Gson().fromJson(gson, JsonObject::class.java)

        apiService.districtList(jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(DistrictListCallback(loader, this))
    }

    private fun cityListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!
        val specs = QuerySpecsPojo()
        val gson = Gson().toJson(specs)
        val jsonObject = Gson().fromJson(gson, JsonObject::class.java)

        apiService.cityList(jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(CityListCallback(loader, this))
    }

    private fun stateListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!
        val specs = QuerySpecsPojo()
        val gson = Gson().toJson(specs)
        val jsonObject = Gson().fromJson(gson, JsonObject::class.java)

        apiService.stateList(jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(StateListCallback(loader, this))
    }

    private fun storeListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!
        val specs = QuerySpecsPojo()
        val gson = Gson().toJson(specs)
        val jsonObject = Gson().fromJson(gson, JsonObject::class.java)

        apiService.storeList(jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(StoreListCallback(loader, this))
    }

    private fun uploadDocumentAPICall(mFile: File, bitmap: Bitmap) {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!
        val files = arrayListOf<MultipartBody.Part>()
        // Only the one file is sent; the bitmap goes to the callback instead.
        files.add(utils!!.prepareFilePart(mFile))

        apiService.uploadDocument(files, "Bearer ${SessionManager.getToken()}")
            .enqueue(UploadDocumentCallback(loader, this, bitmap))
    }

    private fun userListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!

        val specs = QuerySpecsPojo()
        val rootRules = FilterConditions()
        rootRules.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        rootRules.rules = arrayListOf()

        rootRules.rules!!.add(rule)
        specs.filterConditions = rootRules
        val gson = Gson().toJson(specs)
        val jsonObject = Gson().fromJson(gson, JsonObject::class.java)

        // The first argument is the inverse of the admin flag.
        apiService.userList(!SessionManager.isAdmin(), jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(UserListCallback(loader, this))
    }

    private fun processingFeesConfigurationAPICall() {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!

        val specs = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "EffectiveDate"
        orderBySpec.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.isPaginationRequired = true
        paginationSpecs.page = 1
        // With EffectiveDate descending and a limit of one, only the most recent configuration
        // already in effect today comes back.
        paginationSpecs.limit = 1
        specs.paginationSpecs = paginationSpecs

        val rootRules = FilterConditions()
        rootRules.condition = "and"

        val rule1 = Rule()
        rule1.field = "EffectiveDate"
        rule1.operator = "lte"
        // Today's date from the device clock, in the API date format, so future-dated
        // configurations are excluded.
        rule1.value = GramHaatApplication.api_date_format.format(Calendar.getInstance().time)
        rootRules.rules = arrayListOf()

        rootRules.rules!!.add(rule1)
        specs.filterConditions = rootRules
        specs.orderBySpecs.add(orderBySpec)

        val gson = Gson().toJson(specs)
        val jsonObject = Gson().fromJson(gson, JsonObject::class.java)

        apiService.processingFeesConfiguration(jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(ProcessingFeesConfigurationCallback(loader, this))
    }

    private fun createTolaAPICall(isSubmit: Boolean) {
        val loader = CustomLoaderDialog(mActivity!!).apply { show(cancellable = false) }
        val apiService = RetrofitClient.getApiEndPoint()!!

        // In insert mode a fresh record is built; otherwise the loaded tolaData is updated
        if (mode != null && mode?.isNotBlank()!! && mode.equals("insert", ignoreCase = true)) {
            // Insert mode always discards any loaded tolaData and starts a new record with id 0
            // and status "00".
            tolaData = DtTolaDetail()
            tolaData!!.id = 0
            tolaData!!.tolaNo = ""
            tolaData!!.tolaCreationDate = ""
            tolaData!!.status = "00"
            tolaData!!.statusName = ""
        }

        // In update mode tolaData must already be loaded here, otherwise these non-null assertions
        // throw.
        tolaData!!.aseUserId = aseUserId
        tolaData!!.aseUserName = aseUserName

        tolaData!!.vleUserId = createdByUserId
        tolaData!!.vleUserName = createdByUserName

        // Name, address and remarks are sent trimmed of surrounding whitespace.
        tolaData!!.name = edtName!!.text.toString().trim()
        tolaData!!.address = edtAddress!!.text.toString().trim()

        tolaData!!.pincode = selectedPinCode
        tolaData!!.cityId = selectedCityId
        tolaData!!.cityName = selectedCityName
        tolaData!!.districtId = selectedDistrictId
        tolaData!!.districtName = selectedDistrictName
        tolaData!!.stateId = selectedStateId
        tolaData!!.stateName = selectedStateName

        tolaData!!.storeId = selectedStoreId
        tolaData!!.storeName = selectedStoreName

        tolaData!!.remark = edtRemarks!!.text.toString().trim()

        // A collectionDay of 0 or an empty date label leaves collectionDay and collectionDate as
        // they were, which in update mode keeps the loaded values.
        if (collectionDay != 0) {
            if (tvCollectedDay!!.text.toString().trim().isNotEmpty()) {
                tolaData!!.collectionDay = collectionDay
                // The shown date is parsed with dateFormat and sent re-formatted with
                // api_date_format.
                tolaData!!.collectionDate = if (GramHaatApplication.dateFormat.parse(
                        tvCollectedDay!!.text.toString().trim()
                    ) != null
                ) GramHaatApplication.api_date_format.format(
                    GramHaatApplication.dateFormat.parse(
                        tvCollectedDay!!.text.toString().trim()
                    )!!
                ) else null
            }
        }
        // Image fields are set only after a new upload; a null or blank name or URL is sent as an
        // empty string.
        if (uploadedDocumentData != null) {
            tolaData!!.isNewImageUpload = true
            tolaData!!.imageUploadName = if ((uploadedDocumentData!!.documentName == null) || uploadedDocumentData!!.documentName!!.isBlank()) "" else uploadedDocumentData!!.documentName!!
            tolaData!!.imageUploadPath = if ((uploadedDocumentData!!.documentURL == null) || uploadedDocumentData!!.documentURL!!.isBlank()) "" else uploadedDocumentData!!.documentURL!!
        }

        // tolaDetails is never sent as null; with no entries it becomes an empty list.
        if (tolaTransList.size > 0)
            tolaData!!.tolaDetails = tolaTransList
        else
            tolaData!!.tolaDetails = arrayListOf()

        // The record is serialised and parsed back into a JsonObject because the endpoint takes a
        // JsonObject body.
        val gson = Gson().toJson(tolaData)
        val jsonObject = Gson().fromJson(gson, JsonObject::class.java)

        // The same mode test as above picks create or update, so an inserted record is never sent
        // to updateTola; isSubmit is passed through unchanged.
        if (mode != null && mode?.isNotBlank()!! && mode.equals("insert", ignoreCase = true))
            apiService.createTola(isSubmit, jsonObject!!, "Bearer ${SessionManager.getToken()}").enqueue(CreateTolaCallback(loader, this))
        else
            apiService.updateTola(isSubmit, jsonObject!!, "Bearer ${SessionManager.getToken()}").enqueue(CreateTolaCallback(loader, this))
    }
}
