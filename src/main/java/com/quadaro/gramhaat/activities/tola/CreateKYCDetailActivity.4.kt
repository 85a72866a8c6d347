package com.quadaro.gramhaat.activities.tola

import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.tola.GuarantorKYC
import com.quadaro.gramhaat.pojo.tola.GuarantorKYCImage
import com.quadaro.gramhaat.pojo.tola.KYCsData
import com.quadaro.gramhaat.pojo.tola.KycImage
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope

class CreateKYCDetailActivity : AppCompatActivity(), CoroutineScope,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    LocationListener {

    private lateinit var rgKYC: RadioGroup
    private lateinit var rbCustomer: AppCompatRadioButton
    private lateinit var rbGuarantor: AppCompatRadioButton
    lateinit var edtName: AppCompatEditText
    lateinit var edtDocumentNo: AppCompatEditText
    lateinit var edtAddress: AppCompatEditText
    private lateinit var layoutFrontSide: FrameLayout
    private lateinit var layoutBackSide: FrameLayout
    private lateinit var btnSubmit: AppCompatButton
    private lateinit var ivFrontSide: ImageView
    private lateinit var ibClearFrontSide: ImageButton
    private lateinit var ivBackSide: ImageView
    private lateinit var ibClearBackSide: ImageButton

    var mode: String? = null
    var module: String? = null
    private var position: Int? = null
    var isCustomer: Boolean? = null
    var kycsData: KYCsData? = null
    var guarantorKYC: GuarantorKYC? = null
    private var kycImages: ArrayList<KycImage>? = null
    private var guarantorKYCImages: ArrayList<GuarantorKYCImage>? = null

