/*
 * Takes the server's reply for one tola's details and fills the TolaDetailActivity screen from it.
 * onResponse hides the loader first and then follows one of four paths: no body, a null resCode, a
 * resCode of 0, or any other resCode. Only resCode 0 with non-null data makes layoutParent
 * visible; the other paths show a message where there is one and hide layoutParent. On success it
 * copies each field into the activity's views, using the Hindi value when the session language is
 * Hindi and falling back to the plain value otherwise. It stores the result and its product rows
 * in shared state, then uses the status, the workflow stage and the current user to decide which
 * buttons, agreement controls and date picker appear. onFailure hides the loader, shows the error
 * text and hides layoutParent.
 */
package com.quadaro.gramhaat.activities.tola

import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.tola.TolaDetailPojo
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Retrofit callback that writes its results straight into tolaActivity's fields and views.
 * loaderDialog is hidden in both callbacks. tolaId is read only by the summary and blank-agreement
 * download dialogs; the displayed data comes from the response.
 */
class TolaDetailCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val tolaActivity: TolaDetailActivity,
    private val tolaId: Int
) : Callback<TolaDetailPojo> {
    /**
     * Retrofit calls this for any HTTP reply, including error statuses, and body() is null when
     * the status is not successful. Each branch either fills the screen or hides layoutParent, so
     * a failed load never leaves stale fields showing.
     */
    override fun onResponse(call: Call<TolaDetailPojo>, response: Response<TolaDetailPojo>) {
        // The loader is hidden before any branch runs, so it goes away whatever the outcome.
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // Inside this block, unqualified names such as mActivity, getString, utils and the view
        // fields resolve on the activity. This is why the constructor's tolaId has to be reached
        // through this@TolaDetailCallback further down.
        with(tolaActivity) {
            val tolaDetailPojo = response.body()
            if (tolaDetailPojo == null) {
                // Uses the HTTP reason phrase if there is one. Otherwise it shows a fixed "no
                // response" string, in Hindi when SessionManager.selectedLanguage equals lbl_hi
                // and in English otherwise.
                val message = response.message()
                if (!message.isNullOrBlank()) {
                    Toast.showShortToast(mActivity!!, message)
                } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_response_from_server_english)
                    )
                }
                layoutParent!!.setVisibility(View.GONE)
            } else if (tolaDetailPojo.resCode == null) {
                tolaDetailPojo.message?.let { Toast.showLongToast(mActivity!!, it) }
                layoutParent!!.setVisibility(View.GONE)
            } else if (tolaDetailPojo.resCode == 0) {
                val tolaDetailResult = tolaDetailPojo.data
                if (tolaDetailResult != null) {
                    layoutParent!!.setVisibility(View.VISIBLE)
                    // The result is stored on the activity so that later code, including the
                    // store-manager check in the delivery section, reads this same object.
                    tolaActivity.tolaDetailResult = tolaDetailResult
                    val imageUploadPath = tolaDetailResult.imageUploadPath
                    if (!imageUploadPath.isNullOrBlank()) {
                        // The full image address is SessionManager.url followed by the upload
                        // path. The avtar drawable is shown while loading and again if loading
                        // fails.
                        Picasso.get().load(SessionManager.url + imageUploadPath).error(
                            R.drawable.avtar
                        ).placeholder(R.drawable.avtar).into(ivImage)
                        // On each tap, ViewPhotoActivity's static list is replaced with a
                        // one-entry list holding this image's URL, and the activity is started
                        // with "from" set to "view".
                        ivImage!!.setOnClickListener { v: View? ->
                            ViewPhotoActivity.selectedPhotosString = java.util.ArrayList()
                            ViewPhotoActivity.selectedPhotosString!!.add(SessionManager.url + tolaDetailResult.imageUploadPath!!)
                            startActivity(
                                Intent(
                                    mActivity,
                                    ViewPhotoActivity::class.java
                                ).putExtra("from", "view")
                            )
                        }
                    } else {
                        // With no upload path there is no click listener, so only the default
                        // drawable is shown.
                        ivImage!!.setImageResource(R.drawable.avtar)
                    }
                    val name = tolaDetailResult.name
                    // Text fields follow one rule: null or blank becomes an empty string, and
                    // anything else is trimmed. For example, "  North  " is shown as "North".
                    edtName!!.setText(if (name.isNullOrBlank()) "" else name.trim())
                    val tolaNo = tolaDetailResult.tolaNo
                    edtTolaNo!!.setText(if (tolaNo.isNullOrBlank()) "" else tolaNo.trim())
                    val tolaCreationDate = tolaDetailResult.tolaCreationDate
                    // A non-blank date is read with api_date_format and shown in dateFormat, so
                    // what the user sees does not have to match the server's format.
                    if (tolaCreationDate.isNullOrBlank()) {
                        edtTolaDate!!.setText("")
                    } else {
                        val parse =
                            GramHaatApplication.api_date_format.parse(tolaCreationDate.trim())
                        edtTolaDate!!.setText(parse?.let { GramHaatApplication.dateFormat.format(it) })
                    }
                    val address = tolaDetailResult.address
                    edtAddress!!.setText(if (address.isNullOrBlank()) "" else address.trim())
                    // Localized fields follow one rule. In a Hindi session the Hindi field is read
                    // first, and if it is null or blank the plain field is used instead. In other
                    // languages the Hindi field is never read. For example, in a Hindi session
                    // with cityNameHi "" and cityName "Patna", the field shows "Patna". The
                    // variable keeps its Hi name even when it holds the plain value.
                    var cityNameHi: String? = null
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        cityNameHi = tolaDetailResult.cityNameHi
                    }
                    if (cityNameHi.isNullOrBlank()) {
                        cityNameHi = tolaDetailResult.cityName
                    }
                    edtCityVillage!!.setText(if (cityNameHi.isNullOrBlank()) "" else cityNameHi.trim())
                    // Same Hindi-first fallback for the state name.
                    var stateNameHi: String? = null
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        stateNameHi = tolaDetailResult.stateNameHi
                    }
                    if (stateNameHi.isNullOrBlank()) {
                        stateNameHi = tolaDetailResult.stateName
                    }
                    edtState!!.setText(if (stateNameHi.isNullOrBlank()) "" else stateNameHi.trim())
                    // Same Hindi-first fallback for the district name.
                    var districtNameHi: String? = null
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        districtNameHi = tolaDetailResult.districtNameHi
                    }
                    if (districtNameHi.isNullOrBlank()) {
                        districtNameHi = tolaDetailResult.districtName
                    }
                    edtDistrict!!.setText(if (districtNameHi.isNullOrBlank()) "" else districtNameHi.trim())
                    val pincode = tolaDetailResult.pincode
                    edtPinCode!!.setText(if (pincode.isNullOrBlank()) "" else pincode.trim())
                    // Same Hindi-first fallback for aseUserName, shown in edtASE.
                    var aseUserNameHi: String? = null
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        aseUserNameHi = tolaDetailResult.aseUserNameHi
                    }
                    if (aseUserNameHi.isNullOrBlank()) {
                        aseUserNameHi = tolaDetailResult.aseUserName
                    }
                    edtASE!!.setText(if (aseUserNameHi.isNullOrBlank()) "" else aseUserNameHi.trim())
                    // Same fallback for vleUserName, which is shown in the created-by field.
                    var vleUserNameHi: String? = null
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        vleUserNameHi = tolaDetailResult.vleUserNameHi
                    }
                    if (vleUserNameHi.isNullOrBlank()) {
                        vleUserNameHi = tolaDetailResult.vleUserName
                    }
                    edtCreatedBy!!.setText(if (vleUserNameHi.isNullOrBlank()) "" else vleUserNameHi.trim())
                    // Same Hindi-first fallback for the store name.
                    var storeNameHi: String? = null
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        storeNameHi = tolaDetailResult.storeNameHi
                    }
                    if (storeNameHi.isNullOrBlank()) {
                        storeNameHi = tolaDetailResult.storeName
                    }
                    edtStore!!.setText(if (storeNameHi.isNullOrBlank()) "" else storeNameHi.trim())

                    // A collection date sets three things: calendarCollectionDate, which the date
                    // picker starts from; collectionDay, which is dayFormat's text converted to
                    // Int, so that format must produce only digits; and the displayed text in
                    // dateFormat.
                    val collectionDate = tolaDetailResult.collectionDate
                    if (!collectionDate.isNullOrBlank()) {
                        val parse = GramHaatApplication.api_date_format.parse(collectionDate.trim())
                        calendarCollectionDate = Calendar.getInstance()
                        calendarCollectionDate!!.setTime(parse!!)
                        collectionDay = GramHaatApplication.dayFormat.format(parse).toInt()
                        tvCollectedDay!!.setText(parse?.let { GramHaatApplication.dateFormat.format(it) })
                    } else {
                        // With no collection date, the calendar is set to the current moment and
                        // collectionDay to 0. The picker below then opens on today and never reads
                        // a null calendar.
                        calendarCollectionDate = Calendar.getInstance()
                        collectionDay = 0
                        tvCollectedDay!!.setText("")
                    }

                    val remark = tolaDetailResult.remark
                    edtRemarks!!.setText(if (remark.isNullOrBlank()) "" else remark.trim())
                    // CreateTolaActivity's static tolaTransList gets a new list on every
                    // successful load and is then filled with this tola's rows. Anything else that
                    // reads it sees only the latest tola, and a null or empty tolaDetails leaves
                    // it empty.
                    CreateTolaActivity.tolaTransList = java.util.ArrayList()
                    val tolaDetails = tolaDetailResult.tolaDetails
                    if (!tolaDetails.isNullOrEmpty()) {
                        CreateTolaActivity.tolaTransList.addAll(tolaDetails)
                    }
                    // The product list and its title are shown only when there are rows; otherwise
                    // both are hidden.
                    if (!tolaDetails.isNullOrEmpty()) {
                        val llm = LinearLayoutManager(mActivity)
                        listData!!.setLayoutManager(llm)
                        listData!!.setItemAnimator(DefaultItemAnimator())
                        // True only when an agreement exists with a non-blank documentUploadPath.
                        // A null tolaAgreement gives a null path, which makes this false.
                        val isTableProductFlow = !tolaDetailResult.tolaAgreement?.documentUploadPath.isNullOrBlank()
                        // TolaCustomerListAdapter is an inner class of the activity, so it is
                        // created through the tolaActivity instance.
                        tolaCustomerListAdapter = tolaActivity.TolaCustomerListAdapter(
                            mActivity, isTableProductFlow, tolaDetails
                        )
                        listData!!.setAdapter(tolaCustomerListAdapter)
                        tvProductDetailsTitle!!.setVisibility(View.VISIBLE)
                        listData!!.setVisibility(View.VISIBLE)
                    } else {
                        tvProductDetailsTitle!!.setVisibility(View.GONE)
                        listData!!.setVisibility(View.GONE)
                    }
                    // A null or blank status skips the footer, the approver buttons and the whole
                    // agreement section, leaving their visibility unchanged. Statuses are compared
                    // ignoring case. "01" and "02" can open the approver controls; "00", "03",
                    // "99", "100" and any unmatched value show only the footer status.
                    val statusNo = tolaDetailResult.status
                    if (!statusNo.isNullOrBlank()) {
                        when {
                            statusNo.equals("00", ignoreCase = true) -> {
                                // The footer text is the Hindi status name only when the session
                                // is Hindi and that name is non-blank; otherwise it is
                                // otherStatusName. The chosen name must be non-null for the !! to
                                // pass.
                                val statusDesc = if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !tolaDetailResult.otherStatusNameHi.isNullOrBlank()
                                ) tolaDetailResult.otherStatusNameHi
                                else tolaDetailResult.otherStatusName
                                displayFooterStatus(
                                    tolaDetailResult.status!!.trim(),
                                    statusDesc!!.trim())
                            }

                            // Approver controls are considered only for these two statuses. Either
                            // the footer is shown, or the user qualifies and may get action
                            // buttons, or the footer is shown again for users who do not qualify.
                            statusNo.equals("01", ignoreCase = true)
                                    || statusNo.equals("02", ignoreCase = true) -> {
                                // The workflow counts as awaiting action only when approvalStatus
                                // equals "01", ignoring case; a null workflow or a blank status
                                // goes straight to the footer. Admins then pass directly. Anyone
                                // else must be found by isWorkflowWiseUserExist in the list for
                                // approvalCurrentStages: stage 0 checks stage1Users, stage 1
                                // checks stage2Users and stage 2 checks stage3Users. Any other
                                // stage value, or an empty list, lets only admins through.
                                if (tolaDetailResult.tolaWorkflow == null
                                    || tolaDetailResult.tolaWorkflow!!.approvalStatus
                                        .isNullOrBlank() || !tolaDetailResult.tolaWorkflow!!.approvalStatus.equals(
                                        "01",
                                        ignoreCase = true
                                    )
                                ) {
                                    val statusDesc =
                                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !tolaDetailResult.otherStatusNameHi.isNullOrBlank()
                                        ) tolaDetailResult.otherStatusNameHi
                                        else tolaDetailResult.otherStatusName
                                    displayFooterStatus(
                                        tolaDetailResult.status!!.trim(),
                                        statusDesc!!.trim())
                                } else if (SessionManager.isAdmin
                                    // Non-admins must belong to the current approval stage
                                    || (tolaDetailResult.tolaWorkflow!!.approvalCurrentStages == 0
                                            && !tolaDetailResult.tolaWorkflow!!.stage1Users.isNullOrEmpty()
                                            && utils!!.isWorkflowWiseUserExist(
                                        tolaDetailResult.tolaWorkflow!!.approvalCurrentStages!!,
                                        tolaDetailResult.tolaWorkflow!!.stage1Users,
                                        SessionManager.id!!
                                    ))
                                    || (tolaDetailResult.tolaWorkflow!!.approvalCurrentStages == 1
                                            && !tolaDetailResult.tolaWorkflow!!.stage2Users.isNullOrEmpty()
                                            && utils!!.isWorkflowWiseUserExist(
                                        tolaDetailResult.tolaWorkflow!!.approvalCurrentStages!!,
                                        tolaDetailResult.tolaWorkflow!!.stage2Users,
                                        SessionManager.id!!
                                    ))
                                    || (tolaDetailResult.tolaWorkflow!!.approvalCurrentStages == 2
                                            && !tolaDetailResult.tolaWorkflow!!.stage3Users.isNullOrEmpty()
                                            && utils!!.isWorkflowWiseUserExist(
                                        tolaDetailResult.tolaWorkflow!!.approvalCurrentStages!!,
                                        tolaDetailResult.tolaWorkflow!!.stage3Users,
                                        SessionManager.id!!
                                    ))
                                ) {
                                    // A qualifying user sees the buttons only if detail rows exist
                                    // and both isDelivered and isCompleted are explicitly false. A
                                    // null flag fails the check, and then neither the buttons nor
                                    // the footer are set.
                                    if (!tolaDetailResult.tolaDetails.isNullOrEmpty()) {
                                        if (tolaDetailResult.isDelivered != null && !tolaDetailResult.isDelivered!!) {
                                            if (tolaDetailResult.isCompleted != null && !tolaDetailResult.isCompleted!!) {
                                                // Becomes true at the first row whose status is
                                                // "00", "01" or "02", ignoring case. Rows with a
                                                // blank status are skipped.
                                                var isPendingOrWaiting = false
                                                for (tolaDetail in tolaDetailResult.tolaDetails!!) {
                                                    if (!tolaDetail.status.isNullOrBlank()) {
                                                        if (tolaDetail.status.equals("00", ignoreCase = true)) {
                                                            isPendingOrWaiting = true
                                                            break
                                                        } else if (tolaDetail.status.equals("01", ignoreCase = true)) {
                                                            isPendingOrWaiting = true
                                                            break
                                                        } else if (tolaDetail.status.equals("02", ignoreCase = true)) {
                                                            isPendingOrWaiting = true
                                                            break
                                                        }
                                                    }
                                                }
                                                // Starts true and turns false at the first non-blank
                                                // status other than "03", so if every row is blank
                                                // it stays true. Traced examples: statuses
                                                // ["03","04"] give pending false and cancelled
                                                // false, so Approve shows. ["03","03"] make
                                                // cancelled true, so Approve is hidden. ["01","04"]
                                                // make pending true, so Approve is hidden.
                                                var isCancelled = true
                                                for (tolaDetail in tolaDetailResult.tolaDetails!!) {
                                                    if (!tolaDetail.status.isNullOrBlank()) {
                                                        if (!tolaDetail.status.equals("03", ignoreCase = true)) {
                                                            isCancelled = false
                                                            break
                                                        }
                                                    }
                                                }
                                                // Reject and Sent Back always appear in this branch;
                                                // only the approve button, btnAddToTola, depends on
                                                // the two flags.
                                                layoutApproveReject!!.setVisibility(View.VISIBLE)
                                                if (!isPendingOrWaiting && !isCancelled) {
                                                    btnAddToTola!!.setVisibility(View.VISIBLE)
                                                } else {
                                                    btnAddToTola!!.setVisibility(View.GONE)
                                                }
                                                btnReject!!.setVisibility(View.VISIBLE)
                                                btnSentBack!!.setVisibility(View.VISIBLE)
                                                // Here the language is compared through
                                                // GramHaatApplication.resource rather than the
                                                // activity's getString. Both read the same lbl_hi
                                                // string.
                                                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource
                                                        .getString(R.string.lbl_hi)
                                                ) {
                                                    btnReject!!.setText(getString(R.string.lbl_reject_hindi))
                                                    btnAddToTola!!.setText(getString(R.string.lbl_approve_hindi))
                                                    btnSentBack!!.setText(getString(R.string.lbl_sent_back_hindi))
                                                } else {
                                                    btnReject!!.setText(getString(R.string.lbl_reject))
                                                    btnAddToTola!!.setText(getString(R.string.lbl_approve))
                                                    btnSentBack!!.setText(getString(R.string.lbl_sent_back))
                                                }
                                                // Each listener reads tolaDetailResult.id!! when
                                                // tapped, so the id must be present by then. Reject
                                                // passes false and Approve passes true to
                                                // confirmApproveRejectDialog.
                                                btnReject!!.setOnClickListener { v: View? ->
                                                    confirmApproveRejectDialog(
                                                        mActivity, tolaDetailResult.id!!, false
                                                    )
                                                }
                                                btnAddToTola!!.setOnClickListener { v: View? ->
                                                    confirmApproveRejectDialog(
                                                        mActivity, tolaDetailResult.id!!, true
                                                    )
                                                }
                                                btnSentBack!!.setOnClickListener { v: View? ->
                                                    confirmSentBackDialog(
                                                        mActivity, tolaDetailResult.id!!
                                                    )
                                                }
                                                // This callback only ever sets isApproverFlow to
                                                // true. The delivery check and the date-picker setup
                                                // below read it.
                                                isApproverFlow = true
                                            }
                                        }
                                    }
                                } else {
                                    val statusDesc =
                                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !tolaDetailResult.otherStatusNameHi.isNullOrBlank()
                                        ) tolaDetailResult.otherStatusNameHi
                                        else tolaDetailResult.otherStatusName
                                    displayFooterStatus(
                                        tolaDetailResult.status!!.trim(),
                                        statusDesc!!.trim())
                                }
                            }

                            // These three statuses show only the footer here; "99" and "100" get
                            // further handling after the when.
                            statusNo.equals("03", ignoreCase = true)
                                    || statusNo.equals("99", ignoreCase = true)
                                    || statusNo.equals("100", ignoreCase = true) -> {
                                val statusDesc = if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !tolaDetailResult.otherStatusNameHi.isNullOrBlank()
                                ) tolaDetailResult.otherStatusNameHi
                                else tolaDetailResult.otherStatusName
                                displayFooterStatus(
                                    tolaDetailResult.status!!.trim(),
                                    statusDesc!!.trim())
                            }

                            else -> {
                                val statusDesc = if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !tolaDetailResult.otherStatusNameHi.isNullOrBlank()
                                ) tolaDetailResult.otherStatusNameHi
                                else tolaDetailResult.otherStatusName
                                displayFooterStatus(
                                    tolaDetailResult.status!!.trim(),
                                    statusDesc!!.trim())
                            }
                        }
                        // For "99" and "100" with isCompleted explicitly false, btnSentBack is
                        // reused as the tola-summary download button. Its text and listener are
                        // replaced, overriding anything set above. For all other statuses the
                        // agreement section is hidden.
                        if (statusNo.equals("99", ignoreCase = true) || statusNo.equals(
                                "100",
                                ignoreCase = true
                            )
                        ) {
                            if (tolaDetailResult.isCompleted != null && !tolaDetailResult.isCompleted!!) {
                                layoutApproveReject!!.setVisibility(View.VISIBLE)
                                btnSentBack!!.setVisibility(View.VISIBLE)
                                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(
                                        R.string.lbl_hi
                                    )
                                ) {
                                    btnSentBack!!.setText(getString(R.string.lbl_download_tola_summary_hindi))
                                } else {
                                    btnSentBack!!.setText(getString(R.string.lbl_download_tola_summary))
                                }
                                // Qualified so that it uses the id passed to this callback's
                                // constructor rather than a name resolved on the activity.
                                btnSentBack!!.setOnClickListener { v: View? ->
                                    downloadTolaSummaryDialog(
                                        mActivity, this@TolaDetailCallback.tolaId
                                    )
                                }
                            }
                            // Agreement controls are granted in two cases. The first is when the
                            // stored result has a storeManagerId and the user is an admin or has
                            // that id; for example, user 12 qualifies when storeManagerId is 12.
                            // The second is when this screen is already in the approver flow.
                            if (tolaDetailResult.isCompleted != null && !tolaDetailResult.isCompleted!!) {
                                var blnDelivery = false
                                if (tolaActivity.tolaDetailResult != null
                                    && tolaActivity.tolaDetailResult!!.storeManagerId != null && (SessionManager.isAdmin || SessionManager.id ==
                                            tolaActivity.tolaDetailResult!!.storeManagerId)
                                ) {
                                    blnDelivery = true
                                } else if (isApproverFlow) {
                                    blnDelivery = true
                                }
                                if (blnDelivery) {
                                    layoutAgreement!!.setVisibility(View.VISIBLE)
                                    // Downloading a blank agreement and picking a signed one are
                                    // offered only while isDelivered is explicitly false.
                                    if (tolaDetailResult.isDelivered != null && !tolaDetailResult.isDelivered!!) {
                                        ibDownloadBlankAgreement!!.setVisibility(View.VISIBLE)
                                        ivAgreementImage!!.setVisibility(View.VISIBLE)
                                        // The dialog opens only when both the write and read
                                        // permission checks return true; otherwise the tap has no
                                        // effect here.
                                        ibDownloadBlankAgreement!!.setOnClickListener { v: View? ->
                                            if (utils!!.checkWritePermission(mActivity
                                                    ) && utils!!.checkReadPermission(mActivity)
                                            ) {
                                                downloadBlankAgreementDialog(
                                                    mActivity, this@TolaDetailCallback.tolaId
                                                )
                                            }
                                        }
                                        // Asks for any content with the PDF MIME type through a
                                        // chooser. The chosen file is returned to the activity's
                                        // startPickAgreementResult launcher.
                                        ivAgreementImage!!.setOnClickListener { v: View? ->
                                            val getContentIntent =
                                                Intent(Intent.ACTION_GET_CONTENT)
                                            getContentIntent.type = "application/pdf"
                                            startPickAgreementResult.launch(Intent.createChooser(getContentIntent, "Select Agreement File"))
                                        }
                                    }
                                    // An uploaded agreement shows its stored path, reveals the
                                    // download button and switches the picker icon. Without one,
                                    // only the download button is hidden.
                                    if (tolaDetailResult.tolaAgreement != null
                                        && !tolaDetailResult.tolaAgreement!!.documentUploadPath.isNullOrBlank()
                                    ) {
                                        tvUploadedAgreement!!.setText(tolaDetailResult.tolaAgreement!!.documentUploadPath!!.trim())
                                        ibDownloadAgreement!!.setVisibility(View.VISIBLE)
                                        ivAgreementImage!!.setImageResource(R.mipmap.ic_file_upload)
                                        ibDownloadAgreement!!.setOnClickListener { v: View? ->
                                            if (utils!!.checkWritePermission(mActivity
                                                ) && utils!!.checkReadPermission(mActivity)
                                            ) {
                                                // The path is read again when tapped. An empty path
                                                // shows the localized "PDF URL not found" toast
                                                // instead of downloading.
                                                if (!tolaDetailResult.tolaAgreement!!.documentUploadPath.equals(
                                                        "",
                                                        ignoreCase = true
                                                    )
                                                ) {
                                                    // Math.random() is in [0, 1), so randomNumber falls in
                                                    // 1000..900999. The name has the form
                                                    // Agreement_<randomNumber>_dd_MM_yyyy.pdf. The random part
                                                    // makes same-day downloads unlikely to share a name,
                                                    // but does not rule it out.
                                                    val randomNumber = (Math.random() * 900000).toInt() + 1000
                                                    val sysdate =
                                                        Date()
                                                    // With no Locale given, SimpleDateFormat uses the
                                                    // device's default locale. The dashes are then
                                                    // replaced with underscores in the file name.
                                                    val dFormat =
                                                        SimpleDateFormat("dd-MM-yyyy")
                                                    val formattedDate =
                                                        dFormat.format(sysdate)
                                                    val fileName =
                                                        "Agreement_" + randomNumber.toString() + "_" + formattedDate.replace(
                                                            "-",
                                                            "_"
                                                        ) + ".pdf"
                                                    // DownloadFileFromList is an inner class of the
                                                    // activity. It is given the target file name first,
                                                    // then the full URL made from SessionManager.url and
                                                    // the stored path.
                                                    val fromList =
                                                        tolaActivity.DownloadFileFromList()
                                                    fromList.execute(
                                                        fileName,
                                                        SessionManager.url.toString() + tolaDetailResult.tolaAgreement!!.documentUploadPath!!
                                                    )
                                                } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                                    Toast.showShortToast(
                                                        mActivity!!,
                                                        getString(R.string.lbl_pdf_url_not_found_hindi)
                                                    )
                                                } else {
                                                    Toast.showShortToast(
                                                        mActivity!!, getString(R.string.lbl_pdf_url_not_found)
                                                    )
                                                }
                                            }
                                        }
                                    } else {
                                        ibDownloadAgreement!!.setVisibility(View.GONE)
                                    }
                                } else {
                                    layoutAgreement!!.setVisibility(View.GONE)
                                }
                            } else {
                                layoutAgreement!!.setVisibility(View.GONE)
                            }
                        } else {
                            layoutAgreement!!.setVisibility(View.GONE)
                        }
                    }
                    // The approver section is only ever turned on here: a missing workflow or
                    // blank detail text leaves its views as they were.
                    if (tolaDetailResult.tolaWorkflow != null) {
                        val approvalDetail = utils!!.getApprovalDetail(tolaDetailResult.tolaWorkflow)
                        if (!approvalDetail.isBlank()) {
                            tvApproverDetailsTitle!!.setVisibility(View.VISIBLE)
                            tvApproverDetail!!.setVisibility(View.VISIBLE)
                            tvApproverDetail!!.setText(approvalDetail)
                        }
                    }
                    // The collection date becomes editable in the approver flow or when
                    // isMasterUpdationFlow is set on the activity. The picker opens on
                    // calendarCollectionDate, and Calendar.MONTH is zero-based, as
                    // DatePickerDialog expects.
                    if (isApproverFlow || isMasterUpdationFlow) {
                        tvCollectedDay!!.setEnabled(true)
                        tvCollectedDay!!.setOnClickListener { v: View? ->
                            val nDay = calendarCollectionDate!![Calendar.DAY_OF_MONTH]
                            val nMonth = calendarCollectionDate!![Calendar.MONTH]
                            val nYear = calendarCollectionDate!![Calendar.YEAR]
                            val dialogDatePicker = DatePickerDialog(
                                mActivity!!,
                                dateSetListenerCollectionDate,
                                nYear,
                                nMonth,
                                nDay
                            )
                            // Dates before the current moment cannot be picked. The chosen date
                            // goes to the activity's dateSetListenerCollectionDate.
                            dialogDatePicker.datePicker.setMinDate(Date().time)
                            dialogDatePicker.show()
                        }
                    }
                } else {
                    tolaDetailPojo.message?.let { Toast.showLongToast(mActivity!!, it) }
                    layoutParent!!.setVisibility(View.GONE)
                }
            } else {
                // For any resCode other than 0, the alerts go to utils.handleErrorResponse when
                // there are any. Otherwise the message is toasted if present, and the screen is
                // hidden either way.
                val alerts = tolaDetailPojo.alerts
                if (!alerts.isNullOrEmpty()) {
                    utils!!.handleErrorResponse(mActivity, alerts)
                } else {
                    tolaDetailPojo.message?.let { Toast.showLongToast(mActivity!!, it) }
                }
                layoutParent!!.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Retrofit calls this when no HTTP reply arrives, for example on a network error. A Throwable
     * with no message shows the text "null", because message.toString() is applied to a null
     * value.
     */
    override fun onFailure(call: Call<TolaDetailPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        Toast.showShortToast(tolaActivity.mActivity!!, t.message.toString())
        tolaActivity.layoutParent!!.setVisibility(View.GONE)
    }
}
