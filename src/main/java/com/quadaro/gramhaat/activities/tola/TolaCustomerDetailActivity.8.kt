package com.quadaro.gramhaat.activities.tola

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatEditText
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.pincode.PinCodeData

/**
 * Collects a customer's address details. Pin code lookups fill the city, district and state fields
 * here.
 */
class TolaCustomerDetailActivity : AppCompatActivity() {
    private var mActivity: TolaCustomerDetailActivity? = null


    /**
     * These hold the last applied lookup. An id of 0 and an empty name mean nothing is selected.
     */
    var selectedPinCode: String = ""
    var selectedCityId: Int = 0
    var selectedCityName = ""
    var selectedDistrictId: Int = 0
    var selectedDistrictName = ""
    var selectedStateId: Int = 0
    var selectedStateName = ""

    private var edtPinCode: AppCompatAutoCompleteTextView? = null
    private var edtCityVillage: AppCompatEditText? = null
    private var edtDistrict: AppCompatEditText? = null
    private var edtState: AppCompatEditText? = null

    // Fills the pin code, city, district and state fields from a pin code lookup result;
    // names are shown in Hindi when that language is selected and a Hindi name exists.
    @SuppressLint("SetTextI18n")
    private fun setPinCodeData(pinCode: PinCodeData) {
        //Pin Code
        if (pinCode.pincode != null && !pinCode.pincode.isNullOrBlank() && !pinCode.pincode!!.trim()
                .toString()
                .equals("", true)
        ) {
            // The trimmed pin code is both stored and shown, so "  123456 " becomes "123456".
            selectedPinCode = pinCode.pincode!!.trim().toString()
            edtPinCode!!.setText(selectedPinCode)
            //City
            if (pinCode.cityId != null) {
                // The id is stored even when the name turns out blank, so a non-zero id can sit
                // beside an empty selectedCityName.
                selectedCityId = pinCode.cityId!!
                // A city name is only used when cityId is present. A lookup with a name but a null
                // cityId resets the id to 0 and clears the name and field in the else branch.
                if (pinCode.cityName != null && !pinCode.cityName.isNullOrBlank() && !pinCode.cityName!!.trim()
                        .toString()
                        .equals("", true)
                ) {
                    selectedCityName = pinCode.cityName!!.trim().toString()
                    edtCityVillage!!.setText(selectedCityName)
                } else {
                    selectedCityName = ""
                    edtCityVillage!!.setText(selectedCityName)
                }
                // The field may show the Hindi name, but selectedCityName keeps the trimmed
                // default-language name set above. The same holds for district and state, so the
                // selected names never depend on the display language.
                if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                    if (pinCode.cityNameHi != null && !pinCode.cityNameHi.isNullOrBlank() && !pinCode.cityNameHi!!.trim()
                            .toString().equals("", true)
                    ) {
                        // In Hindi, a blank Hindi name falls back to the default name, and then to
                        // an empty field.
                        edtCityVillage!!.setText(pinCode.cityNameHi!!.trim().toString())
                    } else {
                        if (pinCode.cityName != null && !pinCode.cityName.isNullOrBlank() && !pinCode.cityName!!.trim()
                                .toString().equals("", true)
                        ) {
                            edtCityVillage!!.setText(pinCode.cityName!!.trim().toString())
                        } else {
                            edtCityVillage!!.setText("")
                        }
                    }
                } else {
                    // In any language other than Hindi, only the default name is shown, and a
                    // blank one leaves the field empty.
                    if (pinCode.cityName != null && !pinCode.cityName.isNullOrBlank() && !pinCode.cityName!!.trim()
                            .toString().equals("", true)
                    ) {
                        edtCityVillage!!.setText(pinCode.cityName!!.trim().toString())
                    } else {
                        edtCityVillage!!.setText("")
                    }
                }
            } else {
                selectedCityId = 0
                selectedCityName = ""
                edtCityVillage!!.setText(selectedCityName)
            }
            //District
            if (pinCode.districtId != null) {
                selectedDistrictId = pinCode.districtId!!
                if (pinCode.districtName != null && !pinCode.districtName.isNullOrBlank() && !pinCode.districtName!!.trim()
                        .toString()
                        .equals("", true)
                ) {
                    selectedDistrictName = pinCode.districtName!!.trim().toString()
                    edtDistrict!!.setText(selectedDistrictName)
                } else {
                    selectedDistrictName = ""
                    edtDistrict!!.setText(selectedDistrictName)
                }
                // The language check reads mActivity, so mActivity must be set before this runs or
                // the !! throws. The same holds for the four edit-text fields.
                if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                    if (pinCode.districtNameHi != null && !pinCode.districtNameHi.isNullOrBlank() && !pinCode.districtNameHi!!.trim()
                            .toString().equals("", true)
                    ) {
                        edtDistrict!!.setText(pinCode.districtNameHi!!.trim().toString())
                    } else {
                        if (pinCode.districtName != null && !pinCode.districtName.isNullOrBlank() && !pinCode.districtName!!.trim()
                                .toString().equals("", true)
                        ) {
                            edtDistrict!!.setText(pinCode.districtName!!.trim().toString())
                        } else {
                            edtDistrict!!.setText("")
                        }
                    }
                } else {
                    if (pinCode.districtName != null && !pinCode.districtName.isNullOrBlank() && !pinCode.districtName!!.trim()
                            .toString().equals("", true)
                    ) {
                        edtDistrict!!.setText(pinCode.districtName!!.trim().toString())
                    } else {
                        edtDistrict!!.setText("")
                    }
                }
            } else {
                selectedDistrictId = 0
                selectedDistrictName = ""
                edtDistrict!!.setText(selectedDistrictName)
            }
            //State
            if (pinCode.stateId != null) {
                selectedStateId = pinCode.stateId!!
                if (pinCode.stateName != null && !pinCode.stateName.isNullOrBlank() && !pinCode.stateName!!.trim()
                        .toString()
                        .equals("", true)
                ) {
                    selectedStateName = pinCode.stateName!!.trim().toString()
                    edtState!!.setText(selectedStateName)
                } else {
                    selectedStateName = ""
                    edtState!!.setText(selectedStateName)
                }
                if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                    if (pinCode.stateNameHi != null && !pinCode.stateNameHi.isNullOrBlank() && !pinCode.stateNameHi!!.trim()
                            .toString().equals("", true)
                    ) {
                        edtState!!.setText(pinCode.stateNameHi!!.trim().toString())
                    } else {
                        if (pinCode.stateName != null && !pinCode.stateName.isNullOrBlank() && !pinCode.stateName!!.trim()
                                .toString().equals("", true)
                        ) {
                            edtState!!.setText(pinCode.stateName!!.trim().toString())
                        } else {
                            edtState!!.setText("")
                        }
                    }
                } else {
                    if (pinCode.stateName != null && !pinCode.stateName.isNullOrBlank() && !pinCode.stateName!!.trim()
                            .toString().equals("", true)
                    ) {
                        edtState!!.setText(pinCode.stateName!!.trim().toString())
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
            // A blank or null pin code resets every id to 0 and every name to "", even if the
            // lookup carried city, district or state data.
            selectedPinCode = ""
            edtPinCode!!.setText(selectedPinCode)
            //City
            selectedCityId = 0
            selectedCityName = ""
            edtCityVillage!!.setText(selectedCityName)
            //District
            selectedDistrictId = 0
            selectedDistrictName = ""
            edtDistrict!!.setText(selectedDistrictName)
            //State
            selectedStateId = 0
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
    }
}
