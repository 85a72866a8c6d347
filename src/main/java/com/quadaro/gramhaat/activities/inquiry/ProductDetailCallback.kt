/*
 * Takes the server's reply to a single-product request and copies it into the fields and views of
 * the AddInquiryProductActivity that owns this callback. Both onResponse and onFailure first hide
 * the loader dialog. A body with resCode 0 and non-null data fills the name, code, description,
 * unit, quantity, rate, amount, stock and images, then shows layoutParent. Every other outcome
 * shows a toast or passes alerts to the activity's error handler, then hides layoutParent. The
 * quantity depends on the activity's module, mode and existing tola or inquiry product, so those
 * must be set before the reply arrives.
 */
package com.quadaro.gramhaat.activities.inquiry

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.product.ProductDetailPojo
import com.squareup.picasso.Picasso

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no state of its own. The dialog and the activity passed in are the only things it touches,
 * and every result is written straight onto the activity's public fields and views.
 */
class ProductDetailCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val activity: AddInquiryProductActivity
) : Callback<ProductDetailPojo> {

    override fun onResponse(
        call: Call<ProductDetailPojo>,
        response: Response<ProductDetailPojo>
    ) {
        // The dialog is hidden before any branching, so it does not stay on screen whichever path
        // follows.
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 counts as success. Any other code goes to the alerts or message
                // handling in the else branch.
                when (response.body()?.resCode!!) {
                    0 -> {
                        if (response.body()?.data != null) {
                            activity.productDetailData = response.body()?.data
                            // A null or blank id is stored as "", so later code reading productId
                            // never gets null from this path.
                            activity.productId = if (response.body()?.data!!.id?.isNotBlank() == true) response.body()?.data!!.id!! else ""

                            activity.productName =
                                if (response.body()?.data!!.name?.isNotBlank() == true) response.body()?.data!!.name!! else ""
                            // The field first shows the base name. In Hindi it is then overwritten
                            // with nameHi when that is non-blank. productName always keeps the
                            // base name, and the stock-hiding check below compares against it.
                            activity.edtName!!.setText(activity.productName)
                            // The language check compares against the lbl_hi string resource, so a
                            // match depends on that resource's text equalling
                            // SessionManager.selectedLanguage.
                            if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                if (response.body()?.data!!.nameHi?.isNotBlank() == true)
                                    activity.edtName!!.setText(response.body()?.data!!.nameHi)
                                else
                                    activity.edtName!!.setText(if (response.body()?.data!!.name?.isNotBlank() == true) response.body()?.data!!.name else "")
                            } else {
                                activity.edtName!!.setText(if (response.body()?.data!!.name?.isNotBlank() == true)  response.body()?.data!!.name else "")
                            }

                            activity.productCode =
                                if (response.body()?.data!!.code?.isNotBlank() == true) response.body()?.data!!.code!! else ""
                            activity.edtItemCode!!.setText(activity.productCode)

                            activity.edtItemDescription!!.setText(if (response.body()?.data!!.description?.isNotBlank() == true) response.body()?.data!!.description else "")

                            // unitId stores the raw unit field, while the edit text shows the
                            // readable unitName or unitNameHi.
                            activity.unitId = if (response.body()?.data!!.unit?.isNotBlank() == true) response.body()?.data!!.unit!! else ""

                            activity.unitName =
                                if (response.body()?.data!!.unitName?.isNotBlank() == true) response.body()?.data!!.unitName!! else ""
                            activity.edtUnit!!.setText(activity.unitName)
                            if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                if (response.body()?.data!!.unitNameHi?.isNotBlank() == true)
                                    activity.edtUnit!!.setText(response.body()?.data!!.unitNameHi)
                                else
                                    activity.edtUnit!!.setText(if (response.body()?.data!!.unitName?.isNotBlank() == true) response.body()?.data!!.unitName else "")
                            } else {
                                activity.edtUnit!!.setText(if (response.body()?.data!!.unitName?.isNotBlank() == true) response.body()?.data!!.unitName else "")
                            }

                            // This branch applies to module "Tola-create" or "Tola-get" in mode
                            // "update" or "view" (case ignored) when tolaProductsDetail has a
                            // productId. For example, module "tola-GET", mode "View" and qty 3 put
                            // "3" in edtQty.
                            if (activity.module != null && activity.module!!.isNotBlank() && (activity.module.equals("Tola-create", ignoreCase = true) || activity.module.equals("Tola-get", ignoreCase = true)) &&
                                activity.mode != null && activity.mode!!.isNotBlank() && (activity.mode.equals("update", ignoreCase = true) || activity.mode.equals("view", ignoreCase = true) ) &&
                                    activity.tolaProductsDetail != null && activity.tolaProductsDetail!!.productId != null

                            ) {
                                if (activity.tolaProductsDetail!!.qty != null) {
                                    val qty = activity.tolaProductsDetail!!.qty!!
                                    activity.edtQty!!.setText(qty.toString())
                                } else {
                                    activity.edtQty!!.setText("1")
                                }
                            }
                            else if (activity.mode != null && activity.mode!!.isNotBlank() && (activity.mode.equals("update", ignoreCase = true) || activity.mode.equals("view", ignoreCase = true) ) &&
                                    activity.inquiryProduct != null && activity.inquiryProduct!!.productId!= null

                            ) {
                                if (activity.inquiryProduct!!.qty != null) {
                                    val qty = activity.inquiryProduct!!.qty!!
                                    activity.edtQty!!.setText(qty.toString())
                                } else {
                                    activity.edtQty!!.setText("1")
                                }
                            }
                            else {
                                // New entries and all other modes start at quantity 1.
                                activity.edtQty!!.setText("1")
                            }

                            activity.itemRate =
                                if (response.body()?.data!!.salesPrice?.isNotBlank() == true) response.body()?.data!!.salesPrice!!.toDouble() else 0.0

                            // The amount is computed from the text just placed in edtQty, not from
                            // the source quantity. For example, qty "3" and rate 12.5 give 37.5,
                            // shown below as "₹ 37.50".
                            activity.totalAmount = (activity.edtQty!!.text.toString()).toDouble() * activity.itemRate!!

                            // String.format with no locale argument uses the device's default
                            // locale, so the decimal separator follows it.
                            activity.edtItemMRP!!.setText("\u20B9 " + "%.2f".format(activity.itemRate!!))

                            activity.edtAmount!!.setText("\u20B9 " + "%.2f".format(activity.totalAmount!!))

                            activity.stock = if (response.body()?.data!!.itemClosingBal?.isNotBlank() == true) response.body()?.data!!.itemClosingBal!!.toDouble() else 0.0
                            // Stock is shown with four decimals, so "12.5" becomes "12.5000". A
                            // blank value shows "0.0000".
                            activity.edtStock!!.setText("" + "%.4f".format(activity.stock!!))

                            // hide the stock layout for the instrument safeguard plan
                            if(activity.productName!= null && activity.productName!!.isNotBlank()){
                                // The match runs on the trimmed base name, ignoring case. It also
                                // hides viewUnit, and nothing in this callback makes either view
                                // visible again.
                                if(activity.productName!!.trim().equals("Instrument safeguard Plan", ignoreCase = true)){
                                    activity.layoutStock!!.visibility = View.GONE
                                    activity.viewUnit!!.visibility = View.GONE
                                }
                            }

                            val itemImage = response.body()?.data!!.itemImage
                            if (!itemImage.isNullOrBlank()) {
                                // replace removes every "~/" in the path, not just a leading one,
                                // and the rest is appended to SessionManager.url. For example,
                                // "~/img/p.jpg" becomes SessionManager.url + "img/p.jpg".
                                activity.productImage = if(itemImage.contains("~/")){
                                        SessionManager.url + itemImage.replace("~/","")
                                } else
                                    itemImage.trim()
                                // Picasso shows the avtar drawable while loading and again if the
                                // load fails.
                                Picasso.get()
                                    .load(activity.productImage)
                                    .error(R.drawable.avtar)
                                    .placeholder(R.drawable.avtar)
                                    .into(activity.ivImage)
                                // A click replaces ViewPhotoActivity's static selectedPhotosString
                                // with a one-entry list holding productImage, then opens that
                                // screen with "from" set to "view".
                                activity.ivImage!!.setOnClickListener {
                                    ViewPhotoActivity.selectedPhotosString = arrayListOf<String>()
                                    ViewPhotoActivity.selectedPhotosString!!.add(activity.productImage!!)
                                    val intent = Intent(
                                        activity.mActivity,
                                        ViewPhotoActivity::class.java
                                    )
                                    intent.putExtra("from", "view")
                                    activity.startActivity(intent)
                                }
                            } else {
                                // With no main image, the default avtar drawable is set directly
                                // and no click listener is added here.
                                activity.ivImage!!.setImageResource(R.drawable.avtar)
                            }

                            val itemMultiImage = response.body()?.data!!.itemMultiImage
                            if (!itemMultiImage.isNullOrBlank()) {
                                // A fresh list replaces any earlier one, so a second response does
                                // not add to the old images.
                                activity.imageList = arrayListOf<String>()

                                if(itemMultiImage.contains(',')){
                                    // split keeps empty pieces. For example, "a.jpg,,b.jpg" gives
                                    // three entries, the middle one "".
                                    activity.imageList = itemMultiImage.split(',') as ArrayList<String>
                                }
                                else {
                                    activity.imageList.add(itemMultiImage.trim())
                                }

                                if(activity.imageList.isNotEmpty()){
                                    // Non-blank entries lose every "~/" and surrounding spaces and
                                    // those with "~/" get SessionManager.url in front; blank entries
                                    // stay in the list unchanged. For example, "~/a.jpg, ~/b.jpg"
                                    // becomes [url + "a.jpg", url + "b.jpg"].
                                    for(i in 0 until activity.imageList.size){
                                        if(activity.imageList[i].trim().isNotEmpty()){
                                            activity.imageList[i] = if(activity.imageList[i].contains("~/")){
                                                SessionManager.url + activity.imageList[i].replace("~/","").trim()
                                            } else
                                                activity.imageList[i].trim()
                                        }
                                    }
                                }

                                if(activity.imageList.isNotEmpty()){
                                    // The images are shown as a three-column grid through
                                    // ImageListAdapter, and both the title and the list are made
                                    // visible together.
                                    activity.listData!!.layoutManager = GridLayoutManager(activity.mActivity, 3)
                                    activity.listData!!.itemAnimator = DefaultItemAnimator()
                                    activity.listData!!.adapter = AddInquiryProductActivity.ImageListAdapter(activity.mActivity!!,activity.imageList)
                                    activity.tvItemImagesTitle!!.visibility = View.VISIBLE
                                    activity.listData!!.visibility = View.VISIBLE
                                }
                                else{
                                    activity.tvItemImagesTitle!!.visibility = View.GONE
                                    activity.listData!!.visibility = View.GONE
                                }
                            }

                            // layoutParent becomes visible only on this path: resCode 0 with data
                            // present.
                            activity.layoutParent!!.visibility = View.VISIBLE
                        } else {
                            // resCode 0 without data shows the server's message, if there is one,
                            // and keeps the details hidden.
                            response.body()?.message?.let {
                                Toast.showLongToast(
                                    activity.mActivity!!,
                                    it
                                )
                            }
                            activity.layoutParent!!.visibility = View.GONE
                        }
                    }
                    else -> {
                        run {
                            // Non-empty alerts go to the activity's utils handler. Otherwise the
                            // body's message is toasted, or an empty string if it is null.
                            if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty())
                                activity.utils!!.handleErrorResponse(
                                    activity.mActivity!!,
                                    response.body()?.alerts!!
                                )
                            else
                                Toast.showLongToast(
                                    activity.mActivity!!,
                                    response.body()?.message.orEmpty()
                                )
                        }
                        activity.layoutParent!!.visibility = View.GONE
                    }
                }
            } else {
                // The body has no resCode, so its message, or an empty string, is toasted.
                Toast.showLongToast(
                    activity.mActivity!!,
                    response.body()?.message.orEmpty()
                )
                activity.layoutParent!!.visibility = View.GONE
            }
        } else {
            // Retrofit gives a null body for non-2xx replies and for empty bodies.
            // response.message() is then the HTTP reason phrase, and the localized "no response"
            // text is used when that phrase is blank.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(
                    activity.mActivity!!,
                    response.message()
                )
            } else {
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
            activity.layoutParent!!.visibility = View.GONE
        }
    }

    /**
     * Called for network errors and failures to convert the body. When the throwable has no
     * message, toString() on null shows the text "null".
     */
    override fun onFailure(call: Call<ProductDetailPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        Toast.showShortToast(
            activity.mActivity!!,
            t.message.toString()
        )
        activity.layoutParent!!.visibility = View.GONE
    }
}
