package com.quadaro.gramhaat.activities.tola

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.tola.PaymentModePojo
import com.quadaro.gramhaat.pojo.tola.TolaCustomerDetail
import com.quadaro.gramhaat.pojo.tola.TolaCustomerHistoryDetail
import com.quadaro.gramhaat.rest.ApiInterface
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TolaCustomerDetailActivity : AppCompatActivity() {

    var mActivity: TolaCustomerDetailActivity? = null
    var utils: Utils? = null

    private var edtProcessingFees: AppCompatEditText? = null

    // Background scope used for image optimizing
    private val coroutineScope = object : CoroutineScope {
        // Coroutines launched here run on the IO dispatcher under their own Job.
        override val coroutineContext: CoroutineContext = Job() + Dispatchers.IO
    }

    private var tvTitle: AppCompatTextView? = null

    private var isFirstApprover = false

    /**
     * Payment Mode list api
     */
    private fun paymentModeListAPICall() {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val userObj: ApiInterface = RetrofitClient.apiEndPoint
        val pojo = QuerySpecsPojo()
        val filterCondition = FilterConditions()
        // One rule, joined with "and", limits the list to records whose InActive field is "false".
        filterCondition.condition = "and"
        val any = Rule()
        any.field = "InActive"
        any.operator = "eq"
        any.value = "false"
        val rules: ArrayList<Rule> = ArrayList()
        rules.add(any)
        filterCondition.rules = rules
        pojo.filterConditions = filterCondition
        // Serializing and parsing back turns the pojo into the JsonObject that paymentModeList
        // takes.
        val jsonString = Gson().toJson(pojo)
        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)
        val call: Call<List<PaymentModePojo?>?> =
            userObj.paymentModeList(jsonObject!!, "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<List<PaymentModePojo?>?> {
            override fun onResponse(
                call: Call<List<PaymentModePojo?>?>,
                response: Response<List<PaymentModePojo?>?>
            ) {
                // The loader is dismissed on both success and failure, so it never stays on screen
                // after the call ends.
                dialog.dismiss()
            }

            override fun onFailure(call: Call<List<PaymentModePojo?>?>, t: Throwable) {
                dialog.dismiss()
            }

        })
    }

    /**
     * Fills the processing fee from the configured percentage of the loan amount,
     * compared against the configured Max/Min amount
     */
    fun refreshProcessingAmount(loanAmount:Double) {
        // Only the first configuration entry is used. With no entry, or a missing percentage,
        // amount or value, the fee text is left as it was.
        if (LandingPageActivity.processingFeesConfigurationData.isNotEmpty()&&
            LandingPageActivity.processingFeesConfigurationData[0].percentage!=null &&
            LandingPageActivity.processingFeesConfigurationData[0].amount!=null &&
            LandingPageActivity.processingFeesConfigurationData[0].value!=null &&
            !LandingPageActivity.processingFeesConfigurationData[0].value.isNullOrBlank()) {
            var lac: Double = loanAmount
            // The percentage applies to the loan amount. For example, 2 percent of 50000 gives
            // 1000.0.
            var pf: Double = LandingPageActivity.processingFeesConfigurationData[0].percentage!! * lac / 100
            // "Max" charges the larger of the percentage fee and the fixed amount, so with amount
            // 500 the example gives 1000. The match is trimmed and ignores case. Any value other
            // than Max or Min leaves the field unchanged.
            if (LandingPageActivity.processingFeesConfigurationData[0].value.toString().trim().equals("Max",true)){
                if (pf>LandingPageActivity.processingFeesConfigurationData[0].amount!!){
                    // roundToInt rounds a half up, so 1000.5 is shown as 1001.
                    edtProcessingFees!!.setText(pf.roundToInt().toString())
                }else{
                    edtProcessingFees!!.setText(LandingPageActivity.processingFeesConfigurationData[0].amount!!.roundToInt().toString())
                }
            }else if(LandingPageActivity.processingFeesConfigurationData[0].value.toString().trim().equals("Min",true)){
                if (pf<LandingPageActivity.processingFeesConfigurationData[0].amount!!){
                    edtProcessingFees!!.setText(pf.roundToInt().toString())
                }else{
                    edtProcessingFees!!.setText(LandingPageActivity.processingFeesConfigurationData[0].amount!!.roundToInt().toString())
                }
            }
        }
    }

    /**
     * Customer detail api
     */
    private fun customerDetailAPICall(customerId: Int) {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val userObj = RetrofitClient.apiEndPoint
        val call: Call<TolaCustomerDetail?> =
            userObj.customerDetail(customerId, "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<TolaCustomerDetail?> {
            override fun onResponse(
                call: Call<TolaCustomerDetail?>,
                response: Response<TolaCustomerDetail?>
            ) {
                dialog.dismiss()
            }

            override fun onFailure(call: Call<TolaCustomerDetail?>, t: Throwable) {
                dialog.dismiss()
            }

        })
    }

    /**
     * Requests the history details of the customer with the given id, showing a loader until the
     * call ends.
     */
    private fun customerHistoryDetailAPICall(customerId: Int) {

        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val userObj = RetrofitClient.apiEndPoint
        val call: Call<TolaCustomerHistoryDetail?> =
            userObj.customerHistoryDetail(customerId, "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<TolaCustomerHistoryDetail?> {
            override fun onResponse(
                call: Call<TolaCustomerHistoryDetail?>,
                response: Response<TolaCustomerHistoryDetail?>
            ) {
                dialog.dismiss()
            }

            override fun onFailure(call: Call<TolaCustomerHistoryDetail?>, t: Throwable) {
                dialog.dismiss()
            }

        })
    }


    /**
     * Optimizes the picked image off the main thread, then uploads it when a connection is
     * available and warns when there is none.
     */
    private fun optimizeImageBeforeUpload(imageUri: Uri) {
        coroutineScope.launch {
            val optimizedCachedImagePath = ImageOptimizer.optimize(
                this@TolaCustomerDetailActivity, imageUri, Bitmap.CompressFormat.JPEG,
                1280f, 1280f, true, 100, 90, 101, 101
            )
            // A null result from the optimizer ends the work with no upload and no message to the
            // user.
            if (optimizedCachedImagePath == null) {
                return@launch
            }

            var file = File(optimizedCachedImagePath.path!!)
            // The connectivity check, decoding, upload call and toasts run back on the main
            // thread. Only the optimizing step runs on IO.
            mActivity!!.runOnUiThread {
                if (utils!!.isConnectingToInternet(mActivity!!)) {
                    val imageBitmap = BitmapFactory.decodeFile(file.absolutePath)
                    // decodeFile returns null when the file cannot be decoded, and the !! then
                    // throws.
                    uploadDocumentAPICall(file, utils!!.getResizedBitmap(imageBitmap!!, 380))
                } else {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity!!,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            mActivity!!,
                            getString(R.string.lbl_no_internet_connection_english)
                        )
                    }
                }
            }

        }
    }


    /**
     * Shows a Yes/No confirmation before approving or rejecting customer id, in Hindi or English
     * to match the session language. The mActivity parameter hides the field of the same name.
     */
    private fun confirmApproveRejectDialog(
        mActivity: AppCompatActivity,
        id: Int,
        approval: Boolean
    ) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        // Not cancelable, so only Yes or No can close the confirmation.
        dialog.setCancelable(false)
        val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE
        if (approval) {


            if (SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_approve_hindi)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_approve_request_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_approve_hindi)
            } else {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_approve)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_approve_request_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_approve)

            }
        } else {

            if (SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_reject_hindi)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_reject_request_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_reject_hindi)

            } else {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_reject_request_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_reject)

            }
        }

        btnYes.setOnClickListener {
            // The confirmation closes before the checks, so a blocked action needs the dialog
            // reopened.
            dialog.dismiss()
            // This check runs for rejection as well as approval. A first approver without house
            // verification is stopped before any request is sent.
            if (isFirstApprover && !isHouseVerificationByFirstApprover()) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.please_add_one_house_location_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.please_add_one_house_location)
                    )
                }
                return@setOnClickListener
            }
            // The approve or reject request is sent only when a connection is available. Otherwise
            // a toast in the session language is shown.
            if (utils!!.isConnectingToInternet(mActivity)) {
                tolaCustomerApproveRejectAPICall(id, approval)
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
        btnNo.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Approves or rejects the tola customer with the given id
     */
    private fun tolaCustomerApproveRejectAPICall(id: Int, approval: Boolean) {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val userObj = RetrofitClient.apiEndPoint
        userObj.approveRejectTolaCustomer(id, approval, "Bearer " + SessionManager.getToken())
            .enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    dialog.dismiss()
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    dialog.dismiss()
                }
            })
    }


}
