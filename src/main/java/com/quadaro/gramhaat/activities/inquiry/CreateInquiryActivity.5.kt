package com.quadaro.gramhaat.activities.inquiry

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import com.quadaro.gramhaat.pojo.pincode.PinCodeData
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope

class CreateInquiryActivity : AppCompatActivity(), CoroutineScope {
	companion object {
		/**
		 * Held in the companion, so every instance of this activity shares this one list, and it
		 * outlives any single instance.
		 */
		var inquiryProductList: ArrayList<InquiryProduct> = ArrayList()
	}

	var edtCityVillage: AppCompatAutoCompleteTextView? = null
	var edtDistrict: AppCompatAutoCompleteTextView? = null
	var edtPinCode: AppCompatAutoCompleteTextView? = null
	var edtState: AppCompatAutoCompleteTextView? = null

	var mActivity: CreateInquiryActivity? = null

	private var selectedPinCode = ""
	private var selectedCityName = ""
	private var selectedDistrictName = ""
	private var selectedStateName = ""
	/**
	 * An id of 0 means nothing is selected. setPinCodeData writes 0 whenever the matching id is
	 * null or the pin code is blank.
	 */
	private var selectedCityId: Int = 0
	private var selectedDistrictId: Int = 0
	private var selectedStateId: Int = 0

	// Fills the pin code, city, district and state fields from a PinCodeData result, falling
	// back to blank values when the data is missing, and then clears the pin code field's focus.
	// In Hindi the fields show the Hindi names when present, while the selected names keep the
	// default ones.
	private fun setPinCodeData(pinCode: PinCodeData) {
		// A null or blank pin code clears all four fields and ids, even when city, district or
		// state data are present.
		if (pinCode.pincode?.isNotBlank() == true && pinCode.pincode?.trim() != "") {
			// Surrounding whitespace is dropped, so " 411001 " is stored and shown as "411001".
			selectedPinCode = pinCode.pincode?.trim() ?: ""
			edtPinCode!!.setText(selectedPinCode)

			// The city name is used only when cityId is non-null. A name without an id leaves the
			// field blank.
			if (pinCode.cityId != null) {
				selectedCityId = pinCode.cityId ?: 0
				if (pinCode.cityName?.isNotBlank() == true && pinCode.cityName?.trim() != "") {
					selectedCityName = pinCode.cityName?.trim() ?: ""
					edtCityVillage!!.setText(selectedCityName)
				} else {
					selectedCityName = ""
					edtCityVillage!!.setText(selectedCityName)
				}

				// This branch always overwrites the text set just above, so the field's text can
				// differ from selectedCityName. mActivity must be set before this runs, or the !!
				// throws.
				if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
					if (pinCode.cityNameHi?.isNotBlank() == true && pinCode.cityNameHi?.trim() != "") {
						edtCityVillage!!.setText(pinCode.cityNameHi?.trim())
					} else if (pinCode.cityName?.isNotBlank() == true && pinCode.cityName?.trim() != "") {
						edtCityVillage!!.setText(pinCode.cityName?.trim())
					} else {
						edtCityVillage!!.setText("")
					}
				} else {
					if (pinCode.cityName?.isNotBlank() == true && pinCode.cityName?.trim() != "") {
						edtCityVillage!!.setText(pinCode.cityName?.trim())
					} else {
						edtCityVillage!!.setText("")
					}
				}
			} else {
				selectedCityId = 0
				selectedCityName = ""
				edtCityVillage!!.setText(selectedCityName)
			}

			// Follows the same id, name and language rules as the city block.
			if (pinCode.districtId != null) {
				selectedDistrictId = pinCode.districtId ?: 0
				if (pinCode.districtName?.isNotBlank() == true && pinCode.districtName?.trim() != "") {
					selectedDistrictName = pinCode.districtName?.trim() ?: ""
					edtDistrict!!.setText(selectedDistrictName)
				} else {
					selectedDistrictName = ""
					edtDistrict!!.setText(selectedDistrictName)
				}

				if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
					if (pinCode.districtNameHi?.isNotBlank() == true && pinCode.districtNameHi?.trim() != "") {
						edtDistrict!!.setText(pinCode.districtNameHi?.trim())
					} else if (pinCode.districtName?.isNotBlank() == true && pinCode.districtName?.trim() != "") {
						edtDistrict!!.setText(pinCode.districtName?.trim())
					} else {
						edtDistrict!!.setText("")
					}
				} else {
					if (pinCode.districtName?.isNotBlank() == true && pinCode.districtName?.trim() != "") {
						edtDistrict!!.setText(pinCode.districtName?.trim())
					} else {
						edtDistrict!!.setText("")
					}
				}
			} else {
				selectedDistrictId = 0
				selectedDistrictName = ""
				edtDistrict!!.setText(selectedDistrictName)
			}

			// Follows the same id, name and language rules as the city block.
			if (pinCode.stateId != null) {
				selectedStateId = pinCode.stateId ?: 0
				if (pinCode.stateName?.isNotBlank() == true && pinCode.stateName?.trim() != "") {
					selectedStateName = pinCode.stateName?.trim() ?: ""
					edtState!!.setText(selectedStateName)
				} else {
					selectedStateName = ""
					edtState!!.setText(selectedStateName)
				}

				if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
					if (pinCode.stateNameHi?.isNotBlank() == true && pinCode.stateNameHi?.trim() != "") {
						edtState!!.setText(pinCode.stateNameHi?.trim())
					} else if (pinCode.stateName?.isNotBlank() == true && pinCode.stateName?.trim() != "") {
						edtState!!.setText(pinCode.stateName?.trim())
					} else {
						edtState!!.setText("")
					}
				} else {
					if (pinCode.stateName?.isNotBlank() == true && pinCode.stateName?.trim() != "") {
						edtState!!.setText(pinCode.stateName?.trim())
					} else {
						edtState!!.setText("")
					}
				}
			} else {
				selectedStateId = 0
				selectedStateName = ""
				edtState!!.setText(selectedStateName)
			}
		} else {
			selectedPinCode = ""
			edtPinCode!!.setText(selectedPinCode)

			selectedCityId = 0
			selectedCityName = ""
			edtCityVillage!!.setText(selectedCityName)
			selectedDistrictId = 0
			selectedDistrictName = ""
			edtDistrict!!.setText(selectedDistrictName)
			selectedStateId = 0
			selectedStateName = ""
			edtState!!.setText(selectedStateName)
		}
		edtPinCode!!.clearFocus()
	}
}
