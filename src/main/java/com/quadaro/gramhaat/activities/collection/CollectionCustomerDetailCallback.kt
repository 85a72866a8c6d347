/*
 * Turns the customer-detail reply for the collection screen into what CreateCollectionActivity
 * shows, and writes the result straight into that activity's public views and fields. Each reply
 * first hides the loader, then takes one of five paths. These depend on whether a body, a resCode,
 * a zero resCode and data are present. The success path stores the customer in selectedCustomer,
 * and every later step reads that field back to fill the profile, amounts, store, product list and
 * image list. Every other path, and onFailure, shows a message and hides layoutParent.
 */
package com.quadaro.gramhaat.activities.collection

import android.view.View


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.collection.CollectionDetailPojo
import com.squareup.picasso.Picasso

import kotlin.math.roundToInt

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds only the loader and the activity it writes into; all screen state lives on the activity,
 * so this callback must not outlive it.
 */
class CollectionCustomerDetailCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val collectionActivity: CreateCollectionActivity
) : Callback<CollectionDetailPojo> {

    /**
     * Hides the loader before anything else, so no branch below can leave it spinning.
     */
    override fun onResponse(call: Call<CollectionDetailPojo>, response: Response<CollectionDetailPojo>) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()

        // Checks run from outer to inner: body, resCode, resCode == 0, data. The first missing
        // piece decides which message path runs at the bottom.
        if (response.body() != null) {
            if (response.body()!!.resCode != null) {
                if (response.body()!!.resCode == 0) {
                    if (response.body()!!.data != null) {
                        // The panel is made visible before any field is filled, and
                        // selectedCustomer is set first because every later step reads it back
                        // with !!.
                        collectionActivity.layoutCustomerDetail!!.visibility = View.VISIBLE
                        collectionActivity.selectedCustomer = response.body()!!.data!!

                        // A blank path is treated like a missing one, so the default avatar is
                        // shown instead of loading the bare base url.
                        if (collectionActivity.selectedCustomer!!.imageUploadPath != null && !collectionActivity.selectedCustomer!!.imageUploadPath.isNullOrBlank()) {

                            // The server gives a relative path, which is appended to
                            // SessionManager.url; Picasso shows the avatar while loading and again
                            // on error.
                            val url = SessionManager.url + collectionActivity.selectedCustomer!!.imageUploadPath!!

                            Picasso.get()
                                .load(url)
                                .error(R.drawable.avtar)
                                .placeholder(R.drawable.avtar)
                                .into(collectionActivity.ivImage)
                        } else {
                            collectionActivity.ivImage!!.setImageResource(R.drawable.avtar)
                        }

                        // In Hindi mode the name falls back from customerNameHi to customerName to
                        // empty; in any other mode only customerName is used.
                        if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {

                            // Prefer the Hindi name, fall back to the English name when it is missing or blank
                            if (collectionActivity.selectedCustomer?.customerNameHi != null && "${collectionActivity.selectedCustomer?.customerNameHi}".trim { it <= ' ' }.isNotEmpty()) {
                                collectionActivity.tvCustomerName!!.text = collectionActivity.selectedCustomer?.customerNameHi!!.trim()
                            } else if (collectionActivity.selectedCustomer!!.customerName != null && !collectionActivity.selectedCustomer!!.customerName.isNullOrBlank()) {
                                collectionActivity.tvCustomerName!!.text = collectionActivity.selectedCustomer!!.customerName!!.trim()
                            } else {
                                collectionActivity.tvCustomerName!!.text = ""
                            }
                        } else {
                            // Names are trimmed before display, so surrounding spaces from the
                            // server never show.
                            if (collectionActivity.selectedCustomer!!.customerName != null && !collectionActivity.selectedCustomer!!.customerName.isNullOrBlank()) {
                                collectionActivity.tvCustomerName!!.text = collectionActivity.selectedCustomer!!.customerName!!.trim()
                            } else {
                                collectionActivity.tvCustomerName!!.text = ""
                            }
                        }

                        // An empty mobile number hides the row with GONE rather than leaving a
                        // blank line in the layout.
                        if (collectionActivity.selectedCustomer!!.customerMobileNo != null && !collectionActivity.selectedCustomer!!.customerMobileNo.isNullOrBlank() && "${collectionActivity.selectedCustomer!!.customerMobileNo!!.trim()}".isNotEmpty()) {
                            collectionActivity.tvCustomerMobile!!.text = collectionActivity.selectedCustomer!!.customerMobileNo!!.trim()
                            collectionActivity.tvCustomerMobile!!.visibility = View.VISIBLE
                        } else {
                            collectionActivity.tvCustomerMobile!!.text = ""
                            collectionActivity.tvCustomerMobile!!.visibility = View.GONE
                        }

                        // Tola text joins name and number, e.g. "Ward A" and "12" give "Ward A -
                        // 12". A blank number gives just "Ward A", and a blank name hides the row
                        // even when a number exists.
                        if (collectionActivity.selectedCustomer!!.tolaName != null && !collectionActivity.selectedCustomer!!.tolaName.isNullOrBlank() && "${collectionActivity.selectedCustomer!!.tolaName!!.trim()}".isNotEmpty()) {
                            if (collectionActivity.selectedCustomer!!.tolaNo != null && !collectionActivity.selectedCustomer!!.tolaNo.isNullOrBlank() && "${collectionActivity.selectedCustomer!!.tolaNo!!.trim()}".isNotEmpty()) {
                                collectionActivity.tvTolaDetail!!.text = "${collectionActivity.selectedCustomer!!.tolaName!!.trim()} - ${collectionActivity.selectedCustomer!!.tolaNo!!.trim()}"
                            } else {
                                collectionActivity.tvTolaDetail!!.text = "${collectionActivity.selectedCustomer!!.tolaName!!.trim()}"
                            }
                            collectionActivity.tvTolaDetail!!.visibility = View.VISIBLE
                        } else {
                            collectionActivity.tvTolaDetail!!.text = ""
                            collectionActivity.tvTolaDetail!!.visibility = View.GONE
                        }

                        // Address follows the same rule as mobile: trimmed text shown, otherwise
                        // cleared and GONE.
                        if (collectionActivity.selectedCustomer!!.currentAddress != null && !collectionActivity.selectedCustomer!!.currentAddress.isNullOrBlank() && "${collectionActivity.selectedCustomer!!.currentAddress!!.trim()}".isNotEmpty()) {
                            collectionActivity.tvTolaAddress!!.text = collectionActivity.selectedCustomer!!.currentAddress!!.trim()
                            collectionActivity.tvTolaAddress!!.visibility = View.VISIBLE
                        } else {
                            collectionActivity.tvTolaAddress!!.text = ""
                            collectionActivity.tvTolaAddress!!.visibility = View.GONE
                        }

                        // roundToInt rounds to the nearest whole rupee with ties going up, e.g.
                        // 1249.5 shows as "₹ 1250" and 1249.4 as "₹ 1249"; a null amount shows "₹
                        // 0".
                        if (collectionActivity.selectedCustomer!!.collectedAmount != null) {
                            collectionActivity.edtEMIAmount!!.setText("₹ ${collectionActivity.selectedCustomer!!.collectedAmount!!.roundToInt()}")
                        } else {
                            collectionActivity.edtEMIAmount!!.setText("₹ 0")
                        }

                        // The monthly EMI uses the same rounding and null rule as the collected
                        // amount.
                        if (collectionActivity.selectedCustomer!!.emiAmount != null) {
                            collectionActivity.edtMonthlyEMIAmount!!.setText("₹ ${collectionActivity.selectedCustomer!!.emiAmount!!.roundToInt()}")
                        } else {
                            collectionActivity.edtMonthlyEMIAmount!!.setText("₹ 0")
                        }

                        // The store id is kept on the activity for later use. It is stored
                        // trimmed, or as an empty string, never null.
                        collectionActivity.selectedStoreId = if (collectionActivity.selectedCustomer!!.storeId != null && !collectionActivity.selectedCustomer!!.storeId.isNullOrBlank() && "${collectionActivity.selectedCustomer!!.storeId!!.trim()}".isNotEmpty()) {
                            collectionActivity.selectedCustomer!!.storeId!!.trim()
                        } else {
                            ""
                        }

                        // The store name is normalised the same way, then copied into edtStore so
                        // the field and the stored name match.
                        collectionActivity.selectedStoreName = if (collectionActivity.selectedCustomer!!.storeName != null && !collectionActivity.selectedCustomer!!.storeName.isNullOrBlank() && "${collectionActivity.selectedCustomer!!.storeName!!.trim()}".isNotEmpty()) {
                            collectionActivity.selectedCustomer!!.storeName!!.trim()
                        } else {
                            ""
                        }
                        collectionActivity.edtStore!!.setText(collectionActivity.selectedStoreName)

                        // collectionProductList gets a new ArrayList holding the reply's products.
                        // The adapter is built over the reply's own list, not over
                        // collectionProductList.
                        if (collectionActivity.selectedCustomer!!.collectionProducts != null && collectionActivity.selectedCustomer!!.collectionProducts!!.isNotEmpty()) {
                            collectionActivity.collectionProductList = ArrayList()
                            collectionActivity.collectionProductList.addAll(collectionActivity.selectedCustomer!!.collectionProducts!!)

                            collectionActivity.collectionProductListAdapter = collectionActivity.CollectionProductListAdapter(
                                collectionActivity.mActivity,
                                collectionActivity.selectedCustomer!!.collectionProducts!!
                            )
                            collectionActivity.listData!!.adapter = collectionActivity.collectionProductListAdapter
                        } else {
                            // With no products the list is reset and the adapter removed, so rows
                            // from a previously chosen customer disappear.
                            collectionActivity.collectionProductList = ArrayList()
                            collectionActivity.listData!!.adapter = null
                        }

                        // A customer with images shows them; one without shows only the images
                        // picked on this screen, so no earlier customer's images stay.
                        if (collectionActivity.selectedCustomer!!.collectionImages != null && collectionActivity.selectedCustomer!!.collectionImages!!.isNotEmpty()) {
                            collectionActivity.imageListAdapter = collectionActivity.ImageListAdapter(
                                collectionActivity.mActivity!!,
                                collectionActivity.selectedCustomer!!.collectionImages!!
                            )
                            collectionActivity.listImageData!!.adapter = collectionActivity.imageListAdapter
                        } else {
                            // collectionImages is the activity's own list of images picked on this
                            // screen; it is reused here rather than replaced.
                            collectionActivity.imageListAdapter = collectionActivity.ImageListAdapter(collectionActivity.mActivity!!, collectionActivity.collectionImages)
                            collectionActivity.listImageData!!.adapter = collectionActivity.imageListAdapter
                        }

                        // When preClosed is set, the amount to collect is forced to the rounded
                        // outstanding balance and locked. For example, 5320.6 fills "5321" with
                        // the field disabled. Otherwise the field is enabled and cleared for
                        // manual entry.
                        if (collectionActivity.selectedCustomer!!.outStanding != null) {
                            if (collectionActivity.isPreClosed!!) {
                                collectionActivity.edtCollectionAmount!!.isEnabled = false
                                collectionActivity.edtCollectionAmount!!.setText(collectionActivity.selectedCustomer!!.outStanding!!.roundToInt().toString())
                            } else {
                                collectionActivity.edtCollectionAmount!!.isEnabled = true
                                collectionActivity.edtCollectionAmount!!.setText("")
                            }
                        } else
                            collectionActivity.edtCollectionAmount!!.setText("")
                    } else {
                        // resCode 0 with no data shows the server message, or an empty toast when
                        // the message is null, and hides the whole form.
                        Toast.showLongToast(collectionActivity.mActivity!!, response.body()?.message.orEmpty())
                        collectionActivity.layoutParent!!.visibility = View.GONE
                    }
                } else {
                    // A non-zero resCode prefers the alerts list, handed to
                    // utils.handleErrorResponse, and falls back to the plain message only when
                    // alerts are null or empty.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty())
                        collectionActivity.utils!!.handleErrorResponse(
                            collectionActivity.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    else
                        Toast.showLongToast(collectionActivity.mActivity!!, response.body()?.message.orEmpty())
                    // Every error path hides layoutParent, so a failed lookup never leaves the
                    // previous customer's details on screen.
                    collectionActivity.layoutParent!!.visibility = View.GONE
                }
            } else {
                // A body without resCode is treated as an error and shows its message.
                Toast.showLongToast(collectionActivity.mActivity!!, response.body()?.message.orEmpty())
                collectionActivity.layoutParent!!.visibility = View.GONE
            }
        } else {
            // With no body, the HTTP status message is preferred. If it is blank, a fixed
            // no-response text in the selected language is used. This comparison reads the label
            // through the activity, while the name check above uses GramHaatApplication.resource.
            if (!response.message().isNullOrBlank())
                Toast.showShortToast(collectionActivity.mActivity!!, response.message())
            else if (SessionManager.selectedLanguage == collectionActivity.getString(R.string.lbl_hi))
                Toast.showShortToast(
                    collectionActivity.mActivity!!,
                    collectionActivity.getString(R.string.lbl_no_response_from_server_hindi)
                )
            else
                Toast.showShortToast(
                    collectionActivity.mActivity!!,
                    collectionActivity.getString(R.string.lbl_no_response_from_server_english)
                )
            // The form is hidden here too, matching the other error paths.
            collectionActivity.layoutParent!!.visibility = View.GONE
        }
    }

    /**
     * Called when no HTTP response arrives at all. It mirrors the error paths: hide the loader,
     * show the throwable's message, hide the form.
     */
    override fun onFailure(call: Call<CollectionDetailPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        // t.message may be null, and toString() then shows the text "null" rather than throwing.
        Toast.showShortToast(collectionActivity.mActivity!!, t.message.toString())
        collectionActivity.layoutParent!!.visibility = View.GONE
    }
}
