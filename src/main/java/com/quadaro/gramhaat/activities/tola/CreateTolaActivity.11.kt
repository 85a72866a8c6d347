package com.quadaro.gramhaat.activities.tola

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.inquiry.InquiryData
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import com.quadaro.gramhaat.pojo.tola.TolaProductsDetail
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

class CreateTolaActivity : AppCompatActivity(), CoroutineScope {

    companion object {
        // Entries added to the tola
        var tolaTransList: ArrayList<TolaDetailData> = ArrayList()
    }

    private var mActivity: CreateTolaActivity? = null
    private var tolaDetailDataListAdapter: TolaDetailDataListAdapter? = null
    var listData: RecyclerView? = null

    /**
     * Converts an inquiry into a tola entry and adds it to the list.
     * - Text fields are trimmed; missing or blank values become empty, missing ids become 0.
     * - Shows a toast instead of adding if an entry with the same customer name and mobile number exists.
     */
    private fun convertInquiryToTolaData(inquiryData: InquiryData?) {
            // A null inquiry adds nothing and shows no toast.
            if (inquiryData == null) return

            val tolaDetailData = TolaDetailData().apply {
                id = 0
                inquiryId = inquiryData.id ?: 0
                loanNo = ""
                tolaId = 0
                // Image fields are blank-checked but not trimmed, so surrounding spaces are kept.
                imageUploadPath = inquiryData.imageUploadPath?.takeIf { it.isNotBlank() } ?: ""
                imageUploadName = inquiryData.imageUploadName?.takeIf { it.isNotBlank() } ?: ""
                customerName = inquiryData.name?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                customerMobileNo = inquiryData.mobileNo?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                customerEmailId = inquiryData.emailId?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                permenantAddress = inquiryData.address?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                // Both addresses are filled from the same inquiry address.
                currentAddress = inquiryData.address?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                cityId = inquiryData.cityId ?: 0
                cityName = inquiryData.cityName?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                stateId = inquiryData.stateId ?: 0
                stateName = inquiryData.stateName?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                districtId = inquiryData.districtId ?: 0
                districtName = inquiryData.districtName?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                pincode = inquiryData.pincode?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                remark = inquiryData.remark?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                // The session user is recorded as both creator and ASE user. The inquiry's creator
                // becomes the VLE user.
                createdBy = SessionManager.id ?: 0
                createdByName = SessionManager.name?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                aseUserId = SessionManager.id ?: 0
                aseUserName = SessionManager.name?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
                vleUserId = inquiryData.createdBy ?: 0
                vleUserName = inquiryData.createdByName?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
            }

            // Add tola products
            val tolaProductsList = ArrayList<TolaProductsDetail>()
            // A null or empty product list leaves tolaProductsDetails as an empty list, never
            // null.
            inquiryData.inquiryProducts?.takeIf { it.isNotEmpty() }?.forEach { product ->
                TolaProductsDetail().apply {
                    id = 0
                    inquiryProductId = 0
                    tolaDetailId = 0
                    productId = product.productId?.takeIf { it.isNotBlank() } ?: ""
                    productCode = product.productCode?.takeIf { it.isNotBlank() } ?: ""
                    productName = product.productName?.takeIf { it.isNotBlank() } ?: ""
                    productNameHi = product.productNameHi?.takeIf { it.isNotBlank() } ?: ""
                    productImage = product.productImage?.takeIf { it.isNotBlank() } ?: ""
                    // Missing numbers become 0.0. Amount is copied as given, not recomputed from
                    // qty and rate.
                    qty = product.qty ?: 0.0
                    unitId = product.unitId?.takeIf { it.isNotBlank() } ?: ""
                    unitName = product.unitName?.takeIf { it.isNotBlank() } ?: ""
                    rate = product.rate ?: 0.0
                    amount = product.amount ?: 0.0
                    description = product.description?.takeIf { it.isNotBlank() } ?: ""
                    stock = product.stock ?: 0.0
                }.also { tolaProductsList.add(it) }
            }
            tolaDetailData.tolaProductsDetails = tolaProductsList

            // Add to tolaTransList unless the same customer name and mobile number is already listed
            if (tolaTransList.any {
                    // Entries match only when both name and mobile are non-blank on both sides,
                    // compared after trimming and ignoring case, so " Ram " matches "ram". An
                    // entry with a blank name or mobile never counts as a duplicate.
                    !it.customerName.isNullOrBlank() && !tolaDetailData.customerName.isNullOrBlank() &&
                            !it.customerMobileNo.isNullOrBlank() && !tolaDetailData.customerMobileNo.isNullOrBlank() &&
                            it.customerName!!.trim().lowercase(Locale.ROOT).equals(
                                tolaDetailData.customerName!!.trim().lowercase(Locale.ROOT), ignoreCase = true) &&
                            it.customerMobileNo!!.trim().lowercase(Locale.ROOT).equals(
                                tolaDetailData.customerMobileNo!!.trim().lowercase(Locale.ROOT), ignoreCase = true)
                }) {
                // The Hindi message is chosen only when the selected language equals the lbl_hi
                // string.
                if(SessionManager.selectedLanguage == getString(R.string.lbl_hi)){
                    // mActivity, listData and the adapter must be set before this runs, or the !!
                    // calls throw.
                    Toast.showShortToast(mActivity!!, getString(R.string.msg_customer_exist_hindi))
                }else{
                    Toast.showShortToast(mActivity!!, getString(R.string.msg_customer_exist))
                }
                listData!!.visibility = if (tolaTransList.isNotEmpty()) View.VISIBLE else View.GONE
                tolaDetailDataListAdapter!!.notifyDataSetChanged()
            } else {
                tolaTransList.add(tolaDetailData)
                listData!!.visibility = if (tolaTransList.isNotEmpty()) View.VISIBLE else View.GONE
                tolaDetailDataListAdapter!!.notifyDataSetChanged()
            }
    }


}
