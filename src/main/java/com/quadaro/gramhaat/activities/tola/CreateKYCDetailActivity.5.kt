package com.quadaro.gramhaat.activities.tola

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.tola.KycImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CreateKYCDetailActivity : AppCompatActivity(), CoroutineScope, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private var baseDocumentType: String? = null

    private var mActivity: CreateKYCDetailActivity? = null

    private var utils: Utils? = null

    private var edtDocumentNo: AppCompatEditText? = null

    private var isFrontSide: Boolean? = null
    private var isBackSide: Boolean? = null

    private var kycDocumentTypeId: Int? = null
    private var isVerificationMandatory: Boolean? = null

    private var kycDocumentTypeName: String? = null
    /**
     * A value of 0.0 means no location has been received yet.
     */
    private var currentLatitude: Double = 0.0
    private var currentLongitude: Double = 0.0
    private var isGPSOn: Boolean = false

    private var mGoogleApiClient: GoogleApiClient? = null

    /**
     * Checks run in a fixed order: a document type is selected, then the document number if
     * verification is mandatory, then location for Aadhaar, then permissions. This throws if
     * kycDocumentTypeName or isVerificationMandatory is still null.
     */
    private fun frontSideButtonClick() {
        // A document type id of 0 is treated like no document type being selected
        if (!kycDocumentTypeName!!.trim { it <= ' ' }.equals("", true) &&
            !kycDocumentTypeName!!.trim { it <= ' ' }.equals(getString(R.string.lbl_default_select), true) &&
            !kycDocumentTypeName!!.trim { it <= ' ' }.equals(getString(R.string.lbl_default_select_hindi), true) &&
            (kycDocumentTypeId == null || kycDocumentTypeId != 0)
        ) {
            if (isVerificationMandatory!!) {
                if (edtDocumentNo?.text.toString().trim { it <= ' ' }.equals("", true)) {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_document_number_hindi))
                    } else {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_document_number_english))
                    }
                    return
                }
            }

            if (baseDocumentType != null && baseDocumentType!!.isNotBlank() &&
                baseDocumentType!!.equals(getString(R.string.lbl_type_aadhar_card), true)
            ) {

                // For Aadhaar cards a location fix is required before any photo is taken. GPS must
                // be on, and a latitude or longitude still at 0.0 counts as no fix yet. That leads
                // to a permission request, or to the high-accuracy prompt once permission is
                // granted.
                if (!isGPSOn) {
                    this.statusCheck(mActivity!!)
                } else if (currentLatitude == 0.0) {
                    if (!this.checkPermissions())
                        this.requestPermissions()
                    else
                        this.buildAlertMessageHighAccuracyGps(mActivity!!)
                } else if (currentLongitude == 0.0) {
                    if (!this.checkPermissions())
                        this.requestPermissions()
                    else
                        this.buildAlertMessageHighAccuracyGps(mActivity!!)
                } else {
                    // A photo is chosen only when write, read and camera permissions all pass. If
                    // one fails, no message is shown from this method.
                    if (utils!!.checkWritePermission(mActivity)) {
                        if (utils!!.checkReadPermission(mActivity)) {
                            if (utils!!.checkCameraPermission(mActivity)) {
                                // Both side flags are set before selectPhoto, so the side being
                                // captured is recorded when the picker starts.
                                isFrontSide = true
                                isBackSide = false
                                selectPhoto()
                            }
                        }
                    }
                }

            } else {
                if (utils!!.checkWritePermission(mActivity)) {
                    if (utils!!.checkReadPermission(mActivity)) {
                        if (utils!!.checkCameraPermission(mActivity)) {
                            isFrontSide = true
                            isBackSide = false
                            selectPhoto()
                        }
                    }
                }
            }
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_document_type_hindi))
            } else {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_document_type_english))
            }
        }
    }

    /**
     * This applies the same checks as the front side but never requires a location fix, even for
     * Aadhaar.
     */
    private fun backSideButtonClick() {
        if (!kycDocumentTypeName!!.trim { it <= ' ' }.equals("", true) &&
            !kycDocumentTypeName!!.trim { it <= ' ' }.equals(getString(R.string.lbl_default_select), true) &&
            !kycDocumentTypeName!!.trim { it <= ' ' }.equals(getString(R.string.lbl_default_select_hindi), true) &&
            (kycDocumentTypeId == null || kycDocumentTypeId != 0)
        ) {
            if (isVerificationMandatory!!) {
                if (edtDocumentNo?.text.toString().trim { it <= ' ' }.equals("", true)) {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_document_number_hindi))
                    } else {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_document_number_english))
                    }
                    return
                }
            }

            if (utils!!.checkWritePermission(mActivity)) {
                if (utils!!.checkReadPermission(mActivity)) {
                    if (utils!!.checkCameraPermission(mActivity)) {
                        isFrontSide = false
                        isBackSide = true
                        selectPhoto()
                    }
                }
            }
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_document_type_hindi))
            } else {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_document_type_english))
            }
        }
    }

    private fun viewCustomerDocument(kycImage: KycImage?) {
        if (kycImage != null) {
            // The shared list is reset even when the path is blank, so the viewer then opens with
            // no photos.
            ViewPhotoActivity.selectedPhotosString = ArrayList()
            if (kycImage.imageUploadPath != null && kycImage.imageUploadPath!!.trim().length > 0) {
                // Every "~/" is removed, then the server base is prefixed. For example,
                // "~/Uploads/a.jpg" becomes SessionManager.url + "Uploads/a.jpg".
                var url = if (kycImage.imageUploadPath!!.contains("~/"))
                    kycImage.imageUploadPath!!.replace("~/", "")
                else
                    kycImage.imageUploadPath!!.trim()
                url = SessionManager.url + url.trim { it <= ' ' }
                ViewPhotoActivity.selectedPhotosString!!.add(url)
            }
            val viewPhotoIntent = Intent(mActivity, ViewPhotoActivity::class.java)
            viewPhotoIntent.putExtra("from", "view")
            viewPhotoIntent.putExtra("position", 0)
            startActivity(viewPhotoIntent)
        }
    }

    override fun onPause() {
        super.onPause()
        // Disconnecting only when connected avoids disconnecting an idle client. onResume connects
        // it again.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient!!.isConnected) {
                mGoogleApiClient!!.disconnect()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        this.isGPSProviderEnable(mActivity!!)
        // mGoogleApiClient must be built before the first onResume, or this throws.
        mGoogleApiClient!!.connect()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the coroutine scope stops its pending jobs once the activity is gone.
        cancel()
    }

}
