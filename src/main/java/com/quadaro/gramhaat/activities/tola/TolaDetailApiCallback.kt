/*
 * Handles the server's reply to a request for one tola's details and copies it into an open
 * CreateTolaActivity. A body with resCode 0 and data replaces the activity's tolaData and rebuilds
 * the shared static tolaTransList and its adapter. It then fills the image, text fields and
 * selected ids, and prefers the Hindi name fields when the session language equals lbl_hi. After
 * the fields are filled, the tola status, the workflow approval status and the session user's
 * stage membership decide whether the approve/reject/sent-back layout is shown and what its
 * buttons call. Error bodies, empty bodies and transport failures end in a toast or in the utils
 * error handler, and every path first hides the loader dialog.
 */
package com.quadaro.gramhaat.activities.tola

import android.view.View


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.tola.DtTolaDetail
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import com.quadaro.gramhaat.pojo.tola.TolaDetailPojo
import com.squareup.picasso.Picasso

import java.util.ArrayList
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback tied to one loader dialog and one CreateTolaActivity. It returns nothing: all
 * results are written straight into that activity's public fields, views and click listeners, so
 * those views and mActivity must exist before the call completes.
 */
class TolaDetailApiCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val tolaActivity: CreateTolaActivity
) : Callback<TolaDetailPojo> {
    /**
     * Runs the whole success path in one pass, in this order: list, image, text fields, collection
     * date, remarks, then button gating. The gating step can end the method early through the
     * return inside the workflow branch, so any code added after that branch will not run for
     * users who fail the stage check.
     */
    override fun onResponse(call: Call<TolaDetailPojo>, response: Response<TolaDetailPojo>) {
        // The loader is hidden before any branching, so it closes on every outcome, including an
        // early return further down.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // A null body means there was no parsable payload, so only the HTTP response message or a
        // fixed localized text can be shown.
        if (response.body() != null) {
            // Only resCode 0 counts as success. A non-null non-zero code goes to the alerts
            // branch, and a null code goes to the last else, which shows only the message.
            if (response.body()?.resCode != null && response.body()?.resCode!! == 0) {
                if (response.body()?.data != null) {
                    tolaActivity.tolaData = DtTolaDetail()
                    // The activity's tolaData now refers to the response's data object, so the
                    // later read of response.body()?.data in the workflow check sees the same
                    // workflow values as tolaData.
                    tolaActivity.tolaData = response.body()?.data
                    // A fresh list is built on every response, so a repeated load replaces the
                    // earlier rows instead of adding to them. The list is stored on
                    // CreateTolaActivity's companion, not on the instance, so any other code
                    // reading tolaTransList sees these rows.
                    CreateTolaActivity.tolaTransList = ArrayList<TolaDetailData>()
                    // A null or empty tolaDetails leaves the list empty, which hides the list view
                    // below.
                    if (tolaActivity.tolaData!!.tolaDetails != null && tolaActivity.tolaData!!.tolaDetails!!.isNotEmpty()) {
                        CreateTolaActivity.tolaTransList!!.addAll(tolaActivity.tolaData!!.tolaDetails!!)
                    }
                    // The adapter is an inner class of the activity and receives the static list
                    // itself, so later changes to tolaTransList show up after
                    // notifyDataSetChanged.
                    tolaActivity.tolaDetailDataListAdapter = tolaActivity.TolaDetailDataListAdapter(
                        context = tolaActivity.mActivity,
                        tolaProductList = CreateTolaActivity.tolaTransList!!
                    )
                    tolaActivity.listData!!.adapter = tolaActivity.tolaDetailDataListAdapter!!
                    // Example: two detail rows make listData VISIBLE, and zero rows make it GONE,
                    // so an empty tola shows no empty list frame.
                    if (CreateTolaActivity.tolaTransList!!.isNotEmpty()) {
                        tolaActivity.listData!!.visibility = View.VISIBLE
                    } else {
                        tolaActivity.listData!!.visibility = View.GONE
                    }
                    tolaActivity.tolaDetailDataListAdapter!!.notifyDataSetChanged()


                    // A non-blank upload path records the existing image as uploadedDocumentData
                    // on the activity. The name is set only when it is also non-blank, so
                    // documentName can stay at its default while the URL is set.
                    if (tolaActivity.tolaData?.imageUploadPath != null && !tolaActivity.tolaData?.imageUploadPath?.isBlank()!!) {
                        tolaActivity.uploadedDocumentData = DocumentData()
                        tolaActivity.uploadedDocumentData!!.documentURL = tolaActivity.tolaData?.imageUploadPath
                        if (tolaActivity.tolaData?.imageUploadName != null && !tolaActivity.tolaData?.imageUploadName?.isBlank()!!) {
                            tolaActivity.uploadedDocumentData!!.documentName = tolaActivity.tolaData?.imageUploadName
                        }
                        // The image URL is SessionManager.url followed by the stored path, with no
                        // separator added. Example: a base ending in "/" and the path "img/a.jpg"
                        // join directly. The avtar drawable serves as both placeholder and error
                        // image.
                        Picasso.get().load(SessionManager.url + tolaActivity.tolaData?.imageUploadPath!!)
                            .error(R.drawable.avtar).placeholder(R.drawable.avtar)
                            .into(tolaActivity.ivImage)
                    } else {
                        // With no path, the default avatar is set directly, so an image from an
                        // earlier load does not stay on screen.
                        tolaActivity.ivImage!!.setImageResource(R.drawable.avtar)
                    }

                    // Name rule used for most text fields here: a null, blank or whitespace-only
                    // value gives an empty field, and any other value is trimmed. Example: "  Ram
                    // " is shown as "Ram", and "   " is shown as "".
                    if (tolaActivity.tolaData?.name != null && !tolaActivity.tolaData?.name?.isBlank()!!) {
                        if (tolaActivity.tolaData?.name?.trim()?.isNotBlank()!!) {
                            tolaActivity.edtName!!.setText(tolaActivity.tolaData?.name?.trim())
                        } else {
                            tolaActivity.edtName!!.setText("")
                        }
                    } else {
                        tolaActivity.edtName!!.setText("")
                    }

                    // Same null/blank/trim rule as the name, applied to the address field.
                    if (tolaActivity.tolaData?.address != null && !tolaActivity.tolaData?.address?.isBlank()!!) {
                        if (tolaActivity.tolaData?.address?.trim()?.isNotBlank()!!) {
                            tolaActivity.edtAddress!!.setText(tolaActivity.tolaData?.address?.trim())
                        } else {
                            tolaActivity.edtAddress!!.setText("")
                        }
                    } else {
                        tolaActivity.edtAddress!!.setText("")
                    }

                    // A missing city id becomes 0, so the activity's selectedCityId stays
                    // non-null.
                    tolaActivity.selectedCityId =
                        if (tolaActivity.tolaData?.cityId != null) tolaActivity.tolaData?.cityId!! else 0
                    // selectedCityName always holds the trimmed base-language city name or "",
                    // whatever the UI language is. Only the text in the field below may switch to
                    // Hindi.
                    tolaActivity.selectedCityName =
                        if (tolaActivity.tolaData?.cityName != null && !tolaActivity.tolaData?.cityName?.isBlank()!!) {
                            if (tolaActivity.tolaData?.cityName?.trim()?.isNotBlank()!!) tolaActivity.tolaData?.cityName!!.trim() else ""
                        } else {
                            ""
                        }
                    // This text is a first value. The language block that follows always
                    // overwrites edtCityVillage.
                    tolaActivity.edtCityVillage!!.setText(tolaActivity.selectedCityName)




                    // In Hindi, cityNameHi is used when it has visible characters, then cityName,
                    // then "". The lambda trim removes every character up to and including a
                    // space, so a value made only of spaces or control characters counts as empty.
                    // Example: cityNameHi "" and cityName " Patna " show "Patna".
                    if (SessionManager.selectedLanguage == tolaActivity.getString(R.string.lbl_hi)) {
                        if (tolaActivity.tolaData?.cityNameHi != null && !tolaActivity.tolaData?.cityNameHi!!.trim { it <= ' ' }.equals("", true)) {
                            tolaActivity.edtCityVillage!!.setText(tolaActivity.tolaData?.cityNameHi!!.trim())
                        } else if (tolaActivity.tolaData?.cityName != null && !tolaActivity.tolaData?.cityName!!.trim { it <= ' ' }
                                .equals("", true)
                        ) {
                            tolaActivity.edtCityVillage!!.setText(tolaActivity.tolaData?.cityName!!.trim())
                        } else {
                            tolaActivity.edtCityVillage!!.setText("")
                        }
                    } else {
                        // Outside Hindi, only cityName is used. A Hindi-only value leaves the
                        // field empty.
                        if (tolaActivity.tolaData?.cityName != null && !tolaActivity.tolaData?.cityName!!.trim { it <= ' ' }
                                .equals("", true)
                        ) {
                            tolaActivity.edtCityVillage!!.setText(tolaActivity.tolaData?.cityName!!.trim())
                        } else {
                            tolaActivity.edtCityVillage!!.setText("")
                        }
                    }





                    // State follows the city pattern: the id defaults to 0, and the field first
                    // gets the base name.
                    tolaActivity.selectedStateId = if (tolaActivity.tolaData?.stateId != null) tolaActivity.tolaData?.stateId!! else 0
                    tolaActivity.selectedStateName =
                        if (tolaActivity.tolaData?.stateName != null && !tolaActivity.tolaData?.stateName?.isBlank()!!) {
                            if (tolaActivity.tolaData?.stateName?.trim()?.isNotBlank()!!) tolaActivity.tolaData?.stateName!!.trim() else ""
                        } else {
                            ""
                        }
                    tolaActivity.edtState!!.setText(tolaActivity.selectedStateName)





                    // Same Hindi-first fallback as the city. The selectedStateName kept above
                    // stays the base-language name even when the field shows Hindi.
                    if (SessionManager.selectedLanguage == tolaActivity.getString(R.string.lbl_hi)) {
                        if (tolaActivity.tolaData?.stateNameHi != null && !tolaActivity.tolaData?.stateNameHi!!.trim { it <= ' ' }.equals("", true)) {
                            tolaActivity.edtState!!.setText(tolaActivity.tolaData?.stateNameHi!!.trim())
                        } else if (tolaActivity.tolaData?.stateName != null && !tolaActivity.tolaData?.stateName!!.trim { it <= ' ' }
                                .equals("", true)
                        ) {
                            tolaActivity.edtState!!.setText(tolaActivity.tolaData?.stateName!!.trim())
                        } else {
                            tolaActivity.edtState!!.setText("")
                        }
                    } else {
                        if (tolaActivity.tolaData?.stateName != null && !tolaActivity.tolaData?.stateName!!.trim { it <= ' ' }
                                .equals("", true)
                        ) {
                            tolaActivity.edtState!!.setText(tolaActivity.tolaData?.stateName!!.trim())
                        } else {
                            tolaActivity.edtState!!.setText("")
                        }
                    }




                    // District follows the same id-defaults-to-0 and base-name pattern as state
                    // and city.
                    tolaActivity.selectedDistrictId =
                        if (tolaActivity.tolaData?.districtId != null) tolaActivity.tolaData?.districtId!! else 0
                    tolaActivity.selectedDistrictName =
                        if (tolaActivity.tolaData?.districtName != null && !tolaActivity.tolaData?.districtName?.isBlank()!!) {
                            if (tolaActivity.tolaData?.districtName?.trim()?.isNotBlank()!!) tolaActivity.tolaData?.districtName!!.trim() else ""
                        } else {
                            ""
                        }
                    tolaActivity.edtDistrict!!.setText(tolaActivity.selectedDistrictName)




                    // Same Hindi-then-base-then-empty fallback for the district field.
                    if (SessionManager.selectedLanguage == tolaActivity.getString(R.string.lbl_hi)) {
                        if (tolaActivity.tolaData?.districtNameHi != null && !tolaActivity.tolaData?.districtNameHi!!.trim { it <= ' ' }.equals("", true)) {
                            tolaActivity.edtDistrict!!.setText(tolaActivity.tolaData?.districtNameHi!!.trim())
                        } else if (tolaActivity.tolaData?.districtName != null && !tolaActivity.tolaData?.districtName!!.trim { it <= ' ' }
                                .equals("", true)
                        ) {
                            tolaActivity.edtDistrict!!.setText(tolaActivity.tolaData?.districtName!!.trim())
                        } else {
                            tolaActivity.edtDistrict!!.setText("")
                        }
                    } else {
                        if (tolaActivity.tolaData?.districtName != null && !tolaActivity.tolaData?.districtName!!.trim { it <= ' ' }
                                .equals("", true)
                        ) {
                            tolaActivity.edtDistrict!!.setText(tolaActivity.tolaData?.districtName!!.trim())
                        } else {
                            tolaActivity.edtDistrict!!.setText("")
                        }
                    }




                    // The pin code is kept as a trimmed string, not a number, so leading zeros in
                    // the server value are preserved. A missing value becomes "".
                    tolaActivity.selectedPinCode =
                        if (tolaActivity.tolaData?.pincode != null && !tolaActivity.tolaData?.pincode?.isBlank()!!) {
                            if (tolaActivity.tolaData?.pincode?.trim()?.isNotBlank()!!) tolaActivity.tolaData?.pincode!!.trim() else ""
                        } else {
                            ""
                        }
                    tolaActivity.edtPinCode!!.setText(tolaActivity.selectedPinCode)






                    // Sets the ASE field from the Hindi or base name. The block at the aseUserId
                    // assignment further down sets edtASE again with the same fallback, and that
                    // later text is what stays on screen.
                    if (SessionManager.selectedLanguage == tolaActivity.getString(R.string.lbl_hi)) {
                        if (tolaActivity.tolaData?.aseUserNameHi != null && !tolaActivity.tolaData?.aseUserNameHi!!.trim { it <= ' ' }.equals("", true)) {
                            tolaActivity.edtASE!!.setText(tolaActivity.tolaData?.aseUserNameHi!!.trim())
                        } else if (tolaActivity.tolaData?.aseUserName != null && !tolaActivity.tolaData?.aseUserName!!.trim { it <= ' ' }
                                .equals("", true)
                        ) {
                            tolaActivity.edtASE!!.setText(tolaActivity.tolaData?.aseUserName!!.trim())
                        } else {
                            tolaActivity.edtASE!!.setText("")
                        }
                    } else {
                        if (tolaActivity.tolaData?.aseUserName != null && !tolaActivity.tolaData?.aseUserName!!.trim { it <= ' ' }
                                .equals("", true)
                        ) {
                            tolaActivity.edtASE!!.setText(tolaActivity.tolaData?.aseUserName!!.trim())
                        } else {
                            tolaActivity.edtASE!!.setText("")
                        }
                    }




                    // Unlike the numeric ids, storeId defaults to an empty string, so it is a
                    // string-typed field on the activity.
                    tolaActivity.selectedStoreId = if (tolaActivity.tolaData?.storeId != null) tolaActivity.tolaData?.storeId!! else ""
                    tolaActivity.selectedStoreName =
                        if (tolaActivity.tolaData?.storeName != null && !tolaActivity.tolaData?.storeName?.isBlank()!!) {
                            if (tolaActivity.tolaData?.storeName?.trim()?.isNotBlank()!!) tolaActivity.tolaData?.storeName!!.trim() else ""
                        } else {
                            ""
                        }
                    tolaActivity.edtStore!!.setText(tolaActivity.selectedStoreName)






                    // Same Hindi-first fallback, applied to the store field.
                    if (SessionManager.selectedLanguage == tolaActivity.getString(R.string.lbl_hi)) {
                        if (tolaActivity.tolaData?.storeNameHi != null && !tolaActivity.tolaData?.storeNameHi!!.trim { it <= ' ' }.equals("", true)) {
                            tolaActivity.edtStore!!.setText(tolaActivity.tolaData?.storeNameHi!!.trim())
                        } else if (tolaActivity.tolaData?.storeName != null && !tolaActivity.tolaData?.storeName!!.trim { it <= ' ' }
                                .equals("", true)
                        ) {
                            tolaActivity.edtStore!!.setText(tolaActivity.tolaData?.storeName!!.trim())
                        } else {
                            tolaActivity.edtStore!!.setText("")
                        }
                    } else {
                        if (tolaActivity.tolaData?.storeName != null && !tolaActivity.tolaData?.storeName!!.trim { it <= ' ' }
                                .equals("", true)
                        ) {
                            tolaActivity.edtStore!!.setText(tolaActivity.tolaData?.storeName!!.trim())
                        } else {
                            tolaActivity.edtStore!!.setText("")
                        }
                    }




                    // The store executive and store manager ids and names are kept only in
                    // activity fields. No view is filled from them here.
                    tolaActivity.storeExecutiveId =
                        if (tolaActivity.tolaData?.storeExecutiveId != null) tolaActivity.tolaData?.storeExecutiveId!! else 0
                    tolaActivity.storeExecutiveName =
                        if (tolaActivity.tolaData?.storeExecutiveName != null && !tolaActivity.tolaData?.storeExecutiveName?.isBlank()!!) {
                            if (tolaActivity.tolaData?.storeExecutiveName?.trim()
                                    ?.isNotBlank()!!
                            ) tolaActivity.tolaData?.storeExecutiveName!!.trim() else ""
                        } else {
                            ""
                        }


                    // The manager id defaults to 0 and the name follows the trim-or-empty rule, as
                    // for the executive.
                    tolaActivity.storeManagerId =
                        if (tolaActivity.tolaData?.storeManagerId != null) tolaActivity.tolaData?.storeManagerId!! else 0
                    tolaActivity.storeManagerName =
                        if (tolaActivity.tolaData?.storeManagerName != null && !tolaActivity.tolaData?.storeManagerName?.isBlank()!!) {
                            if (tolaActivity.tolaData?.storeManagerName?.trim()
                                    ?.isNotBlank()!!
                            ) tolaActivity.tolaData?.storeManagerName!!.trim() else ""
                        } else {
                            ""
                        }


                    // aseUserId and aseUserName are stored here. edtASE first gets the base name
                    // and then the language-specific text below.
                    tolaActivity.aseUserId =
                        if (tolaActivity.tolaData?.aseUserId != null) tolaActivity.tolaData?.aseUserId!! else 0
                    tolaActivity.aseUserName =
                        if (tolaActivity.tolaData?.aseUserName != null && !tolaActivity.tolaData?.aseUserName?.isBlank()!!) {
                            if (tolaActivity.tolaData?.aseUserName?.trim()?.isNotBlank()!!) tolaActivity.tolaData?.aseUserName!!.trim() else ""
                        } else {
                            ""
                        }
                    tolaActivity.edtASE!!.setText(tolaActivity.aseUserName)






                    // This check is stricter than the earlier ASE block because it also calls
                    // isBlank. For these values the outcome is the same: in Hindi the text is
                    // aseUserNameHi, then aseUserName, then "".
                    if (SessionManager.selectedLanguage == tolaActivity.getString(R.string.lbl_hi)) {
                        if (tolaActivity.tolaData?.aseUserNameHi != null && !tolaActivity.tolaData?.aseUserNameHi?.isBlank()!! && !tolaActivity.tolaData?.aseUserNameHi?.trim()?.equals("", true)!!) {
                            tolaActivity.edtASE!!.setText(tolaActivity.tolaData?.aseUserNameHi!!.trim())
                        } else if (tolaActivity.tolaData?.aseUserName != null && !tolaActivity.tolaData?.aseUserName?.isBlank()!! && !tolaActivity.tolaData?.aseUserName?.trim()
                                ?.equals("", true)!!
                        ) {
                            tolaActivity.edtASE!!.setText(tolaActivity.tolaData?.aseUserName!!.trim())
                        } else {
                            tolaActivity.edtASE!!.setText("")
                        }
                    } else {
                        if (tolaActivity.tolaData?.aseUserName != null && !tolaActivity.tolaData?.aseUserName?.isBlank()!! && !tolaActivity.tolaData?.aseUserName?.trim()
                                ?.equals("", true)!!
                        ) {
                            tolaActivity.edtASE!!.setText(tolaActivity.tolaData?.aseUserName!!.trim())
                        } else {
                            tolaActivity.edtASE!!.setText("")
                        }
                    }




                    // The creator fields are filled from the vle user fields of the response. The
                    // id defaults to 0 and the name follows the trim-or-empty rule.
                    tolaActivity.createdByUserId =
                        if (tolaActivity.tolaData?.vleUserId != null) tolaActivity.tolaData?.vleUserId!! else 0
                    tolaActivity.createdByUserName =
                        if (tolaActivity.tolaData?.vleUserName != null && !tolaActivity.tolaData?.vleUserName?.isBlank()!!) {
                            if (tolaActivity.tolaData?.vleUserName?.trim()
                                    ?.isNotBlank()!!
                            ) tolaActivity.tolaData?.vleUserName!!.trim() else ""
                        } else {
                            ""
                        }
                    tolaActivity.edtCreatedBy!!.setText(tolaActivity.createdByUserName)






                    // Same Hindi-first fallback for the created-by field, using vleUserNameHi and
                    // then vleUserName.
                    if (SessionManager.selectedLanguage == tolaActivity.getString(R.string.lbl_hi)) {
                        if (tolaActivity.tolaData?.vleUserNameHi != null && !tolaActivity.tolaData?.vleUserNameHi?.isBlank()!! && !tolaActivity.tolaData?.vleUserNameHi?.trim()?.equals("", true)!!) {
                            tolaActivity.edtCreatedBy!!.setText(tolaActivity.tolaData?.vleUserNameHi!!.trim())
                        } else if (tolaActivity.tolaData?.vleUserName != null && !tolaActivity.tolaData?.vleUserName?.isBlank()!! && !tolaActivity.tolaData?.vleUserName?.trim()
                                ?.equals("", true)!!
                        ) {
                            tolaActivity.edtCreatedBy!!.setText(tolaActivity.tolaData?.vleUserName!!.trim())
                        } else {
                            tolaActivity.edtCreatedBy!!.setText("")
                        }
                    } else {
                        if (tolaActivity.tolaData?.vleUserName != null && !tolaActivity.tolaData?.vleUserName?.isBlank()!! && !tolaActivity.tolaData?.vleUserName?.trim()
                                ?.equals("", true)!!
                        ) {
                            tolaActivity.edtCreatedBy!!.setText(tolaActivity.tolaData?.vleUserName!!.trim())
                        } else {
                            tolaActivity.edtCreatedBy!!.setText("")
                        }
                    }





                    // The date block runs only when collectionDate has visible characters.
                    // Otherwise the else branch resets the calendar, the day and the label.
                    if (tolaActivity.tolaData?.collectionDate != null && !tolaActivity.tolaData?.collectionDate?.isBlank()!!
                        && tolaActivity.tolaData?.collectionDate?.trim()?.isNotBlank()!!
                    ) {

                        // The trimmed date string is parsed with the app-wide API format. The
                        // parsed value is then forced non-null when stored into the calendar.
                        val bookingDateValue = GramHaatApplication.api_date_format.parse(
                            tolaActivity.tolaData?.collectionDate?.trim().toString()
                        )

                        tolaActivity.calendarCollectionDate = Calendar.getInstance()
                        tolaActivity.calendarCollectionDate!!.time = bookingDateValue!!

                        // The day number is obtained by formatting the parsed date with dayFormat
                        // and parsing that text as an int, so dayFormat must produce digits only.
                        // Example: if dayFormat yields "07", collectionDay becomes 7.
                        tolaActivity.collectionDay = Integer.parseInt(
                            (if (GramHaatApplication.api_date_format.parse(
                                    tolaActivity.tolaData?.collectionDate?.trim().toString()
                                ) != null
                            ) GramHaatApplication.dayFormat.format(
                                GramHaatApplication.api_date_format.parse(
                                    tolaActivity.tolaData?.collectionDate?.trim().toString()
                                )
                            ) else null).toString()
                        )

                        // The visible label uses dateFormat instead of the raw API string, so the
                        // screen shows the display format while calendarCollectionDate keeps the
                        // exact parsed time.
                        tolaActivity.tvCollectedDay!!.setText(
                            if (GramHaatApplication.api_date_format.parse(
                                    tolaActivity.tolaData?.collectionDate?.trim().toString()
                                ) != null
                            ) GramHaatApplication.dateFormat.format(
                                GramHaatApplication.api_date_format.parse(
                                    tolaActivity.tolaData?.collectionDate?.trim().toString()
                                )
                            ) else null
                        )
                    } else {
                        // With no date, the calendar is set to the current time and the day to 0.
                        // Code reading calendarCollectionDate therefore never finds it null after
                        // this callback.
                        tolaActivity.calendarCollectionDate = Calendar.getInstance()
                        tolaActivity.collectionDay = 0
                        tolaActivity.tvCollectedDay!!.setText("")
                    }





                    // Remarks use the same null/blank/trim rule. A whitespace-only remark clears
                    // the field.
                    if (tolaActivity.tolaData?.remark != null && !tolaActivity.tolaData?.remark?.isBlank()!!) {
                        if (tolaActivity.tolaData?.remark?.trim()?.isNotBlank()!!) {
                            tolaActivity.edtRemarks!!.setText(tolaActivity.tolaData?.remark?.trim())
                        } else {
                            tolaActivity.edtRemarks!!.setText("")
                        }
                    } else {
                        tolaActivity.edtRemarks!!.setText("")
                    }

                    // Button gating runs only when status has text. A null or blank status leaves
                    // the layout and the listeners as they were.
                    if (tolaActivity.tolaData != null && tolaActivity.tolaData?.status != null && !tolaActivity.tolaData?.status.isNullOrBlank()) {
                        // First case: not delivered, not completed and status "00". A null
                        // isDelivered or isCompleted fails this test and falls through to the next
                        // checks.
                        if (tolaActivity.tolaData!!.isDelivered != null && !tolaActivity.tolaData!!.isDelivered!!
                            && tolaActivity.tolaData!!.isCompleted != null && !tolaActivity.tolaData!!.isCompleted!!
                            && tolaActivity.tolaData?.status.equals("00", true)
                        ) {
                            tolaActivity.layoutApproveReject!!.visibility = View.VISIBLE
                            // In this case btnSubmit calls saveSubmitTola(true) and btnSave calls
                            // saveSubmitTola(false). The button texts are not changed here.
                            tolaActivity.btnSubmit!!.setOnClickListener {
                                tolaActivity.saveSubmitTola(true)
                            }
                            tolaActivity.btnSave!!.setOnClickListener {
                                tolaActivity.saveSubmitTola(false)
                            }
                        } else if (!tolaActivity.tolaData?.status.equals("01", true) &&
                            !tolaActivity.tolaData?.status.equals("02", true)
                        ) {
                            // Reached when the status is anything other than "01" or "02". This
                            // includes "00" with isDelivered or isCompleted true, or null. The
                            // layout is hidden in that case.
                            tolaActivity.isApproverFlow = false
                            tolaActivity.layoutApproveReject!!.visibility = View.GONE
                        } else if (tolaActivity.tolaData?.tolaWorkflow != null &&
                            tolaActivity.tolaData?.tolaWorkflow?.approvalStatus != null && tolaActivity.tolaData?.tolaWorkflow?.approvalStatus?.isNotBlank()!! &&
                            tolaActivity.tolaData?.tolaWorkflow?.approvalStatus.equals("01", true)
                        ) {

                            // The last case needs status "01" or "02" and a workflow
                            // approvalStatus of "01". For "01"/"02" with any other approval
                            // status, no branch runs and nothing is changed.
                            var allowToEdit = false

                            // Admins skip the stage check and always reach the button setup. Other
                            // users must be listed for the current stage.
                            if (!SessionManager.isAdmin()) {
                                // Stage 0 is checked against stage1Users, stage 1 against
                                // stage2Users and stage 2 against stage3Users. Example:
                                // approvalCurrentStages 1 and a stage2Users list containing
                                // SessionManager.id give allowToEdit true. Any other stage number,
                                // or an empty list for the current stage, leaves it false.
                                if (response.body()?.data!!.tolaWorkflow!!.approvalCurrentStages != null
                                    && tolaActivity.tolaData?.tolaWorkflow!!.approvalCurrentStages != null
                                    && tolaActivity.tolaData?.tolaWorkflow!!.approvalCurrentStages!! == 0
                                    && tolaActivity.tolaData?.tolaWorkflow!!.stage1Users != null
                                    && tolaActivity.tolaData?.tolaWorkflow!!.stage1Users!!.isNotEmpty()
                                ) {
                                    val isExistUser = tolaActivity.utils!!.isWorkflowWiseUserExist(
                                        tolaActivity.tolaData?.tolaWorkflow!!.approvalCurrentStages!!,
                                        tolaActivity.tolaData?.tolaWorkflow!!.stage1Users!!,
                                        SessionManager.id!!
                                    )
                                    allowToEdit = isExistUser
                                }

                                // At most one of these three blocks matches, because each tests a
                                // different stage value, so allowToEdit ends with the result for
                                // the current stage only.
                                if (tolaActivity.tolaData?.tolaWorkflow!!.approvalCurrentStages != null
                                    && tolaActivity.tolaData?.tolaWorkflow!!.approvalCurrentStages!! == 1
                                    && tolaActivity.tolaData?.tolaWorkflow!!.stage2Users != null
                                    && tolaActivity.tolaData?.tolaWorkflow!!.stage2Users!!.isNotEmpty()
                                ) {
                                    val isExistUser = tolaActivity.utils!!.isWorkflowWiseUserExist(
                                        tolaActivity.tolaData?.tolaWorkflow!!.approvalCurrentStages!!,
                                        tolaActivity.tolaData?.tolaWorkflow!!.stage2Users!!,
                                        SessionManager.id!!
                                    )
                                    allowToEdit = isExistUser
                                }

                                if (tolaActivity.tolaData?.tolaWorkflow!!.approvalCurrentStages != null
                                    && tolaActivity.tolaData?.tolaWorkflow!!.approvalCurrentStages!! == 2
                                    && tolaActivity.tolaData?.tolaWorkflow!!.stage3Users != null
                                    && tolaActivity.tolaData?.tolaWorkflow!!.stage3Users!!.isNotEmpty()
                                ) {
                                    val isExistUser = tolaActivity.utils!!.isWorkflowWiseUserExist(
                                        tolaActivity.tolaData?.tolaWorkflow!!.approvalCurrentStages!!,
                                        tolaActivity.tolaData?.tolaWorkflow!!.stage3Users!!,
                                        SessionManager.id!!
                                    )
                                    allowToEdit = isExistUser
                                }


                                // If the user fails the check, the layout is hidden and approver
                                // mode is turned off.
                                if (!allowToEdit) {
                                    tolaActivity.isApproverFlow = false
                                    tolaActivity.layoutApproveReject!!.visibility = View.GONE
                                    // This return leaves onResponse itself. No later code in this
                                    // method runs for that user.
                                    return
                                }
                            }

                            // Buttons are set up only when there are detail rows and the tola is
                            // neither delivered nor completed. A null flag counts as not meeting
                            // the condition.
                            if (tolaActivity.tolaData!!.tolaDetails != null && tolaActivity.tolaData!!.tolaDetails!!.isNotEmpty()
                                && tolaActivity.tolaData!!.isDelivered != null && !tolaActivity.tolaData!!.isDelivered!!
                                && tolaActivity.tolaData!!.isCompleted != null && !tolaActivity.tolaData!!.isCompleted!!
                            ) {

                                // The approve button is shown only when some detail line has status 99 or 100
                                var hasFinalStatus = false


                                // The loop stops at the first row whose status is "99" or "100".
                                // Rows with a null or blank status are skipped.
                                for (i in 0 until tolaActivity.tolaData!!.tolaDetails!!.size) {
                                    if (tolaActivity.tolaData!!.tolaDetails!![i].status != null && !tolaActivity.tolaData!!.tolaDetails!![i].status.isNullOrBlank()) {
                                        if (tolaActivity.tolaData!!.tolaDetails!![i].status.equals("99", true) ||
                                            tolaActivity.tolaData!!.tolaDetails!![i].status.equals("100", true)
                                        ) {
                                            hasFinalStatus = true
                                            break
                                        }
                                    }
                                }

                                // Reject and sent back are always shown at this point. Only the
                                // approve button depends on hasFinalStatus.
                                tolaActivity.layoutApproveReject!!.visibility = View.VISIBLE
                                tolaActivity.btnSubmit!!.visibility = View.VISIBLE
                                tolaActivity.btnSentBack!!.visibility = View.VISIBLE
                                // Example: rows with statuses "10" and "99" show btnSave. If every
                                // row has some other status, btnSave is hidden.
                                if (hasFinalStatus) {
                                    tolaActivity.btnSave!!.visibility = View.VISIBLE
                                } else {
                                    tolaActivity.btnSave!!.visibility = View.GONE
                                }

                                // The language is compared through the application resources
                                // instead of the activity. The selectedLanguage!! means a null
                                // language would throw at this point.
                                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(
                                        R.string.lbl_hi
                                    )
                                ) {
                                    // The buttons are reused: btnSubmit is labeled reject, btnSave
                                    // approve and btnSentBack sent back. This matches the
                                    // listeners attached below.
                                    tolaActivity.btnSubmit!!.text =
                                        tolaActivity.getString(R.string.lbl_reject_hindi)
                                    tolaActivity.btnSave!!.text =
                                        tolaActivity.getString(R.string.lbl_approve_hindi)
                                    tolaActivity.btnSentBack!!.text =
                                        tolaActivity.getString(R.string.lbl_sent_back_hindi)
                                } else {
                                    tolaActivity.btnSubmit!!.text =
                                        tolaActivity.getString(R.string.lbl_reject)
                                    tolaActivity.btnSave!!.text =
                                        tolaActivity.getString(R.string.lbl_approve)
                                    tolaActivity.btnSentBack!!.text =
                                        tolaActivity.getString(R.string.lbl_sent_back)
                                }

                                // The listeners replace any set earlier, including the
                                // saveSubmitTola listeners from the status "00" case. The tola id
                                // is read only when the button is clicked.
                                tolaActivity.btnSubmit!!.setOnClickListener {
                                    // Reject and approve share the confirm dialog and differ only
                                    // in approval.
                                    tolaActivity.confirmApproveRejectDialog(
                                        mActivity = tolaActivity.mActivity!!,
                                        id = tolaActivity.tolaData?.id!!,
                                        approval = false
                                    )
                                }

                                // btnSave opens the same confirm dialog with approval true, so it
                                // acts as the approve action in this mode.
                                tolaActivity.btnSave!!.setOnClickListener {
                                    tolaActivity.confirmApproveRejectDialog(
                                        mActivity = tolaActivity.mActivity!!,
                                        id = tolaActivity.tolaData?.id!!,
                                        approval = true
                                    )
                                }

                                // Sent back uses a separate dialog keyed by the tola id, passed as
                                // tolaDetailId.
                                tolaActivity.btnSentBack!!.setOnClickListener {
                                    tolaActivity.confirmSentBackDialog(
                                        mActivity = tolaActivity.mActivity!!,
                                        tolaDetailId = tolaActivity.tolaData?.id!!
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // A zero resCode without data turns approver mode off. The fields keep
                    // whatever they showed before.
                    tolaActivity.isApproverFlow = false
                    // A null message in this response shows no toast.
                    response.body()?.message?.let { Toast.showLongToast(tolaActivity.mActivity!!, it) }
                }
            } else if (response.body()?.resCode != null) {
                // A non-zero resCode with alerts hands the list to the utils error handler. Alerts
                // take priority over the plain message.
                if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                    tolaActivity.utils!!.handleErrorResponse(
                        tolaActivity.mActivity!!, response.body()?.alerts!!
                    )
                } else {
                    // With no alerts, the server message, if any, is shown.
                    response.body()?.message?.let { Toast.showLongToast(tolaActivity.mActivity!!, it) }
                }
            } else {
                // Reached when resCode is null. The message, if any, is shown.
                response.body()?.message?.let { Toast.showLongToast(tolaActivity.mActivity!!, it) }
            }
        } else {
            // Without a body, the HTTP response message is shown. If it is blank, a fixed
            // no-response text in Hindi or English is shown, based on the session language.
            if (response.message().isNullOrBlank()) {
                if (SessionManager.selectedLanguage == tolaActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        tolaActivity.mActivity!!,
                        tolaActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        tolaActivity.mActivity!!,
                        tolaActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            } else {
                Toast.showShortToast(tolaActivity.mActivity!!, response.message())
            }
        }
    }

    /**
     * Called on transport-level failures such as no network or an unparsable reply. After the
     * loader is hidden, only a toast is shown, and no activity field is changed.
     */
    override fun onFailure(call: Call<TolaDetailPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // The throwable's message is converted with toString and shown as a short toast.
        Toast.showShortToast(tolaActivity.mActivity!!, t.message.toString())
    }
}
