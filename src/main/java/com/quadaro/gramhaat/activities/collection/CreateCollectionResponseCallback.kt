/*
 * Handles the server's reply to submitting a new collection from CreateCollectionActivity. Both
 * callbacks hide the loader dialog first. When resCode is 0, onResponse closes the screen with
 * RESULT_OK. Any other outcome reports alerts, the body's message or the HTTP result, and the
 * screen stays open.
 */
package com.quadaro.gramhaat.activities.collection

import android.app.Activity
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateCollectionResponseCallback : Callback<CommonResponsePojo> {

    /**
     * Supplied by the constructor; the activity is used for its result, finish, utils and
     * mActivity.
     */
    private val loaderDialog: CustomLoaderDialog
    private val collectionActivity: CreateCollectionActivity

    constructor(
        loaderDialog: CustomLoaderDialog,
        collectionActivity: CreateCollectionActivity
    ) : super() {
        this.loaderDialog = loaderDialog
        this.collectionActivity = collectionActivity
    }

    override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // On success the message toast is optional, but setResult and finish always run,
                // so the launching activity receives RESULT_OK whether or not a message came back.
                if (response.body()?.resCode == 0) {
                    response.body()?.message?.let { Toast.showLongToast(collectionActivity.mActivity!!, it) }
                    collectionActivity.setResult(Activity.RESULT_OK)
                    collectionActivity.finish()
                } else {
                    // A non-zero code keeps the screen open; alerts are passed to utils, and the
                    // message is shown only when there are none.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        collectionActivity.utils!!.handleErrorResponse(
                            collectionActivity.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    }
                    else
                    {
                        response.body()?.message?.let { Toast.showLongToast(collectionActivity.mActivity!!, it) }
                    }
                }
            } else {
                // The body was already checked non-null above, so this !! cannot throw; a missing
                // resCode leads only to the message.
                response.body()!!.message?.let { Toast.showLongToast(collectionActivity.mActivity!!, it) }
            }
        } else {
            // With no body, the HTTP reason phrase is preferred; otherwise a no-response notice is
            // shown in Hindi or English, depending on whether SessionManager.selectedLanguage
            // equals lbl_hi.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(collectionActivity.mActivity!!, response.message())
            } else if (SessionManager.selectedLanguage == collectionActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(collectionActivity.mActivity!!, collectionActivity.getString(R.string.lbl_no_response_from_server_hindi))
            } else {
                Toast.showShortToast(collectionActivity.mActivity!!, collectionActivity.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }

    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        // Called when no HTTP response was processed; the screen stays open, and a null message is
        // shown as "null".
        Toast.showShortToast(collectionActivity.mActivity!!, t.message.toString())
    }
}