    // Reads the launch intent, fills the KYC form fields and image previews, and wires the preview clicks.
    private fun receiveIntent() {
        //Get Intent with mode and data
        if (intent != null && intent.extras != null) {
            //Note : validate against parameter received with intent

            if (intent.extras!!.containsKey("module")) {
                module = intent.getStringExtra("module")
            }
            if (intent.extras!!.containsKey("mode")) {
                mode = intent.getStringExtra("mode")
            }
            if (intent.extras!!.containsKey("isCustomer")) {
                isCustomer = intent.getBooleanExtra("isCustomer", true)
            }

            //CHECK MODE
            if (!mode.isNullOrBlank() && mode.equals("insert", true)) {
                // isCustomer is only set when the intent carries that key, so callers must pass it
                // in insert mode; the non-null assertion throws if it is missing.
                if (isCustomer!!) {
                    rbCustomer.isChecked = true
                    // Disabling a RadioGroup does not disable its child buttons, so each button is
                    // disabled as well to lock the customer/guarantor choice.
                    rgKYC.isEnabled = false
                    rbCustomer.isEnabled = false
                    rbGuarantor.isEnabled = false

                } else {
                    rbGuarantor.isChecked = true
                    rgKYC.isEnabled = false
                    rbCustomer.isEnabled = false
                    rbGuarantor.isEnabled = false
                }


            } else if (module != null && !module.isNullOrBlank() && (module.equals(
                    "Tola-create",
                    true
                ) || module.equals("Tola-get", true)) && mode != null && !mode.isNullOrBlank() && ((mode.equals(
                    "update",
                    true
                ) || mode.equals("view", true)))
            ) {
                // Update and view only fill the form when both "position" and "data" are present;
                // otherwise the fields stay empty and only the submit visibility below is applied.
                if (intent.extras!!.containsKey("position") && intent.extras!!.containsKey("data")) {
                    position = intent.getIntExtra("position", 0)

                    // isCustomer must also be supplied here, or the non-null assertion throws.
                    when (isCustomer!!) {
                        true -> {
                            // From API 33 the typed getSerializableExtra overload is used; older
                            // releases only have the untyped, deprecated form, which needs a cast.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                kycsData = intent.getSerializableExtra(
                                    "data",
                                    KYCsData::class.java
                                )
                            } else {
                                // The cast is non-nullable, so a null or non-KYCsData value under
                                // "data" throws here instead of reaching the null check below.
                                kycsData = intent.getSerializableExtra("data") as KYCsData
                            }

                            if (kycsData != null) {
                                // The customer radio is locked only when data was read; the
                                // guarantor branch locks it before reading.
                                rbCustomer.isChecked = true
                                rgKYC.isEnabled = false
                                rbCustomer.isEnabled = false
                                rbGuarantor.isEnabled = false

                                // Values are trimmed before display, and a null or blank value
                                // writes an empty string so the field never keeps older text.
                                if (kycsData?.documentNo != null && !kycsData?.documentNo.isNullOrBlank() && kycsData?.documentNo?.trim().toString().isNotBlank()) {
                                    edtDocumentNo.setText(kycsData?.documentNo?.trim().toString())
                                } else {
                                    edtDocumentNo.setText("")
                                }

                                if (kycsData?.documentName != null && !kycsData?.documentName.isNullOrBlank() && kycsData?.documentName?.trim().toString().isNotBlank()) {
                                    edtName.setText(kycsData?.documentName?.trim().toString())
                                } else {
                                    edtName.setText("")
                                }

                                if (kycsData?.address != null && !kycsData?.address.isNullOrBlank() && kycsData?.address?.trim().toString().isNotBlank()) {
                                    edtAddress.setText(kycsData?.address?.trim().toString())
                                } else {
                                    edtAddress.setText("")
                                }

                                // A fresh list is built on every call, so images from an earlier
                                // fill never carry over; the elements are shared with kycsData.
                                kycImages = arrayListOf<KycImage>()
                                if (kycsData?.kycImages != null && !kycsData?.kycImages.isNullOrEmpty()) {
                                    kycImages?.addAll(kycsData?.kycImages ?: listOf<KycImage>())
                                }
                                // The front frame is shown whenever any image exists, even if the
                                // first path is blank, in which case the preview is left
                                // unchanged.
                                if (!kycImages.isNullOrEmpty()) {
                                    layoutFrontSide.visibility = View.VISIBLE

                                    //Front Side
                                    if (!kycImages?.get(0)?.imageUploadPath.isNullOrBlank()) {
                                        // The upload path is appended straight after
                                        // SessionManager.url with no separator added, so one of
                                        // the two must supply it.
                                        Picasso.get()
                                            .load("${SessionManager.url}" + kycImages?.get(0)?.imageUploadPath!!)
                                            .error(R.drawable.avtar)
                                            .placeholder(R.drawable.avtar).into(ivFrontSide)
                                        ibClearFrontSide.visibility = View.VISIBLE

                                        // The listener reads kycImages when clicked rather than
                                        // capturing the item, so it reflects the list at click
                                        // time.
                                        ivFrontSide.setOnClickListener {
                                            viewCustomerDocument(kycImages?.get(0)!!)
                                        }
                                    }
                                    //Back Side
                                    if (kycImages!!.size > 1) {
                                        layoutBackSide.visibility = View.VISIBLE
                                        ibClearBackSide.visibility = View.VISIBLE
                                        if (!kycImages?.get(kycImages!!.size - 1)?.imageUploadPath.isNullOrBlank()) {
                                            Picasso.get()
                                                .load("${SessionManager.url}" + kycImages?.get(kycImages!!.size - 1)?.imageUploadPath!!)
                                                .error(R.drawable.avtar)
                                                .placeholder(R.drawable.avtar).into(ivBackSide)
                                            ibClearBackSide.visibility = View.VISIBLE

                                            ivBackSide.setOnClickListener {
                                                viewCustomerDocument(kycImages!![kycImages!!.size - 1])
                                            }
                                        }
                                    } else {
                                        layoutBackSide.visibility = View.GONE
                                    }

                                }
                            }

                        }
                        else -> {
                            // The guarantor choice is locked before the data is read, so it stays
                            // locked even when "data" turns out null.
                            rbGuarantor.isChecked = true
                            rgKYC.isEnabled = false
                            rbCustomer.isEnabled = false
                            rbGuarantor.isEnabled = false
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                guarantorKYC = intent.getSerializableExtra(
                                    "data",
                                    GuarantorKYC::class.java
                                )
                            } else {
                                // Same rule as the customer branch: a null or wrongly typed "data"
                                // value throws on this cast.
                                guarantorKYC =
                                    intent.getSerializableExtra("data") as GuarantorKYC
                            }

                            if (guarantorKYC != null) {
                                if (guarantorKYC?.documentNo != null && !guarantorKYC?.documentNo.isNullOrBlank() && guarantorKYC?.documentNo?.trim().toString().isNotBlank()) {
                                    edtDocumentNo.setText(guarantorKYC?.documentNo?.trim().toString())
                                } else {
                                    edtDocumentNo.setText("")
                                }

                                if (guarantorKYC?.documentName != null && !guarantorKYC?.documentName.isNullOrBlank() && guarantorKYC?.documentName?.trim().toString().isNotBlank()) {
                                    edtName.setText(guarantorKYC?.documentName?.trim().toString())
                                } else {
                                    edtName.setText("")
                                }

                                if (guarantorKYC?.address != null && !guarantorKYC?.address.isNullOrBlank() && guarantorKYC?.address?.trim().toString().isNotBlank()) {
                                    edtAddress.setText(guarantorKYC?.address?.trim().toString())
                                } else {
                                    edtAddress.setText("")
                                }

                                // Mirrors the customer branch, using the guarantor image list and
                                // the guarantor viewer.
                                guarantorKYCImages = arrayListOf<GuarantorKYCImage>()
                                if (guarantorKYC?.guarantorKYCImages != null && !guarantorKYC?.guarantorKYCImages.isNullOrEmpty()) {
                                    guarantorKYCImages?.addAll(
                                        guarantorKYC?.guarantorKYCImages ?: listOf<GuarantorKYCImage>()
                                    )
                                }

                                if (!guarantorKYCImages.isNullOrEmpty()) {
                                    layoutFrontSide.visibility = View.VISIBLE

                                    //Front Side
                                    if (!guarantorKYCImages?.get(0)?.imageUploadPath.isNullOrBlank()) {
                                        Picasso.get()
                                            .load("${SessionManager.url}" + guarantorKYCImages?.get(0)?.imageUploadPath!!)
                                            .error(R.drawable.avtar)
                                            .placeholder(R.drawable.avtar).into(ivFrontSide)
                                        ibClearFrontSide.visibility = View.VISIBLE

                                        ivFrontSide.setOnClickListener {
                                            viewGuarantorDocument(guarantorKYCImages?.get(0)!!)
                                        }
                                    }
                                    //Back Side
                                    if (guarantorKYCImages!!.size > 1) {
                                        layoutBackSide.visibility = View.VISIBLE
                                        ibClearBackSide.visibility = View.VISIBLE
                                        if (!guarantorKYCImages?.get(guarantorKYCImages!!.size - 1)?.imageUploadPath.isNullOrBlank()) {
                                            Picasso.get()
                                                .load("${SessionManager.url}" + guarantorKYCImages?.get(
                                                    guarantorKYCImages!!.size - 1
                                                )?.imageUploadPath!!)
                                                .error(R.drawable.avtar)
                                                .placeholder(R.drawable.avtar).into(ivBackSide)
                                            ibClearBackSide.visibility = View.VISIBLE

                                            ivBackSide.setOnClickListener {
                                                viewGuarantorDocument(guarantorKYCImages!![guarantorKYCImages!!.size - 1])
                                            }
                                        }
                                    } else {
                                        layoutBackSide.visibility = View.GONE
                                    }

                                }
                            }
                        }
                    }
                }
            }

            //Visible/Invisible Submit
            if (!mode.isNullOrBlank() && mode.equals("view", true)) {
                // Only "view" hides submit. Insert, update, any other mode and a missing mode all
                // show it.
                btnSubmit.visibility = View.GONE
            } else {
                btnSubmit.visibility = View.VISIBLE
            }
        }
    }

}
