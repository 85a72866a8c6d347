/*
 * Receives the result of an inquiry-detail network call and writes the returned InquiryData into
 * the fields, radio buttons, image, product list and action buttons of an InquiryDetailActivity.
 * Retrofit calls onResponse or onFailure, and both begin by hiding the loader dialog passed in.
 * Every path that ends without usable data hides the activity's parent layout, and it may show a
 * toast or pass server alerts to the activity's utils. On success the fill runs in a fixed order:
 * the sale type is read first because it sets isEMISales, which the status block at the end reads
 * to decide whether the add button is shown. Besides the views, the callback writes state back
 * onto the activity (inquiryData, isEMISales, selectedStoreId, selectedStoreName and the aseUser
 * fields), and the language stored in SessionManager chooses Hindi or default text for labels and
 * place names.
 */
package com.quadaro.gramhaat.activities.inquiry

import android.content.Intent
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.pojo.inquiry.InquiryData
import com.quadaro.gramhaat.pojo.inquiry.InquiryDetailPojo
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

/**
 * Keeps no state beyond the loader dialog and the activity reference; every result is written
 * straight onto detailActivity's views and fields.
 */
class InquiryDetailApiCallback(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val detailActivity: InquiryDetailActivity
) : Callback<InquiryDetailPojo> {

    /**
     * Checks in this order: missing body, missing resCode, nonzero resCode, missing data, and
     * finally the full fill. Only resCode 0 with non-null data makes layoutParent visible.
     */
    override fun onResponse(call: Call<InquiryDetailPojo>, response: Response<InquiryDetailPojo>) {
        // Hidden before any branch is taken, so the loader goes away whether the reply is good or
        // bad.
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }
        // Retrofit leaves body() null for unsuccessful HTTP replies, so that case falls to the
        // last else, which reports response.message().
        if (response.body() != null) {
            val locationPojo = response.body()
            // A body without resCode counts as an error. The server message is toasted if there is
            // one, and the detail layout is hidden.
            if (locationPojo!!.resCode != null) {
                // Zero is the only success code. Any other value, positive or negative, takes the
                // alerts-or-message branch further down.
                if (locationPojo.resCode == 0) {

                    val locations: InquiryData? = locationPojo.data
                    if (locations != null) {

                        detailActivity.inquiryData = InquiryData()
                        detailActivity.inquiryData = locations

                        // Made visible here because every error path hides it, so a later
                        // successful load has to show it again.
                        detailActivity.layoutParent!!.visibility = LinearLayout.VISIBLE

                        val imagePath = locations.imageUploadPath
                        // A missing or blank path takes the else branch and sets the avatar
                        // drawable, which replaces any image left from an earlier load.
                        if (imagePath != null && !imagePath.isBlank()) {
                            // The path is appended to SessionManager.url with no separator added,
                            // so the two parts must meet with exactly one slash between them.
                            val imageURL = SessionManager.url + imagePath
                            //Loading the image
                            Picasso.get()
                                .load(imageURL)
                                .error(R.drawable.avtar)
                                .placeholder(R.drawable.avtar)
                                .into(detailActivity.ivImage)

                            //On click image
                            detailActivity.ivImage!!.setOnClickListener {
                                // Each click puts a new one-entry list into the static field, so
                                // it holds only this image's URL, the same one Picasso loaded
                                // above.
                                ViewPhotoActivity.selectedPhotosString = ArrayList<String>()
                                ViewPhotoActivity.selectedPhotosString!!.add(
                                    SessionManager.url + imagePath
                                )
                                val intent = Intent(
                                    detailActivity.mActivity, ViewPhotoActivity::class.java
                                )
                                intent.putExtra("from", "view")
                                detailActivity.startActivity(intent)
                            }
                        } else {
                            detailActivity.ivImage!!.setImageResource(R.drawable.avtar)
                        }

                        // A trimmed value of "CS" in any letter case means cash sale. Every other
                        // non-blank value, for example "EMI" or "XYZ", is treated as EMI.
                        val inquiryType = locations.inqType
                        if (inquiryType != null && !inquiryType.isBlank()) {
                            if (inquiryType.trim().equals("CS", ignoreCase = true)) {
                                // When inqType is missing or blank, isEMISales is not touched here
                                // and keeps any earlier value, possibly null, and the status block
                                // below reads it as it is.
                                detailActivity.isEMISales = false

                                // Both radio buttons are set explicitly, so exactly one shows as
                                // checked whatever their previous state was.
                                detailActivity.rbCashSales!!.isChecked = true
                                detailActivity.rbEMISales!!.isChecked = false

                                // The button label follows the sale type: cash-sale text for "CS"
                                // and add-to-tola text otherwise, each in its Hindi form when the
                                // stored language equals the lbl_hi string. The !! throws if no
                                // language is stored.
                                if (SessionManager.selectedLanguage!! == GramHaatApplication.getResource()
                                        .getString(
                                            R.string.lbl_hi
                                        )
                                ) {
                                    detailActivity.btnAddToTola!!.text =
                                        detailActivity.getString(R.string.lbl_cash_sales_hindi)
                                } else {
                                    detailActivity.btnAddToTola!!.text =
                                        detailActivity.getString(R.string.lbl_cash_sales)
                                }
                            } else {
                                detailActivity.isEMISales = true

                                detailActivity.rbEMISales!!.isChecked = true
                                detailActivity.rbCashSales!!.isChecked = false

                                if (SessionManager.selectedLanguage!! == GramHaatApplication.getResource()
                                        .getString(
                                            R.string.lbl_hi
                                        )
                                ) {
                                    detailActivity.btnAddToTola!!.text =
                                        detailActivity.getString(R.string.lbl_add_tola_hindi)
                                } else {
                                    detailActivity.btnAddToTola!!.text =
                                        detailActivity.getString(R.string.lbl_add_tola)
                                }
                            }
                            // The type section is shown only when the server sends a type;
                            // otherwise the else hides it.
                            detailActivity.layoutInquiryType!!.visibility = LinearLayout.VISIBLE
                        } else {
                            detailActivity.layoutInquiryType!!.visibility = LinearLayout.GONE
                        }

                        // Each text field below follows one pattern: the trimmed value when it is
                        // non-blank, otherwise an empty string, so text from a previous load is
                        // cleared.
                        if (locations.name != null && !locations.name!!.isBlank()) {
                            val customerName = locations.name!!.trim()
                            detailActivity.tvCustomerName!!.text = customerName
                        } else {
                            detailActivity.tvCustomerName!!.text = ""
                        }

                        if (locations.inqNo != null && !locations.inqNo!!.isBlank()) {
                            val inquiryNo = locations.inqNo!!.trim()
                            detailActivity.edtInquiryNo!!.setText(inquiryNo)
                        } else {
                            detailActivity.edtInquiryNo!!.setText("")
                        }

                        // The date is parsed with the API format and shown with the display
                        // format. If parse yields null, formattedDate is null and that is what
                        // setText receives.
                        if (locations.inqDate != null && !locations.inqDate!!
                                .trim().isEmpty()
                        ) {
                            val inquiryDate = locations.inqDate!!.trim()
                            val date: Date?

                            date = GramHaatApplication.api_date_format.parse(inquiryDate)
                            val formattedDate =
                                if (date != null) GramHaatApplication.dateFormat.format(date) else null
                            detailActivity.edtInquiryDate!!.setText(formattedDate)
                        } else {
                            detailActivity.edtInquiryDate!!.setText("")
                        }

                        if (locations.mobileNo != null && !locations.mobileNo!!.isBlank()) {
                            val mobileNo = locations.mobileNo!!.trim()
                            detailActivity.edtMobileNo!!.setText(mobileNo)
                        } else {
                            detailActivity.edtMobileNo!!.setText("")
                        }

                        if (locations.emailId != null && !locations.emailId!!.isBlank()) {
                            val emailId = locations.emailId!!.trim()
                            detailActivity.edtEmailId!!.setText(emailId)
                        } else {
                            detailActivity.edtEmailId!!.setText("")
                        }

                        if (locations.address != null && !locations.address!!.isBlank()) {
                            val address = locations.address!!.trim()
                            detailActivity.edtAddress!!.setText(address)
                        } else {
                            detailActivity.edtAddress!!.setText("")
                        }

                        // Hindi name is preferred when Hindi is selected, otherwise falls back to the default name
                        var cityName: String? = ""

                        // Example: with Hindi selected, a blank cityNameHi and a cityName of "
                        // Agra ", the field shows "Agra". If both names are blank, the initial
                        // empty string is kept.
                        if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi)
                            && locations.cityNameHi != null && !locations.cityNameHi!!.isBlank()
                        ) {
                            cityName = locations.cityNameHi!!.trim()
                        } else if (locations.cityName != null && !locations.cityName!!.isBlank()) {
                            cityName = locations.cityName!!.trim()
                        }

                        detailActivity.edtCityVillage!!.setText(cityName)

                        var stateName: String? = ""

                        // Same precedence as for the city: a non-blank Hindi state name under
                        // Hindi, otherwise the default name, otherwise empty.
                        if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi)
                            && locations.stateNameHi != null && !locations.stateNameHi!!.isBlank()
                        ) {
                            stateName = locations.stateNameHi!!.trim()
                        } else if (locations.stateName != null && !locations.stateName!!.isBlank()) {
                            stateName = locations.stateName!!.trim()
                        }

                        detailActivity.edtState!!.setText(stateName)

                        var districtName: String? = ""

                        // Same precedence again for the district name.
                        if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi)
                            && locations.districtNameHi != null && !locations.districtNameHi!!.isBlank()
                        ) {
                            districtName = locations.districtNameHi!!.trim()
                        } else if (locations.districtName != null && !locations.districtName!!.isBlank()) {
                            districtName = locations.districtName!!.trim()
                        }

                        detailActivity.edtDistrict!!.setText(districtName)

                        if (locations.pincode != null && !locations.pincode!!.isBlank()) {
                            val pincode = locations.pincode!!.trim()
                            detailActivity.edtPinCode!!.setText(pincode)
                        } else {
                            detailActivity.edtPinCode!!.setText("")
                        }

                        // The activity keeps the store id and default-language name as non-null
                        // strings; blank or missing values become "" rather than null.
                        if (locations.storeId != null && !locations.storeId!!.isBlank()) {
                            val storeId = locations.storeId!!.trim()
                            detailActivity.selectedStoreId = storeId
                        } else {
                            detailActivity.selectedStoreId = ""
                        }

                        if (locations.storeName != null && !locations.storeName!!.isBlank()) {
                            val storeName = locations.storeName!!.trim()
                            detailActivity.selectedStoreName = storeName

                            // edtStore is written again below with the language-dependent name, so
                            // the text it ends up showing comes from that later step, while
                            // selectedStoreName keeps the default-language name.
                            detailActivity.edtStore!!.setText(detailActivity.selectedStoreName)
                        } else {
                            detailActivity.selectedStoreName = ""
                            detailActivity.edtStore!!.setText("")
                        }

                        var storeName: String? = ""

                        // Under Hindi a non-blank storeNameHi wins; otherwise storeName is used,
                        // and if both are blank the field is set to "".
                        if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi)
                            && locations.storeNameHi != null && !locations.storeNameHi!!.isBlank()
                        ) {
                            storeName = locations.storeNameHi!!.trim()
                        } else if (locations.storeName != null && !locations.storeName!!.isBlank()) {
                            storeName = locations.storeName!!.trim()
                        }

                        detailActivity.edtStore!!.setText(storeName)


                        if (locations.remark != null && !locations.remark!!.isBlank()) {
                            val remark = locations.remark!!.trim()
                            detailActivity.edtRemarks!!.setText(remark)
                        } else {
                            detailActivity.edtRemarks!!.setText("")
                        }

                        // The creator id is kept only when the id exists and the name is non-blank
                        // and not Constants.hiddenUserName (compared after trimming, ignoring
                        // case). Otherwise aseUserId is 0, so a hidden creator counts as no
                        // creator.
                        if (locations.createdBy != null && locations.createdByName != null && !locations.createdByName!!
                                .trim().isEmpty() && !locations.createdByName!!.trim()
                                .equals(Constants.hiddenUserName, ignoreCase = true)
                        ) {
                            detailActivity.aseUserId = locations.createdBy!!
                        } else {
                            detailActivity.aseUserId = 0
                        }

                        // The default-language name uses the same hidden-name test, and blank or
                        // hidden names become "".
                        if (locations.createdByName != null && !locations.createdByName!!
                                .trim().isEmpty() && !locations.createdByName!!.trim()
                                .equals(Constants.hiddenUserName, ignoreCase = true)
                        ) {
                            detailActivity.aseUserName = locations.createdByName!!.trim()
                        } else {
                            detailActivity.aseUserName = ""
                        }

                        // The Hindi name is tested against the hidden name separately, so it can
                        // be kept while the default name is cleared, or the other way round.
                        if (locations.createdByNameHi != null && !locations.createdByNameHi!!.trim()
                                .isEmpty() && !locations.createdByNameHi!!.trim()
                                .equals(Constants.hiddenUserName, ignoreCase = true)
                        ) {
                            detailActivity.aseUserNameHi = locations.createdByNameHi!!.trim()
                        } else {
                            detailActivity.aseUserNameHi = ""
                        }

                        // When the creator is absent or hidden, edtASE is not written at all and
                        // keeps whatever text it already had.
                        if (locations.createdByName != null && !locations.createdByName!!.trim()
                                .isEmpty() && !locations.createdByName!!.trim()
                                .equals(Constants.hiddenUserName, ignoreCase = true)
                        ) {

                            var aseName = ""

                            // The Hindi creator name is used only when Hindi is selected and that
                            // name is non-blank; in every other case the trimmed default name is
                            // used.
                            if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi)) {
                                if (locations.createdByNameHi != null && !locations.createdByNameHi!!.isBlank()) {
                                    aseName = locations.createdByNameHi!!.trim()
                                } else {
                                    aseName = locations.createdByName!!.trim()
                                }
                            } else {
                                aseName = locations.createdByName!!.trim()
                            }

                            detailActivity.edtASE!!.setText(aseName)
                        }

                        // Each load builds a new adapter over the returned list instead of
                        // updating an existing one.
                        if (locations.inquiryProducts != null && !locations.inquiryProducts.isNullOrEmpty()) {

                            val inquiryProducts: ArrayList<InquiryProduct> =
                                locations.inquiryProducts!!

                            // The one-argument LinearLayoutManager constructor gives a vertical
                            // list.
                            val horizontalLayoutManager = LinearLayoutManager(detailActivity.mActivity)
                            detailActivity.listData!!.layoutManager = horizontalLayoutManager
                            detailActivity.listData!!.itemAnimator = DefaultItemAnimator()
                            detailActivity.inquiryProductListAdapter =
                                detailActivity.InquiryProductListAdapter(
                                    detailActivity.mActivity,
                                    inquiryProducts
                                )
                            detailActivity.listData!!.adapter = detailActivity.inquiryProductListAdapter

                            detailActivity.tvProductDetailsTitle!!.visibility = LinearLayout.VISIBLE
                            detailActivity.listData!!.visibility = LinearLayout.VISIBLE
                        } else {
                            // A missing or empty product list hides both the section title and the
                            // list.
                            detailActivity.tvProductDetailsTitle!!.visibility = LinearLayout.GONE
                            detailActivity.listData!!.visibility = LinearLayout.GONE
                        }

                        // A missing or blank status skips the whole block, so btnReject,
                        // btnAddToTola, edtASE and ivSearchASE keep their previous state.
                        if (locations.status != null && !locations.status!!.isBlank()) {
                            // Only status "00" allows actions: reject is shown, and the add button
                            // then depends on module and permissions. Any other status, for
                            // example "01", hides reject and add and locks the ASE field.
                            if (locations.status.equals("00", ignoreCase = true)) {

                                detailActivity.btnReject!!.visibility = LinearLayout.VISIBLE

                                // In the "Tola-create" module (matched ignoring case) the add
                                // button needs only LandingPageActivity.isTolaCreate, whatever the
                                // sale type.
                                if (!detailActivity.module.isNullOrBlank() && detailActivity.module.equals(
                                        "Tola-create", ignoreCase = true
                                    ) && LandingPageActivity.isTolaCreate
                                ) {
                                    detailActivity.btnAddToTola!!.visibility =
                                        LinearLayout.VISIBLE

                                    // This is the opposite of the aseUserId test. A creator with a
                                    // non-null id whose name equals the hidden user name makes
                                    // edtASE editable and shows ivSearchASE; a visible creator, or
                                    // a null id, locks the field.
                                    if (detailActivity.inquiryData != null && detailActivity.inquiryData!!.createdBy != null &&
                                        detailActivity.inquiryData!!.createdByName != null && !detailActivity.inquiryData!!.createdByName!!
                                            .trim().isEmpty() && detailActivity.inquiryData!!.createdByName!!
                                            .trim().equals(Constants.hiddenUserName, ignoreCase = true)
                                    ) {
                                        detailActivity.edtASE!!.isEnabled = true
                                        detailActivity.ivSearchASE!!.visibility = LinearLayout.VISIBLE
                                    } else {
                                        detailActivity.edtASE!!.isEnabled = false
                                        detailActivity.ivSearchASE!!.visibility = LinearLayout.GONE
                                    }
                                } else {
                                    // Outside that module the sale type decides: EMI needs
                                    // isTolaCreate and cash needs isCashSalesCreate. Example:
                                    // isEMISales false with isCashSalesCreate false reaches the
                                    // last else, and so does a null isEMISales left by a blank
                                    // inquiry type.
                                    if (detailActivity.isEMISales != null && detailActivity.isEMISales!! && LandingPageActivity.isTolaCreate) {
                                        detailActivity.btnAddToTola!!.visibility =
                                            LinearLayout.VISIBLE

                                        if (detailActivity.inquiryData != null && detailActivity.inquiryData!!.createdBy != null &&
                                            detailActivity.inquiryData!!.createdByName != null && !detailActivity.inquiryData!!.createdByName!!
                                                .trim().isEmpty() && detailActivity.inquiryData!!.createdByName!!
                                                .trim().equals(Constants.hiddenUserName, ignoreCase = true)
                                        ) {
                                            detailActivity.edtASE!!.isEnabled = true
                                            detailActivity.ivSearchASE!!.visibility = LinearLayout.VISIBLE
                                        } else {
                                            detailActivity.edtASE!!.isEnabled = false
                                            detailActivity.ivSearchASE!!.visibility = LinearLayout.GONE
                                        }
                                    } else if (detailActivity.isEMISales != null && !detailActivity.isEMISales!! && LandingPageActivity.isCashSalesCreate) {
                                        detailActivity.btnAddToTola!!.visibility =
                                            LinearLayout.VISIBLE

                                        if (detailActivity.inquiryData != null && detailActivity.inquiryData!!.createdBy != null &&
                                            detailActivity.inquiryData!!.createdByName != null && !detailActivity.inquiryData!!.createdByName!!
                                                .trim().isEmpty() && detailActivity.inquiryData!!.createdByName!!
                                                .trim().equals(Constants.hiddenUserName, ignoreCase = true)
                                        ) {
                                            detailActivity.edtASE!!.isEnabled = true
                                            detailActivity.ivSearchASE!!.visibility = LinearLayout.VISIBLE
                                        } else {
                                            detailActivity.edtASE!!.isEnabled = false
                                            detailActivity.ivSearchASE!!.visibility = LinearLayout.GONE
                                        }
                                    } else {
                                        // Without the matching permission, the add button is
                                        // hidden and the ASE field is locked with its search icon
                                        // hidden.
                                        detailActivity.btnAddToTola!!.visibility = LinearLayout.GONE

                                        detailActivity.edtASE!!.isEnabled = false
                                        detailActivity.ivSearchASE!!.visibility = LinearLayout.GONE
                                    }
                                }
                            } else {
                                // Any status other than "00" turns off both action buttons and ASE
                                // editing.
                                detailActivity.btnReject!!.visibility = LinearLayout.GONE
                                detailActivity.btnAddToTola!!.visibility = LinearLayout.GONE

                                detailActivity.edtASE!!.isEnabled = false
                                detailActivity.ivSearchASE!!.visibility = LinearLayout.GONE
                            }
                        }
                    } else {
                        // resCode 0 with no data shows the server message and hides the whole
                        // detail layout; no message shows no toast.
                        locationPojo.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                        detailActivity.layoutParent!!.visibility = LinearLayout.GONE
                    }
                } else {
                    // Non-empty alerts go to utils.handleErrorResponse, and only when there are
                    // none is the plain message toasted, so the user sees one or the other.
                    if (locationPojo.alerts != null && locationPojo.alerts!!.size > 0) {
                        detailActivity.utils!!.handleErrorResponse(
                            detailActivity.mActivity!!,
                            locationPojo.alerts!!
                        )
                    } else {
                        locationPojo.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                    }

                    // Hidden whichever way the error was reported.
                    detailActivity.layoutParent!!.visibility = LinearLayout.GONE
                }
            } else {
                locationPojo.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                detailActivity.layoutParent!!.visibility = LinearLayout.GONE
            }
        } else {
            // response.message() is the HTTP status text. When it is null or blank, a fixed
            // no-response text in the selected language is shown instead.
            val errorMsg = response.message()

            if (errorMsg.isNullOrBlank()) {
                if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        detailActivity.mActivity!!,
                        detailActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        detailActivity.mActivity!!,
                        detailActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            } else {
                Toast.showShortToast(detailActivity.mActivity!!, errorMsg)
            }

            // Hidden because there is no data to show for this reply.
            detailActivity.layoutParent!!.visibility = LinearLayout.GONE
        }
    }

    /**
     * Retrofit calls this when no response is obtained, such as a network error or an exception
     * while building the request or reading the reply.
     */
    override fun onFailure(call: Call<InquiryDetailPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }
        // When t.message is null, toString() produces the text "null", and that is what the toast
        // shows.
        Toast.showShortToast(detailActivity.mActivity!!, t.message.toString())
        // Hidden just like the other paths that end without data.
        detailActivity.layoutParent!!.visibility = LinearLayout.GONE
    }
}
