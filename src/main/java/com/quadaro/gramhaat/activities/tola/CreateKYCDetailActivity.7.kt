package com.quadaro.gramhaat.activities.tola

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import com.quadaro.gramhaat.pojo.tola.GuarantorKYC
import com.quadaro.gramhaat.pojo.tola.GuarantorKYCImage
import com.quadaro.gramhaat.pojo.tola.KYCsData
import com.quadaro.gramhaat.pojo.tola.KycImage
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CreateKYCDetailActivity : AppCompatActivity(), CoroutineScope,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {

    // Scope for the image optimization work that runs off the UI thread
    private val coroutineScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.IO
    }
    private var position: Int? = null
    lateinit var mActivity: CreateKYCDetailActivity
    var mode: String? = null
    var module: String? = null

    private lateinit var rbCustomer : AppCompatRadioButton
    lateinit var edtDocumentNo : AppCompatEditText
    lateinit var edtName : AppCompatEditText
    lateinit var edtAddress : AppCompatEditText


    var kycsData: KYCsData? = null

    //Variables for DocumentType Id and Name
    private var kycDocumentTypeId : Int? = 0
    private lateinit var kycDocumentTypeName: String
    private lateinit var kycDocumentTypeNameHi: String


    private var kycImages : ArrayList<KycImage>? = null

    private var guarantorKYCImages : ArrayList<GuarantorKYCImage>? = null

    var guarantorKYC: GuarantorKYC? = null

    lateinit var utils: Utils

    private fun optimizeImageBeforeUpload(imageUri: Uri)
    {
        coroutineScope.launch {
            // A null result from the optimizer ends this coroutine with no upload and no toast.
            val optimizedImageUri: Uri = ImageOptimizer.optimize(
                context = this@CreateKYCDetailActivity,
                imageUri = imageUri,
                outputFormat = Bitmap.CompressFormat.JPEG,
                desiredWidth = 1280.0f,
                desiredHeight = 1280.0f,
                isWaterMark = true,
                waterMarkTextColor = 100,
                imageQuality = 90,
                desiredSizeOfImageFileInKB = 101,
                toleranceSizeOfImageFileInKB = 101
            ) ?: return@launch

            // The optimized Uri is read as a local file path, and that file is what gets uploaded.
            val imageFile = File(optimizedImageUri.path!!)
            // The optimizer runs on Dispatchers.IO, so the connectivity check, upload call and
            // toasts are sent back to the UI thread.
            mActivity.runOnUiThread {
                if (this@CreateKYCDetailActivity.utils.isConnectingToInternet(
                        mActivity as AppCompatActivity
                    )
                ) {
                    uploadDocumentAPICall(imageFile)
                } else {
                    // The offline message follows the session language: Hindi when it matches the
                    // Hindi label, English otherwise.
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity as Context,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            mActivity as Context,
                            getString(R.string.lbl_no_internet_connection_english)
                        )

                    }
                }
            }
        }
    }

    /**
     * Returns the entered KYC document to the calling activity and finishes. A checked customer
     * radio button sends a KYCsData; otherwise a GuarantorKYC is sent. The mode is matched
     * case-insensitively against "insert" and "update".
     */
    private fun submitKYCDocument(){

        //Kyc pass on to the previous activity


        if(rbCustomer.isChecked){
            // Insert builds a new record with zero ids. Update changes the object already held, so
            // kycsData must be non-null before an update.
            if(mode != null && mode!!.isNotBlank() && mode!!.equals("insert",true)) {

                kycsData = KYCsData()
                kycsData!!.id = 0
                kycsData!!.tolaDetailId = 0
                // kycDocumentTypeId must be non-null, and both document type names must be
                // assigned before submitting, or these assignments throw.
                kycsData!!.kycDocumentTypeId = kycDocumentTypeId!!
                kycsData!!.kycDocumentName = kycDocumentTypeName
                kycsData!!.kycDocumentNameHi = kycDocumentTypeNameHi
                kycsData!!.documentName = edtName.text.toString().trim()
                kycsData!!.documentNo = edtDocumentNo.text.toString().trim()
                kycsData!!.address = edtAddress.text.toString().trim()
                // The record takes the same list reference, not a copy.
                kycsData!!.kycImages = kycImages
            }
            else if(mode != null && mode!!.isNotBlank() && mode!!.equals("update",true)){
                if (edtDocumentNo.text.toString().trim().isNotEmpty()) {
                    kycsData!!.documentNo = edtDocumentNo.text.toString().trim()
                } else kycsData!!.documentNo = ""

                if (edtName.text.toString().trim().isNotEmpty()) {
                    kycsData!!.documentName = edtName.text.toString().trim()
                } else kycsData!!.documentName = ""

                if (edtAddress.text.toString().trim().isNotEmpty()) {
                    kycsData!!.address= edtAddress.text.toString().trim()
                } else kycsData!!.address = ""

                kycsData!!.kycDocumentTypeId = kycDocumentTypeId!!
                kycsData!!.kycDocumentName = kycDocumentTypeName
                kycsData!!.kycDocumentNameHi = kycDocumentTypeNameHi

                kycsData!!.kycImages = kycImages
            }
            // Position is sent only for updates, so the caller knows which existing entry the data
            // replaces.
            if(mode != null && mode!!.isNotBlank() && mode!!.equals("update",true)){
                intent.putExtra("position",position as Serializable?)
            }
            intent.putExtra("mode",mode)
            intent.putExtra("module",module)
            // If mode is neither insert nor update, whatever kycsData already holds is returned,
            // which may be null.
            intent.putExtra("data",kycsData as Serializable?)
            // isCustomer tells the receiver which type the "data" extra holds.
            intent.putExtra("isCustomer", true)
            // The result reuses the intent that started this activity, so extras it already
            // carried are returned too.
            setResult(RESULT_OK,intent)
            this.finish()
        }
        else{
            // The guarantor path mirrors the customer path, using GuarantorKYC and its own image
            // list.
            if(mode != null && mode!!.isNotBlank() && mode!!.equals("insert",true)) {

                guarantorKYC = GuarantorKYC()
                guarantorKYC!!.id = 0
                guarantorKYC!!.tolaDetailGuarantorId = 0
                guarantorKYC!!.kycDocumentTypeId = kycDocumentTypeId!!
                guarantorKYC!!.kycDocumentName = kycDocumentTypeName
                guarantorKYC!!.kycDocumentNameHi = kycDocumentTypeNameHi
                guarantorKYC!!.documentName = edtName.text.toString().trim()
                guarantorKYC!!.documentNo = edtDocumentNo.text.toString().trim()
                guarantorKYC!!.address = edtAddress.text.toString().trim()
                guarantorKYC!!.guarantorKYCImages = guarantorKYCImages
            }
            else if(mode != null && mode!!.isNotBlank() && mode!!.equals("update",true)){
                if (edtDocumentNo.text.toString().trim().isNotEmpty()) {
                    guarantorKYC!!.documentNo = edtDocumentNo.text.toString().trim()
                } else guarantorKYC!!.documentNo = ""

                if (edtName.text.toString().trim().isNotEmpty()) {
                    guarantorKYC!!.documentName = edtName.text.toString().trim()
                } else guarantorKYC!!.documentName = ""

                if (edtAddress.text.toString().trim().isNotEmpty()) {
                    guarantorKYC!!.address= edtAddress.text.toString().trim()
                } else guarantorKYC!!.address = ""

                guarantorKYC!!.kycDocumentTypeId = kycDocumentTypeId!!
                guarantorKYC!!.kycDocumentName = kycDocumentTypeName
                guarantorKYC!!.kycDocumentNameHi = kycDocumentTypeNameHi

                guarantorKYC!!.guarantorKYCImages = guarantorKYCImages
            }
            if(mode != null && mode!!.isNotBlank() && mode!!.equals("update",true)){
                intent.putExtra("position",position as Serializable?)
            }
            intent.putExtra("mode",mode)
            intent.putExtra("module",module)
            intent.putExtra("data",guarantorKYC as Serializable?)
            intent.putExtra("isCustomer", false)
            setResult(RESULT_OK,intent)
            this.finish()
        }
    }

}
