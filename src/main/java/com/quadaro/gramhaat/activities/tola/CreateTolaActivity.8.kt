package com.quadaro.gramhaat.activities.tola

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.city.CityData
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the chosen city, district and state as id and name pairs. An id of 0 means nothing is
 * chosen.
 */
class CreateTolaActivity : AppCompatActivity(), CoroutineScope {

    /**
     * setCityData reads this to compare languages, so it must be assigned before that call.
     */
    lateinit var mActivity: CreateTolaActivity

    // LOCATION INFO
    // CITY
    var selectedCityId = 0
    /**
     * Every path through setCityData assigns this, so it is initialised after the first call.
     * Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var selectedCityName: String

    // DISTRICT
    var selectedDistrictId = 0
    lateinit var selectedDistrictName: String

    // STATE
    var selectedStateId = 0
    lateinit var selectedStateName: String

    // Views
    lateinit var edtCityVillage: AppCompatAutoCompleteTextView
    lateinit var edtDistrict: AppCompatAutoCompleteTextView
    lateinit var edtState: AppCompatAutoCompleteTextView


    /**
     * @desc - Set city data
     */
    private fun setCityData(mCityData: CityData) {
        // A missing city id clears city, district and state together, even if the data carries
        // district or state values.
        if (mCityData.id != null) {
            selectedCityId = mCityData.id!!

            // Set city name
            "${
                if (mCityData.name != null && !mCityData.name.isNullOrBlank() && mCityData.name?.trim()
                        .toString() != ""
                ) mCityData.name?.trim().toString() else ""
            }".also {
                // The selected names always keep the default-language trimmed name, whatever the
                // language setting. The text set here is replaced at once by the display name
                // below.
                selectedCityName = it
                edtCityVillage.setText(selectedCityName)
            }

            // Show the Hindi name when Hindi is selected, falling back to the default name
            "${
                if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                    if (mCityData.nameHi != null && !mCityData.nameHi.isNullOrBlank() && mCityData.nameHi?.trim()
                            .toString() != ""
                    ) mCityData.nameHi?.trim()
                        .toString() else if (mCityData.name != null && !mCityData.name.isNullOrBlank() && mCityData.name?.trim()
                            .toString() != ""
                    ) mCityData.name?.trim().toString() else ""
                } else {
                    if (mCityData.name != null && !mCityData.name.isNullOrBlank() && mCityData.name?.trim()
                            .toString() != ""
                    ) mCityData.name?.trim().toString() else ""
                }
            }".also {
                // When the session language matches R.string.lbl_hi, a non-blank nameHi is shown.
                // Otherwise it falls back to name, then to "". For example, a blank nameHi with
                // name " Patna " shows "Patna".
                edtCityVillage.setText(it)
            }

            if (mCityData.districtId != null) {
                selectedDistrictId = mCityData.districtId!!
                "${
                    if (mCityData.districtName != null && !mCityData.districtName.isNullOrBlank() && mCityData.districtName?.trim()
                            .toString() != ""
                    ) mCityData.districtName?.trim().toString() else ""
                }".also {
                    selectedDistrictName = it
                    edtDistrict.setText(selectedDistrictName)
                }

                "${
                    if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                        if (mCityData.districtNameHi != null && !mCityData.districtNameHi.isNullOrBlank() && mCityData.districtNameHi?.trim()
                                .toString() != ""
                        ) mCityData.districtNameHi?.trim()
                            .toString() else if (mCityData.districtName != null && !mCityData.districtName.isNullOrBlank() && mCityData.districtName?.trim()
                                .toString() != ""
                        ) mCityData.districtName?.trim()
                            .toString() else ""
                    } else {
                        if (mCityData.districtName != null && !mCityData.districtName.isNullOrBlank() && mCityData.districtName?.trim()
                                .toString() != ""
                        ) mCityData.districtName?.trim()
                            .toString() else ""
                    }
                }".also {
                    edtDistrict.setText(it)
                }
            } else {
                // Zero stands for "none selected". The district field is emptied so it cannot keep
                // text from an earlier city.
                selectedDistrictId = 0
                "".also {
                    selectedDistrictName = it
                    edtDistrict.setText(selectedDistrictName)
                }
            }

            // The state is resolved on its own, so a city without a district can still fill the
            // state.
            if (mCityData.stateId != null) {
                selectedStateId = mCityData.stateId!!
                "${
                    if (mCityData.stateName != null && !mCityData.stateName.isNullOrBlank() && mCityData.stateName?.trim()
                            .toString() != ""
                    ) mCityData.stateName?.trim().toString() else ""
                }".also {
                    selectedStateName = it
                    edtState.setText(selectedStateName)
                }

                "${
                    if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                        if (mCityData.stateNameHi != null && !mCityData.stateNameHi.isNullOrBlank() && mCityData.stateNameHi?.trim()
                                .toString() != ""
                        ) mCityData.stateNameHi?.trim()
                            .toString() else if (mCityData.stateName != null && !mCityData.stateName.isNullOrBlank() && mCityData.stateName?.trim()
                                .toString() != ""
                        ) mCityData.stateName?.trim()
                            .toString() else ""
                    } else {
                        if (mCityData.stateName != null && !mCityData.stateName.isNullOrBlank() && mCityData.stateName?.trim()
                                .toString() != ""
                        ) mCityData.stateName?.trim()
                            .toString() else ""
                    }
                }".also {
                    edtState.setText(it)
                }
            } else {
                selectedStateId = 0
                "".also {
                    selectedStateName = it
                    edtState.setText(selectedStateName)
                }
            }
        } else {
            // Resetting the ids to 0 and the names to "" keeps the stored selection matching the
            // empty fields.
            selectedCityId = 0
            "".also {
                selectedCityName = it
                edtCityVillage.setText(selectedCityName)
            }
            selectedDistrictId = 0
            "".also {
                selectedDistrictName = it
                edtDistrict.setText(selectedDistrictName)
            }
            selectedStateId = 0
            "".also {
                selectedStateName = it
                edtState.setText(selectedStateName)
            }
        }
    }

    companion object {
        /**
         * This list lives in the companion, so all instances share it and it outlives any one
         * activity.
         */
        var tolaTransList = arrayListOf<TolaDetailData>()
    }
}
