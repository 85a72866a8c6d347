package com.quadaro.gramhaat.activities.tola

import android.app.DatePickerDialog
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.collection.PaymentModeData
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypeData
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.rest.ApiInterface
import java.io.File

class TolaCustomerDetailActivity : AppCompatActivity() {

    var mActivity: TolaCustomerDetailActivity? = null
    var utils: Utils? = null

    private var isApproverFlow: Boolean = false

    private var relationId: Int? = null
    private var relationName: String? = null

    private var advanceAmountPaymentModeId: Int? = null
    private var advanceAmountPaymentModeName: String? = null

    private lateinit var dateSetListenerProcessingFeesDate: DatePickerDialog.OnDateSetListener
    private lateinit var dateSetListenerAdvanceAmountDate: DatePickerDialog.OnDateSetListener


    var edtAdvanceAmountPaymentMode: AppCompatAutoCompleteTextView? = null

    var edtRelation: AppCompatAutoCompleteTextView? = null

    private fun setAdvanceAmountPaymentModeData(paymentModeData: PaymentModeData) {

        if (paymentModeData.id != null) {
            advanceAmountPaymentModeId = paymentModeData.id!!
            // The stored name is always the trimmed English name, even when the field shows the
            // Hindi one below. A null or blank name is stored as an empty string.
            advanceAmountPaymentModeName =
                if (paymentModeData.name != null && !paymentModeData.name!!.isBlank() && !paymentModeData.name!!.trim()
                        .toString().equals("", true)
                ) paymentModeData.name!!.trim().toString() else ""
            edtAdvanceAmountPaymentMode!!.setText(advanceAmountPaymentModeName)

            // This only changes the displayed text. With Hindi selected, nameHi is shown, falling
            // back to name, then to empty text. The stored id and name stay as set above.
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {

                if (paymentModeData.nameHi != null && !paymentModeData.nameHi!!.isBlank() && !paymentModeData.nameHi!!.trim()
                        .toString().equals("", true)
                ) edtAdvanceAmountPaymentMode!!.setText(paymentModeData.nameHi!!.trim().toString()) else if (paymentModeData.name != null && !paymentModeData.name!!.isBlank() && !paymentModeData.name!!.trim()
                        .toString().equals("", true)
                ) edtAdvanceAmountPaymentMode!!.setText(paymentModeData.name!!.trim().toString()) else edtAdvanceAmountPaymentMode!!.setText(
                    ""
                )
            } else {
                if (paymentModeData.name != null && !paymentModeData.name!!.isBlank() && !paymentModeData.name!!.trim()
                        .toString().equals("", true)
                ) edtAdvanceAmountPaymentMode!!.setText(paymentModeData.name!!.trim().toString()) else edtAdvanceAmountPaymentMode!!.setText(
                    ""
                )
            }

            // The footer button is refreshed only in the approver and master-updation flows, and
            // only when a mode with an id is chosen.
            if (isApproverFlow || isMasterUpdationFlow()) {
                updateFooterButton()
            }

        } else {
            // A null id clears the selection to id 0 and an empty name rather than null, so 0
            // marks "no mode chosen".
            advanceAmountPaymentModeId = 0
            advanceAmountPaymentModeName = ""
            edtAdvanceAmountPaymentMode!!.setText(advanceAmountPaymentModeName)
        }

        // Focus is dropped on every call, whether or not a mode was set.
        edtAdvanceAmountPaymentMode!!.clearFocus()
    }

    private fun setRelationData(relationData: DepositDocumentTypeData) {

        if (relationData.id != null) {
            relationId = relationData.id!!
            // This follows the same rule as the payment mode: the stored name is the trimmed
            // English name, and the display may switch to Hindi.
            relationName =
                if (relationData.name != null && !relationData.name!!.isBlank() && !relationData.name!!.trim()
                        .toString().equals("", true)
                ) relationData.name!!.trim().toString() else ""
            edtRelation!!.setText(relationName)

            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {

                if (relationData.nameHi != null && !relationData.nameHi!!.isBlank() && !relationData.nameHi!!.trim()
                        .toString().equals("", true)
                ) edtRelation!!.setText(relationData.nameHi!!.trim().toString()) else if (relationData.name != null && !relationData.name!!.isBlank() && !relationData.name!!.trim()
                        .toString().equals("", true)
                ) edtRelation!!.setText(relationData.name!!.trim().toString()) else edtRelation!!.setText("")
            } else {
                if (relationData.name != null && !relationData.name!!.isBlank() && !relationData.name!!.trim()
                        .toString().equals("", true)
                ) edtRelation!!.setText(relationData.name!!.trim().toString()) else edtRelation!!.setText(
                    ""
                )
            }

        } else {
            // A null id resets to 0 and an empty name, as for the payment mode. Unlike that case,
            // no footer refresh happens here.
            relationId = 0
            relationName = ""
            edtRelation!!.setText(relationName)
        }

        edtRelation!!.clearFocus()
    }

