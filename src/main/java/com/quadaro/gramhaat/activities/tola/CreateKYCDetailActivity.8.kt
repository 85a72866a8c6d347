package com.quadaro.gramhaat.activities.tola

import android.provider.Settings
import android.webkit.WebSettings
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.quadaro.gramhaat.BuildConfig
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitCallback
import com.quadaro.gramhaat.common.RetrofitKarzaClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.karza.aadhaar.AadhaarShareConsentPojo
import com.quadaro.gramhaat.pojo.karza.aadhaar.AadhaarShareResult
import com.quadaro.gramhaat.pojo.karza.drivinglicense.DrivingLicenseKYCResponse
import com.quadaro.gramhaat.pojo.karza.ocrplus.DtV3OCRPlusKyc
import com.quadaro.gramhaat.pojo.karza.ocrplus.OcrData
import com.quadaro.gramhaat.pojo.karza.pan.PanVerificationKYCResponse
import com.quadaro.gramhaat.pojo.karza.voterid.VoterIdKYCResponse
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import retrofit2.Call
import retrofit2.Response

class CreateKYCDetailActivity : AppCompatActivity(), CoroutineScope,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private var currentLatitude = 0.0
    private var currentLongitude = 0.0
    private var mActivity: CreateKYCDetailActivity? = null
    private var baseDocumentType: String? = null

    /**
     * Sends the stored document image for OCR, then runs the one verification that matches
     * baseDocumentType. The document number is saved to the session before that verification runs,
     * so it stays saved even if the verification fails.
     */
    private fun karzaFetchDocumentAPICall(documentURL: String?, documentNo: String) {

        val mDialog = CustomLoaderDialog(mActivity!!)
        mDialog.show(false)
        val apiInterface = RetrofitKarzaClient.apiEndPoint

        val requestParams = JsonObject()
        // The document path is appended to the session base URL, so documentURL must be a relative
        // path.
        requestParams.addProperty("url", SessionManager.url + documentURL)
        if (baseDocumentType != null && baseDocumentType!!.isNotBlank()) {
            if (baseDocumentType!!.equals(getString(R.string.lbl_type_aadhar_card), true)) {
                // Aadhaar image masking is requested only for the Aadhaar type; other types send
                // no masking option.
                requestParams.addProperty("maskAadhaarImage", "EIGHT_DIGITS")
            }
        }
        requestParams.addProperty("requiredConfidence", true)
        requestParams.addProperty("requiredOcr", true)
        requestParams.addProperty("responseType", "URL")
        if (baseDocumentType != null && baseDocumentType!!.isNotBlank()) {
            if (baseDocumentType!!.equals(getString(R.string.lbl_type_licence), true)) {
                val jsonArray = JsonArray()
                jsonArray.add("DL")
                // For a licence, OCR is limited to the "DL" type so that the first document
                // returned is the licence.
                requestParams.add("docTypes", jsonArray)
            }
        }

        val call: Call<DtV3OCRPlusKyc> = apiInterface.v3OCRPlusKYC(requestParams, SessionManager.karzaKey!!)
        call.enqueue(object : RetrofitCallback.RestAPICallback<DtV3OCRPlusKyc>(mDialog) {

            override fun onPostSuccess(response: Response<DtV3OCRPlusKyc>?) {
                // A success callback with no body ends the flow silently, with no dialog shown.
                val mServerResponse = response?.body() ?: return
                // PAN, voter ID and licence checks use the OCR data of the first document
                val ocrData = mServerResponse.documents?.firstOrNull()?.ocrData
                // Matching uses a case-insensitive contains, and the first branch that matches
                // wins. A type label that contains several of these labels goes to the earliest
                // one. A type that matches none makes no further call.
                baseDocumentType?.let { type ->
                    when {
                        type.contains(getString(R.string.lbl_type_pan_card), true) -> {
                            SessionManager.setPancard(documentNo)
                            verifyPanDetailAPICall(ocrData)
                        }
                        type.contains(getString(R.string.lbl_type_aadhar_card), true) -> {
                            SessionManager.setAadharcard(documentNo)
                            aadhaarShareConsentAPICall(mServerResponse)
                        }
                        type.contains(getString(R.string.lbl_type_voter_id_card), true) -> {
                            SessionManager.setVoterid(documentNo)
                            verifyVoterIdEPICAPICall(ocrData)
                        }
                        type.contains(getString(R.string.lbl_type_licence), true) -> {
                            SessionManager.setDrivinglicenceno(documentNo)
                            verifyDrivingLicenseAPICall(ocrData)
                        }
                    }
                }
            }

            override fun onPostFailure(mMessage: String?, mResponseCode: Int) {
                showCustomDialog(BuildConfig.APP_NAME, "karzaFetchDocumentAPICall Api Fail" + mMessage.toString())
            }

        })
    }

    /**
     * Sends whatever PAN the OCR found. If none was read, the request still goes out with only the
     * consent field.
     */
    private fun verifyPanDetailAPICall(documentData: OcrData?) {

        val mDialog = CustomLoaderDialog(mActivity!!)
        mDialog.show(false)
        val apiInterface = RetrofitKarzaClient.apiEndPoint

        val requestParams = JsonObject()
        if (documentData?.pan != null && documentData.pan!!.value != null && documentData.pan!!.value!!.isNotBlank() &&
            !documentData.pan!!.value.equals("", true)
        ) {
            requestParams.addProperty("pan", documentData.pan!!.value!!.trim())
        }
        requestParams.addProperty("consent", "Y")

        val call: Call<PanVerificationKYCResponse> = apiInterface.panVerification(requestParams, SessionManager.karzaKey!!)
        call.enqueue(object : RetrofitCallback.RestAPICallback<PanVerificationKYCResponse>(mDialog) {

            override fun onPostSuccess(response: Response<PanVerificationKYCResponse>?) {
                val mServerResponse = response?.body() ?: return

                showCustomDialog(BuildConfig.APP_NAME, "verifyPanDetailAPICall Api Response" + mServerResponse.toString())
            }

            override fun onPostFailure(mMessage: String?, mResponseCode: Int) {
                showCustomDialog(BuildConfig.APP_NAME, "verifyPanDetailAPICall Api Fail" + mMessage.toString())
            }

        })
    }

    private fun aadhaarShareConsentAPICall(documentData: DtV3OCRPlusKyc?) {

        val mDialog = CustomLoaderDialog(mActivity!!)
        mDialog.show(false)
        val apiInterface = RetrofitKarzaClient.apiEndPoint

        val requestParams = JsonObject()
        requestParams.addProperty("consent", "Y")
        // These stay at 0.0 and are sent as "0.0" until a location fix has been stored in these
        // fields.
        requestParams.addProperty("lat", currentLatitude.toString())
        requestParams.addProperty("long", currentLongitude.toString())
        requestParams.addProperty("userAgent", WebSettings.getDefaultUserAgent(this.mActivity))
        // ANDROID_ID identifies the device to the consent service. It is not a hardware identifier
        // and can change after a factory reset.
        requestParams.addProperty("deviceId", Settings.Secure.getString(this.mActivity!!.contentResolver, Settings.Secure.ANDROID_ID))
        requestParams.addProperty("name", SessionManager.name)
        // This keeps the first 10 digits of the epoch milliseconds, which is whole seconds while
        // the value has 13 digits. For example, 1700000000123 becomes "1700000000".
        requestParams.addProperty("consentTime", (System.currentTimeMillis().toString()).substring(0, 10))
        requestParams.addProperty("consentText", "I authorize Karza Technologies Private Limited to access my Aadhaar number and help me fetch my details. I understand that Karza will not be storing or sharing the same in any manner.")

        val jsonObject = JsonObject()
        // The case ID is a random value from 0 to 999999. The consent response returns it in
        // clientData, and the number verification reads it back from there.
        jsonObject.addProperty("caseId", Random().nextInt(1000000).toString())
        requestParams.add("clientData", jsonObject)

        val call: Call<AadhaarShareConsentPojo> = apiInterface.aadhaarShareConsent(requestParams, SessionManager.karzaKey!!)
        call.enqueue(object : RetrofitCallback.RestAPICallback<AadhaarShareConsentPojo>(mDialog) {

            override fun onPostSuccess(response: Response<AadhaarShareConsentPojo>?) {
                val mServerResponse = response?.body() ?: return

                // Only status 101 continues to the number verification. Any other status is shown
                // to the user and ends the flow.
                if (mServerResponse.statusCode != null && mServerResponse.statusCode == 101) {
                    aadhaarNumberVerificationAPICall(documentData, mServerResponse)
                } else {
                    showCustomDialog(BuildConfig.APP_NAME, "aadhaarShareConsentCallback Api Response" + mServerResponse.toString())
                }
            }

            override fun onPostFailure(mMessage: String?, mResponseCode: Int) {
                showCustomDialog(BuildConfig.APP_NAME, "aadhaarShareConsentCallback Api Fail" + mMessage.toString())
            }

        })
    }

    /**
     *API need 2 inputs,
     *1) First output of Aadhar OCR API for following in document[] array
     *  [
     *      "aadhaarNo",
     *  ]
     * 2) Second output of Aadhaar Share Consent.
     *  [
     *      "accessKey",
     *      "caseId"
     *  ]
     */
    private fun aadhaarNumberVerificationAPICall(documentData: DtV3OCRPlusKyc?, shareConsentResult: AadhaarShareConsentPojo?) {

        val mDialog = CustomLoaderDialog(mActivity!!)
        mDialog.show(false)
        val apiInterface = RetrofitKarzaClient.apiEndPoint

        val requestParams = JsonObject()
        // Only the first OCR document supplies the Aadhaar number.
        if (documentData?.documents != null && documentData.documents!!.isNotEmpty() && documentData.documents!![0].ocrData != null &&
            documentData.documents!![0].ocrData!!.aadhaar != null && documentData.documents!![0].ocrData!!.aadhaar!!.value != null &&
            documentData.documents!![0].ocrData!!.aadhaar!!.value!!.isNotBlank() && !documentData.documents!![0].ocrData!!.aadhaar!!.value.equals("", true)
        ) {
            requestParams.addProperty("aadhaarNo", documentData.documents!![0].ocrData!!.aadhaar!!.value!!.trim())
        }
        // The access key comes from the consent response, not from this request.
        if (shareConsentResult?.result != null && shareConsentResult.result!!.accessKey != null && shareConsentResult.result!!.accessKey!!.isNotBlank() &&
            !shareConsentResult.result!!.accessKey.equals("", true)
        ) {
            requestParams.addProperty("accessKey", shareConsentResult.result!!.accessKey!!.trim())
        }

        val jsonObject = JsonObject()
        if (shareConsentResult?.clientData != null && shareConsentResult.clientData!!.caseId != null && shareConsentResult.clientData!!.caseId!!.isNotBlank() &&
            !shareConsentResult.clientData!!.caseId.equals("", true)
        ) {
            jsonObject.addProperty("caseId", shareConsentResult.clientData!!.caseId!!.trim())
        }
        // clientData is always sent, even as an empty object when the consent response carried no
        // case ID.
        requestParams.add("clientData", jsonObject)
        requestParams.addProperty("checkValidation", true)
        requestParams.addProperty("consent", "Y")

        val call: Call<AadhaarShareResult> = apiInterface.aadhaarVerification(requestParams, SessionManager.karzaKey!!)
        call.enqueue(object : RetrofitCallback.RestAPICallback<AadhaarShareResult>(mDialog) {

            override fun onPostSuccess(response: Response<AadhaarShareResult>?) {
                val mServerResponse = response?.body() ?: return

                showCustomDialog(BuildConfig.APP_NAME, "aadhaarNumberVerificationCallback Api Response" + mServerResponse.toString())
            }

            override fun onPostFailure(mMessage: String?, mResponseCode: Int) {
                showCustomDialog(BuildConfig.APP_NAME, "aadhaarNumberVerificationCallback Api Fail" + mMessage.toString())
            }

        })
    }

    /**
     * Sends the OCR'd voter ID as the EPIC number, with a fresh random case ID. If the OCR found
     * no number, the request is sent without epicNo.
     */
    private fun verifyVoterIdEPICAPICall(documentData: OcrData?) {

        val mDialog = CustomLoaderDialog(mActivity!!)
        mDialog.show(false)
        val apiInterface = RetrofitKarzaClient.apiEndPoint

        val requestParams = JsonObject()
        if (documentData?.voterId != null && documentData.voterId!!.value != null && documentData.voterId!!.value!!.isNotBlank() &&
            !documentData.voterId!!.value.equals("", true)
        ) {
            requestParams.addProperty("epicNo", documentData.voterId!!.value!!.trim())
        }
        requestParams.addProperty("consent", "Y")
        val jsonObject = JsonObject()
        jsonObject.addProperty("caseId", Random().nextInt(1000000).toString())
        requestParams.add("clientData", jsonObject)

        val call: Call<VoterIdKYCResponse> = apiInterface.voterIdVerification(requestParams, SessionManager.karzaKey!!)
        call.enqueue(object : RetrofitCallback.RestAPICallback<VoterIdKYCResponse>(mDialog) {

            override fun onPostSuccess(response: Response<VoterIdKYCResponse>?) {
                val mServerResponse = response?.body() ?: return

                showCustomDialog(BuildConfig.APP_NAME, "verifyVoterIdEpicCallback Api Response" + mServerResponse.toString())
            }

            override fun onPostFailure(mMessage: String?, mResponseCode: Int) {
                showCustomDialog(BuildConfig.APP_NAME, "verifyVoterIdEpicCallback Api Fail" + mMessage.toString())
            }

        })
    }

    /**
     * The licence number and date of birth both come from OCR. Each one is omitted when blank.
     */
    private fun verifyDrivingLicenseAPICall(documentData: OcrData?) {

        val mDialog = CustomLoaderDialog(mActivity!!)
        mDialog.show(false)
        val apiInterface = RetrofitKarzaClient.apiEndPoint

        val requestParams = JsonObject()
        if (documentData?.dlNo != null && documentData.dlNo!!.value != null && documentData.dlNo!!.value!!.isNotBlank() &&
            !documentData.dlNo!!.value.equals("", true)
        ) {
            requestParams.addProperty("dlNo", documentData.dlNo!!.value!!.trim())
        }
        if (documentData?.dob != null && documentData.dob!!.value != null && documentData.dob!!.value!!.isNotBlank() &&
            !documentData.dob!!.value.equals("", true)
        ) {
            // Slash-separated dates are converted to the dash format
            if (documentData.dob!!.value!!.contains("/")) {
                // The trimmed value must match GramHaatApplication.dateFormat, or the parse does
                // not produce a date for reformatting.
                requestParams.addProperty("dob", GramHaatApplication.dateFormatWithDash.format(GramHaatApplication.dateFormat.parse(documentData.dob!!.value!!.trim())!!))
            } else {
                // Values without a slash are sent trimmed but otherwise as read, so they must
                // already be in the format the service expects.
                requestParams.addProperty("dob", documentData.dob!!.value!!.trim())
            }
        }
        requestParams.addProperty("additionalDetails", true)
        requestParams.addProperty("consent", "Y")
        val jsonObject = JsonObject()
        jsonObject.addProperty("caseId", Random().nextInt(1000000).toString())
        requestParams.add("clientData", jsonObject)

        val call: Call<DrivingLicenseKYCResponse> = apiInterface.drivingLicenseVerification(requestParams, SessionManager.karzaKey!!)
        call.enqueue(object : RetrofitCallback.RestAPICallback<DrivingLicenseKYCResponse>(mDialog) {

            override fun onPostSuccess(response: Response<DrivingLicenseKYCResponse>?) {
                val mServerResponse = response?.body() ?: return

                showCustomDialog(BuildConfig.APP_NAME, "verifyDrivingLicenseCallback Api Response" + mServerResponse.toString())
            }

            override fun onPostFailure(mMessage: String?, mResponseCode: Int) {
                showCustomDialog(BuildConfig.APP_NAME, "verifyDrivingLicenseCallback Api Fail" + mMessage.toString())
            }

        })
    }

}
