package com.quadaro.gramhaat.activities.tola

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import kotlinx.coroutines.CoroutineScope

/**
 * Screen for entering KYC details for either a customer or a guarantor, with the document's front
 * and back images.
 */
class CreateKYCDetailActivity : AppCompatActivity(),CoroutineScope,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {

    var edtName: AppCompatEditText? = null
    private var tvNameTitle: AppCompatTextView? = null
    private var layoutDocumentNo: LinearLayout? = null
    private var tvDocumentNoTitle: AppCompatTextView? = null
    var edtDocumentNo: AppCompatEditText? = null
    private var tvAddressTitle: AppCompatTextView? = null
    var edtAddress: AppCompatEditText? = null
    private var tvDocumentTypeTitle: AppCompatTextView? = null
    var spDocumentType: AppCompatSpinner? = null
    private var layoutFrontSide: FrameLayout? = null
    private var ivFrontSide: ImageView? = null
    private var tvFrontSideTitle: TextView? = null
    private var ibClearFrontSide: ImageButton? = null
    private var layoutBackSide: FrameLayout? = null
    private var ivBackSide: ImageView? = null
    private var tvBackSideTitle: TextView? = null
    private var ibClearBackSide: ImageButton? = null
    private var btnSubmit: AppCompatButton? = null
    private var tvTitle: AppCompatTextView? = null
    private var rgKYC: RadioGroup? = null
    private var rbCustomer: AppCompatRadioButton? = null
    private var rbGuarantor: AppCompatRadioButton? = null
    private var ivBack: AppCompatImageView? = null

    // Binds the screen's views and sets the labels to Hindi or English
    // according to the selected language.
    private fun findViews() {
        // The content view must be set before this runs; otherwise these lookups return null and
        // the `!!` uses below throw.
        ivBack = findViewById(R.id.ivBack)
        tvTitle= findViewById(R.id.tvTitle)
        tvNameTitle= findViewById(R.id.tvNameTitle)
        edtName= findViewById(R.id.edtName)
        layoutDocumentNo= findViewById(R.id.layoutDocumentNo)
        tvDocumentNoTitle= findViewById(R.id.tvDocumentNoTitle)
        edtDocumentNo= findViewById(R.id.edtDocumentNo)
        tvAddressTitle= findViewById(R.id.tvAddressTitle)
        edtAddress= findViewById(R.id.edtAddress)
        tvDocumentTypeTitle= findViewById(R.id.tvDocumentTypeTitle)
        spDocumentType= findViewById(R.id.spDocumentType)
        layoutFrontSide= findViewById(R.id.layoutFrontSide)
        ivFrontSide= findViewById(R.id.ivFrontSide)
        tvFrontSideTitle= findViewById(R.id.tvFrontSideTitle)
        ibClearFrontSide= findViewById(R.id.ibClearFrontSide)
        layoutBackSide= findViewById(R.id.layoutBackSide)
        ivBackSide= findViewById(R.id.ivBackSide)
        tvBackSideTitle= findViewById(R.id.tvBackSideTitle)
        ibClearBackSide= findViewById(R.id.ibClearBackSide)
        // The back-side image area is hidden as soon as it is bound, so the screen opens with only
        // the front side showing.
        layoutBackSide!!.visibility = View.GONE
        btnSubmit= findViewById(R.id.btnSubmit)
        rgKYC= findViewById(R.id.rgKYC)
        rbCustomer= findViewById(R.id.rbCustomer)
        rbGuarantor= findViewById(R.id.rbGuarantor)

        // Throws if no language has been chosen in the session, so one must be stored before this
        // screen opens.
        val currentLanguage = SessionManager.selectedLanguage!!
        // Only an exact match with the lbl_hi resource string selects Hindi; every other value
        // falls through to the English labels.
        if (currentLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            // The two branches set the same ten views. A label added to one branch needs its
            // counterpart in the other, or it keeps the layout's default text in that language.
            tvTitle!!.text = getString(R.string.lbl_add_kyc_details_hindi)
            tvNameTitle!!.text = getString(R.string.lbl_name_as_per_document_hindi)
            tvDocumentNoTitle!!.text = getString(R.string.lbl_document_number_hindi)
            tvAddressTitle!!.text = getString(R.string.lbl_address_hindi)
            tvDocumentTypeTitle!!.text = getString(R.string.lbl_document_type_hindi)
            btnSubmit!!.text = getString(R.string.lbl_submit_hindi)
            rbCustomer!!.text = getString(R.string.lbl_customer_hindi)
            rbGuarantor!!.text = getString(R.string.lbl_guarantor_hindi)
            tvFrontSideTitle!!.text = getString(R.string.lbl_front_side_hindi)
            tvBackSideTitle!!.text = getString(R.string.lbl_back_side_hindi)
        } else {
            tvTitle!!.text = getString(R.string.lbl_add_kyc_details_english)
            tvNameTitle!!.text = getString(R.string.lbl_name_as_per_document)
            tvDocumentNoTitle!!.text = getString(R.string.lbl_document_number)
            tvAddressTitle!!.text = getString(R.string.lbl_address)
            tvDocumentTypeTitle!!.text = getString(R.string.lbl_document_type)
            btnSubmit!!.text = getString(R.string.lbl_submit)
            rbCustomer!!.text = getString(R.string.lbl_customer)
            rbGuarantor!!.text = getString(R.string.lbl_guarantor)
            tvFrontSideTitle!!.text = getString(R.string.lbl_front_side)
            tvBackSideTitle!!.text = getString(R.string.lbl_back_side)
        }
    }
}