    /**
     * The field is lateinit, so calling this before the matching setter throws
     * UninitializedPropertyAccessException.
     */
    fun getDateSetListenerProcessingFeesDate(): DatePickerDialog.OnDateSetListener {
        return dateSetListenerProcessingFeesDate
    }

    fun setDateSetListenerProcessingFeesDate(dateSetListenerProcessingFeesDate: DatePickerDialog.OnDateSetListener) {
        this.dateSetListenerProcessingFeesDate = dateSetListenerProcessingFeesDate
    }

    /**
     * This getter throws if setDateSetListenerAdvanceAmountDate has not run first.
     */
    fun getDateSetListenerAdvanceAmountDate(): DatePickerDialog.OnDateSetListener {
        return dateSetListenerAdvanceAmountDate
    }

    fun setDateSetListenerAdvanceAmountDate(dateSetListenerAdvanceAmountDate: DatePickerDialog.OnDateSetListener) {
        this.dateSetListenerAdvanceAmountDate = dateSetListenerAdvanceAmountDate
    }

    private fun pinCodeListAPICall() {

        // mActivity must be assigned before any API call, or this !! throws.
        val customLoader = CustomLoaderDialog(mActivity!!)
        customLoader.show(false)
        val apiEndPoint: ApiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // A single rule keeps only records whose InActive equals "false", so only active entries
        // are listed. The value is sent as a string.
        filterConditions.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        // The Gson round trip turns the query POJO into the JsonObject body the endpoint expects.
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        val call = apiEndPoint.pinCodeList(jsonObject!!, "Bearer " + SessionManager.token)
        // The call runs asynchronously, so the loader stays shown after this method returns and is
        // handed to the callback.
        call.enqueue(TolaCustomerDetailActivityPinCodeListCallback(customLoader, this))
    }

    private fun loanTypeListAPICall() {

        val customLoader = CustomLoaderDialog(mActivity!!)
        customLoader.show(false)
        val apiEndPoint: ApiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // This uses the same active-only filter as the pin code list.
        filterConditions.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        val call = apiEndPoint.loanTypeList(jsonObject!!, "Bearer " + SessionManager.token)
        call.enqueue(TolaCustomerDetailActivityLoanTypeListCallback(customLoader, this))
    }

    private fun relationListAPICall() {

        val customLoader = CustomLoaderDialog(mActivity!!)
        customLoader.show(false)
        val apiEndPoint: ApiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // This uses the same active-only filter as the pin code list.
        filterConditions.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        val call = apiEndPoint.relationList(jsonObject!!, "Bearer " + SessionManager.token)
        call.enqueue(TolaCustomerDetailActivityRelationListCallback(customLoader, this))
    }

    private fun uploadDocumentAPICall(attachment: File, bitmap: Bitmap) {

        val customLoader = CustomLoaderDialog(mActivity!!)
        customLoader.show(false)
        val apiEndPoint: ApiInterface = RetrofitClient.apiEndPoint
        // Only the file is sent. The bitmap is not uploaded and is only passed on to the callback.
        val fileParts = arrayListOf(utils!!.prepareFilePart(attachment))
        val call = apiEndPoint.uploadDocument(fileParts, "Bearer " + SessionManager.token)
        call.enqueue(TolaCustomerDetailActivityUploadDocumentCallback(customLoader, this, bitmap))
    }

    private fun userListAPICall() {

        val customLoader = CustomLoaderDialog(mActivity!!)
        customLoader.show(false)
        val apiEndPoint: ApiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // This uses the same active-only filter, and the admin flag below further narrows the
        // result.
        filterConditions.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        // Non-admin users get only their own list
        val call = apiEndPoint.userList(
            !SessionManager.isAdmin,
            jsonObject!!,
            "Bearer " + SessionManager.token
        )
        call.enqueue(TolaCustomerDetailActivityUserListCallback(customLoader, this))
    }
}
