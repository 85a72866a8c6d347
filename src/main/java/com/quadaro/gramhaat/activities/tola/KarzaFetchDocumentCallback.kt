/*
 * Checks the reply to a document OCR request against the document type the user picked and the
 * number they typed on the KYC screen, then moves the activity to its next step. Control enters
 * onResponse, hides the loader, and then narrows down step by step: body, status code, the
 * activity's baseDocumentType, the reported document type and side, and finally the extracted
 * fields. A passing path hands OCR data to a verification call on the activity, fills the address,
 * starts a download or processes the uploaded document. A failing path shows a toast and often
 * re-enables the number field. baseDocumentType and isFrontSide are read from the activity when
 * the reply arrives, not when the request is made.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.karza.ocrplus.V3OCRPlusKycPojo
import java.text.SimpleDateFormat
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One instance serves one request. loaderDialog is the spinner shown while it runs, and activity
 * supplies the UI fields and the follow-up calls. documentNo is the number the OCR result must
 * match; it is captured at construction, so later edits to the field do not change the comparison
 * for this reply.
 */
class KarzaFetchDocumentCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val activity: CreateKYCDetailActivity,
    private val documentNo: String
) : Callback<V3OCRPlusKycPojo> {

    /**
     * Retrofit calls this for every HTTP reply, error codes included; for a non-2xx reply body()
     * is null, so that case ends in the outer else. Only the first entry of result.documents is
     * ever examined, even if several are returned.
     */
    override fun onResponse(call: Call<V3OCRPlusKycPojo>, response: Response<V3OCRPlusKycPojo>) {
        // The loader is hidden before any branching, so it is gone on every path, including the
        // ones that show nothing.
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.statusCode != null) {
                // Only status code 101 goes on to the per-type checks; any other value re-enables
                // the number field and shows a generic failure toast.
                if (response.body()!!.statusCode == 101) {
                    // The selected type is compared, ignoring case, with four string resources in
                    // turn. If it matches none of them, the reply is dropped with no message and
                    // edtDocumentNo keeps its current state.
                    if (activity.baseDocumentType != null && !activity.baseDocumentType.isNullOrBlank() && activity.baseDocumentType!!.equals(activity.getString(R.string.lbl_type_pan_card),true)) {
                        // documentType only has to contain "Pan" in any case, so values such as
                        // "PAN" or "Pan Card" both pass this check.
                        if (response.body()?.result!=null&&response.body()!!.result!!.documents!=null&&!response.body()!!.result!!.documents!!.isEmpty()&&response.body()!!.result!!.documents!![0].documentType!=null&&!response.body()!!.result!!.documents!![0].documentType.isNullOrBlank()&&response.body()!!.result!!.documents!![0].documentType!!.contains("Pan",true)) {
                            //call pan detail verify api
                            if (response.body()?.result!=null&&response.body()!!.result!!.documents!=null&&!response.body()!!.result!!.documents!!.isEmpty()&&response.body()!!.result!!.documents!![0].ocrData!=null&&response.body()!!.result!!.documents!![0].ocrData!!.pan!=null&&response.body()!!.result!!.documents!![0].ocrData!!.pan!!.value!=null&&!response.body()!!.result!!.documents!![0].ocrData!!.pan!!.value.isNullOrBlank()&&response.body()!!.result!!.documents!![0].ocrData!!.pan!!.value!!.trim().equals(documentNo.trim(),true)) {
                                // A non-blank extracted name is required before any verification
                                // call; without one the user is asked to upload again and the
                                // number field is left as it is.
                                if (response.body()?.result!=null&&response.body()!!.result!!.documents!=null&&!response.body()!!.result!!.documents!!.isEmpty()&&response.body()!!.result!!.documents!![0].ocrData!=null&&response.body()!!.result!!.documents!![0].ocrData!!.name!=null&&response.body()!!.result!!.documents!![0].ocrData!!.name!!.value!=null&&!response.body()!!.result!!.documents!![0].ocrData!!.name!!.value.isNullOrBlank()) {
                                    // Connectivity is checked only here, just before the follow-up
                                    // request. When offline, only a toast is shown, so nothing on
                                    // the screen changes.
                                    if (activity.utils!!.isConnectingToInternet(activity.mActivity!!)) {
                                        // Only the first document's ocrData is passed on; the
                                        // activity makes the next request with it.
                                        activity.verifyPanDetailAPICall(response.body()?.result!!.documents!![0].ocrData!!)
                                    } else {
                                        // Hindi text is used only when the saved language equals
                                        // the lbl_hi string; any other value, null included, gets
                                        // the English message.
                                        if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                            Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_internet_connection_hindi))
                                        } else {
                                            Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_internet_connection_english))
                                        }
                                    }
                                } else {
                                    Toast.showLongToast(activity.mActivity!!, "Name can't be fetched from this document, please upload valid document.")
                                }
                            } else {
                                // Reached when the OCR pan value is missing or differs from
                                // documentNo. Both sides are trimmed and compared ignoring case,
                                // so " ab12 " typed against "AB12" read would match. The field is
                                // re-enabled so the user can correct the number.
                                activity.edtDocumentNo!!.isEnabled = true
                                Toast.showLongToast(activity.mActivity!!, "Document number verification failed, please enter valid document number.")
                            }
                        } else {
                            Toast.showLongToast(activity.mActivity!!, "Invalid document uploaded, please upload pan card.")
                        }
                    } else if (activity.baseDocumentType != null && !activity.baseDocumentType.isNullOrBlank() && activity.baseDocumentType!!.equals(activity.getString(R.string.lbl_type_aadhar_card),true)) {
                        // Aadhaar is scanned one side at a time: isFrontSide on the activity says
                        // which side this reply is for, and the OCR subType must name that same
                        // side.
                        if (response.body()?.result!=null&&response.body()!!.result!!.documents!=null&&!response.body()!!.result!!.documents!!.isEmpty()&&response.body()!!.result!!.documents!![0].documentType!=null&&!response.body()!!.result!!.documents!![0].documentType.isNullOrBlank()&&response.body()!!.result!!.documents!![0].documentType!!.contains("Aadhaar",true)) {
                            if (activity.isFrontSide!!) {
                                // The documents list is indexed directly here because the
                                // enclosing condition has already checked that it is non-null and
                                // non-empty.
                                if (response.body()!!.result!!.documents!![0].subType != null && !response.body()!!.result!!.documents!![0].subType.isNullOrBlank() && response.body()!!.result!!.documents!![0].subType!!.contains("Front",true)) {
                                    // The front side must carry an aadhaar value equal to
                                    // documentNo under the same trim and case-insensitive rule
                                    // used for pan.
                                    if (response.body()?.result!=null&&response.body()!!.result!!.documents!=null&&!response.body()!!.result!!.documents!!.isEmpty()&&response.body()!!.result!!.documents!![0].ocrData!=null&&response.body()!!.result!!.documents!![0].ocrData!!.aadhaar!=null&&response.body()!!.result!!.documents!![0].ocrData!!.aadhaar!!.value!=null&&!response.body()!!.result!!.documents!![0].ocrData!!.aadhaar!!.value.isNullOrBlank()&&response.body()!!.result!!.documents!![0].ocrData!!.aadhaar!!.value!!.trim().equals(documentNo.trim(),true)) {
                                        if (response.body()?.result!=null&&response.body()!!.result!!.documents!=null&&!response.body()!!.result!!.documents!!.isEmpty()&&response.body()!!.result!!.documents!![0].ocrData!=null&&response.body()!!.result!!.documents!![0].ocrData!!.name!=null&&response.body()!!.result!!.documents!![0].ocrData!!.name!!.value!=null&&!response.body()!!.result!!.documents!![0].ocrData!!.name!!.value.isNullOrBlank()) {
                                            if (activity.utils!!.isConnectingToInternet(activity.mActivity!!)) {
                                                // Unlike the pan, voter and licence paths, the whole
                                                // result is passed on, not just the first document's
                                                // ocrData.
                                                activity.aadhaarShareConsentAPICall(response.body()?.result!!)
                                            } else {
                                                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_internet_connection_hindi))
                                                } else {
                                                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_internet_connection_english))
                                                }
                                            }
                                        } else {
                                            Toast.showLongToast(activity.mActivity!!, "Name can't be fetched from this document, please upload valid document.")
                                        }
                                    } else {
                                        activity.edtDocumentNo!!.isEnabled = true
                                        Toast.showLongToast(activity.mActivity!!, "Document number verification failed, please enter valid document number.")
                                    }
                                } else {
                                    Toast.showLongToast(activity.mActivity!!, "Invalid document uploaded, please upload front side of aadhaar card.")
                                }
                            } else {
                                // The back side gets no number or name check. The address is
                                // copied if present and the scan is downloaded if a link is given;
                                // either step can happen without the other.
                                if (response.body()!!.result!!.documents!![0].subType != null && !response.body()!!.result!!.documents!![0].subType.isNullOrBlank() && response.body()!!.result!!.documents!![0].subType!!.contains("Back",true)) {
                                    if (response.body()?.result!=null&&response.body()!!.result!!.documents!=null&&!response.body()!!.result!!.documents!!.isEmpty()&&response.body()!!.result!!.documents!![0].ocrData!=null&&response.body()!!.result!!.documents!![0].ocrData!!.address!=null&&response.body()!!.result!!.documents!![0].ocrData!!.address!!.value!=null&&!response.body()!!.result!!.documents!![0].ocrData!!.address!!.value.isNullOrBlank()) {
                                        // The address is set exactly as returned, without the
                                        // trimming applied on the voter back side.
                                        activity.edtAddress!!.setText(response.body()!!.result!!.documents!![0].ocrData!!.address!!.value)
                                    }
                                    if (response.body()?.result!=null&&response.body()!!.result!!.documents!=null&&!response.body()!!.result!!.documents!!.isEmpty()&&response.body()!!.result!!.documents!![0].documentLink!=null&&!response.body()!!.result!!.documents!![0].documentLink.isNullOrBlank()) {
                                        // download the scanned back side under a random, dated file name
                                        val randomNo = ((Math.random() * 900000).toInt() + 1000).toString()
                                        // The date uses the device's default locale and time zone,
                                        // and its dashes become underscores in the name below.
                                        val date = SimpleDateFormat("dd-MM-yyyy").format(Date())
                                        // For example, Math.random() of 0.5 gives 450000 + 1000 =
                                        // 451000, so the name becomes Aadhar_451000_dd_MM_yyyy.png
                                        // with today's digits. The random part always falls
                                        // between 1000 and 900999.
                                        val fileName = "Aadhar_" + randomNo + "_" + date.replace("-", "_") + ".png"
                                        // execute receives the file name first and the download
                                        // link second.
                                        activity.DownloadAadharCardTask().execute(fileName, response.body()?.result!!.documents!![0].documentLink!!)
                                    }
                                } else {
                                    Toast.showLongToast(activity.mActivity!!, "Invalid document uploaded, please upload back side of aadhaar card.")
                                }
                            }
                        } else {
                            Toast.showLongToast(activity.mActivity!!, "Invalid document uploaded, please upload aadhaar card.")
                        }
                    } else if (activity.baseDocumentType != null && !activity.baseDocumentType.isNullOrBlank() && activity.baseDocumentType!!.equals(activity.getString(R.string.lbl_type_election_card),true)) {
                        // documentType only needs to contain "Voter", ignoring case.
                        if (response.body()?.result!=null&&response.body()!!.result!!.documents!=null&&!response.body()!!.result!!.documents!!.isEmpty()&&response.body()!!.result!!.documents!![0].documentType!=null&&!response.body()!!.result!!.documents!![0].documentType.isNullOrBlank()&&response.body()!!.result!!.documents!![0].documentType!!.contains("Voter",true)) {
                            if (activity.isFrontSide!!) {
                                if (response.body()!!.result!!.documents!![0].subType != null && !response.body()!!.result!!.documents!![0].subType.isNullOrBlank() && response.body()!!.result!!.documents!![0].subType!!.contains("Front",true)) {
                                    // The front side must carry a voterId equal to documentNo,
                                    // after trimming both and ignoring case.
                                    if (response.body()?.result!=null&&response.body()!!.result!!.documents!=null&&!response.body()!!.result!!.documents!!.isEmpty()&&response.body()!!.result!!.documents!![0].ocrData!=null&&response.body()!!.result!!.documents!![0].ocrData!!.voterId!=null&&response.body()!!.result!!.documents!![0].ocrData!!.voterId!!.value!=null&&!response.body()!!.result!!.documents!![0].ocrData!!.voterId!!.value.isNullOrBlank()&&response.body()!!.result!!.documents!![0].ocrData!!.voterId!!.value!!.trim().equals(documentNo.trim(),true)) {
                                        if (response.body()?.result!=null&&response.body()!!.result!!.documents!=null&&!response.body()!!.result!!.documents!!.isEmpty()&&response.body()!!.result!!.documents!![0].ocrData!=null&&response.body()!!.result!!.documents!![0].ocrData!!.name!=null&&response.body()!!.result!!.documents!![0].ocrData!!.name!!.value!=null&&!response.body()!!.result!!.documents!![0].ocrData!!.name!!.value.isNullOrBlank()) {
                                            //call for verify voter id
                                            if (activity.utils!!.isConnectingToInternet(activity.mActivity!!)) {
                                                // The first document's ocrData goes to the
                                                // activity's voter verification request.
                                                activity.verifyVoterIdEPICAPICall(response.body()?.result!!.documents!![0].ocrData!!)
                                            } else {
                                                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_internet_connection_hindi))
                                                } else {
                                                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_internet_connection_english))
                                                }
                                            }
                                        } else {
                                            Toast.showLongToast(activity.mActivity!!, "Name can't be fetched from this document, please upload valid document.")
                                        }
                                    } else {
                                        activity.edtDocumentNo!!.isEnabled = true
                                        Toast.showLongToast(activity.mActivity!!, "Document number verification failed, please enter valid document number.")
                                    }
                                } else {
                                    Toast.showLongToast(activity.mActivity!!, "Invalid document uploaded, please upload front side of voter id.")
                                }
                            } else {
                                // On the back side the address is filled in trimmed, and then
                                // processKYCDocument runs with the activity's uploadedDocumentData
                                // whether or not an address was found.
                                if (response.body()!!.result!!.documents!![0].subType != null && !response.body()!!.result!!.documents!![0].subType.isNullOrBlank() && response.body()!!.result!!.documents!![0].subType!!.contains("Back",true)) {
                                    if (response.body()?.result!=null&&response.body()!!.result!!.documents!=null&&!response.body()!!.result!!.documents!!.isEmpty()&&response.body()!!.result!!.documents!![0].ocrData!=null&&response.body()!!.result!!.documents!![0].ocrData!!.address!=null&&response.body()!!.result!!.documents!![0].ocrData!!.address!!.value!=null&&!response.body()!!.result!!.documents!![0].ocrData!!.address!!.value.isNullOrBlank()) {
                                        activity.edtAddress!!.setText(response.body()!!.result!!.documents!![0].ocrData!!.address!!.value!!.trim())
                                    }
                                    activity.processKYCDocument(activity.uploadedDocumentData)
                                } else {
                                    Toast.showLongToast(activity.mActivity!!, "Invalid document uploaded, please upload back side of voter id.")
                                }
                            }
                        } else {
                            Toast.showLongToast(activity.mActivity!!, "Invalid document uploaded, please upload voter id.")
                        }
                    } else if (activity.baseDocumentType != null && !activity.baseDocumentType.isNullOrBlank() && activity.baseDocumentType!!.equals(activity.getString(R.string.lbl_type_licence),true)) {
                        // documentType only needs to contain "DL", ignoring case. Licences have no
                        // front/back split, so isFrontSide is not consulted.
                        if (response.body()?.result!=null&&response.body()!!.result!!.documents!=null&&!response.body()!!.result!!.documents!!.isEmpty()&&response.body()!!.result!!.documents!![0].documentType!=null&&!response.body()!!.result!!.documents!![0].documentType.isNullOrBlank()&&response.body()!!.result!!.documents!![0].documentType!!.contains("DL",true)) {
                            // A matching dlNo alone leads to the verification call; unlike the
                            // other three types, no extracted name is required first.
                            if (response.body()?.result!=null&&response.body()!!.result!!.documents!=null&&!response.body()!!.result!!.documents!!.isEmpty()&&response.body()!!.result!!.documents!![0].ocrData!=null&&response.body()!!.result!!.documents!![0].ocrData!!.dlNo!=null&&response.body()!!.result!!.documents!![0].ocrData!!.dlNo!!.value!=null&&!response.body()!!.result!!.documents!![0].ocrData!!.dlNo!!.value.isNullOrBlank()&&response.body()!!.result!!.documents!![0].ocrData!!.dlNo!!.value!!.trim().equals(documentNo.trim(),true)) {

                                //call for verify licence
                                if (activity.utils!!.isConnectingToInternet(activity.mActivity!!)) {
                                    activity.verifyDrivingLicenseAPICall(response.body()?.result!!.documents!![0].ocrData!!)
                                } else {
                                    if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                        Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_internet_connection_hindi))
                                    } else {
                                        Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_internet_connection_english))
                                    }
                                }
                            } else {
                                activity.edtDocumentNo!!.isEnabled = true
                                Toast.showLongToast(activity.mActivity!!, "Document number verification failed, please enter valid document number.")
                            }
                        } else {
                            Toast.showLongToast(activity.mActivity!!, "Invalid document uploaded, please upload driving licence.")
                        }
                    }
                } else {
                    activity.edtDocumentNo!!.isEnabled = true
                    Toast.showLongToast(activity.mActivity!!, "Document verification failed, please enter valid document.")
                }
            } else {
                // A body whose statusCode is absent is reported as a failed call rather than a
                // failed match, and the number field is unlocked again.
                activity.edtDocumentNo!!.isEnabled = true
                Toast.showLongToast(activity.mActivity!!, "Issue while calling verification API")
            }
        } else {
            // No body means an HTTP error code or an empty reply. The reason phrase from the
            // response is shown when it is non-blank; otherwise a no-response message is shown in
            // the selected language.
            activity.edtDocumentNo!!.isEnabled = true
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else {
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    /**
     * Called when no reply was received at all, for example on a network or conversion error. It
     * takes the same steps as the no-body branch of onResponse.
     */
    override fun onFailure(call: Call<V3OCRPlusKycPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // The raw throwable message, when present, is shown untranslated, ignoring the selected language.
        Toast.showShortToast(
            activity.mActivity!!,
            t.message?.takeIf { it.isNotBlank() } ?: activity.getString(if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) R.string.lbl_no_response_from_server_hindi else R.string.lbl_no_response_from_server_english)
        )
        // The number field is re-enabled after the toast, so the user can submit the document
        // again.
        activity.edtDocumentNo!!.isEnabled = true
    }
}
