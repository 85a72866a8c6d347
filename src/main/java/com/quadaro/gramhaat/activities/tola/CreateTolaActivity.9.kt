package com.quadaro.gramhaat.activities.tola

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.district.DistrictData
import com.quadaro.gramhaat.pojo.state.StateData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import kotlinx.coroutines.CoroutineScope

class CreateTolaActivity : AppCompatActivity(), CoroutineScope {

    /**
     * This must be set, along with edtState, edtDistrict and edtStore, before any set...Data call.
     * Those calls dereference them with !! and throw if any is null.
     */
    var mActivity: CreateTolaActivity? = null

    var edtState: AppCompatAutoCompleteTextView? = null
    var edtDistrict: AppCompatAutoCompleteTextView? = null
    var edtStore: AppCompatAutoCompleteTextView? = null

    /**
     * 0 means no state or district is selected. The store id uses "" for the same purpose.
     */
    private var selectedStateId = 0
    private var selectedDistrictId = 0
    private var selectedStateName : String = ""
    private var selectedDistrictName : String = ""

    private var selectedStoreId : String = ""
    private var selectedStoreName : String = ""

    private fun setDistrictData(districtData: DistrictData) {
        if(districtData.id != null){
            selectedDistrictId = districtData.id!!

            // The stored name always comes from name, never nameHi, so it stays in the base
            // language even when the field shows Hindi. A blank or all-space name is stored as "",
            // and " Patna " is stored as "Patna".
            selectedDistrictName = if(districtData.name != null && !districtData.name.isNullOrBlank() && !districtData.name!!.trim().equals("", true)){
                districtData.name!!.trim()
            }else{
                ""
            }
            // The language-specific label set just below replaces this text, so this call only
            // shows if those branches stop setting the field.
            edtDistrict!!.setText(selectedDistrictName)

            // Hindi is picked by comparing the saved language with the lbl_hi string. Without a
            // non-blank nameHi the field falls back to name, and then to empty.
            if(SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)){
                if(districtData.nameHi != null && !districtData.nameHi.isNullOrBlank() && !districtData.nameHi!!.trim().equals("", true)){
                    edtDistrict!!.setText(districtData.nameHi!!.trim())
                }else{
                    if(districtData.name != null && !districtData.name.isNullOrBlank() && !districtData.name!!.trim().equals("", true)){
                        edtDistrict!!.setText(districtData.name!!.trim())
                    }else{
                        edtDistrict!!.setText("")
                    }
                }
            }else{
                if(districtData.name != null && !districtData.name.isNullOrBlank() && !districtData.name!!.trim().equals("", true)){
                    edtDistrict!!.setText(districtData.name!!.trim())
                }else{
                    edtDistrict!!.setText("")
                }
            }

            // The state is taken from the district, so choosing a district overwrites any state
            // picked earlier. A district without stateId clears the state.
            if(districtData.stateId != null){
                selectedStateId = districtData.stateId!!
                selectedStateName = if(districtData.stateName != null && !districtData.stateName.isNullOrBlank() && !districtData.stateName!!.trim().equals("", true)){
                    districtData.stateName!!.trim()
                }else{
                    ""
                }
                edtState!!.setText(selectedStateName)

                if(SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)){
                    if(districtData.stateNameHi != null && !districtData.stateNameHi.isNullOrBlank() && !districtData.stateNameHi!!.trim().equals("", true)){
                        edtState!!.setText(districtData.stateNameHi!!.trim())
                    }else{
                        if(districtData.stateName != null && !districtData.stateName.isNullOrBlank() && !districtData.stateName!!.trim().equals("", true)){
                            edtState!!.setText(districtData.stateName!!.trim())
                        }else{
                            edtState!!.setText("")
                        }
                    }
                }else{
                    if(districtData.stateName != null && !districtData.stateName.isNullOrBlank() && !districtData.stateName!!.trim().equals("", true)){
                        edtState!!.setText(districtData.stateName!!.trim())
                    }else{
                        edtState!!.setText("")
                    }
                }
            }else{
                selectedStateId = 0
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }

        }else{
            // A district with no id clears the state as well, because this method only sets the
            // state from a district.
            selectedDistrictId = 0
            selectedDistrictName = ""
            edtDistrict!!.setText(selectedDistrictName)

            selectedStateId = 0
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
    }
    private fun setStateData(stateData: StateData) {
        if(stateData.id != null){
            selectedStateId = stateData.id!!
            selectedStateName = if(stateData.name != null && !stateData.name.isNullOrBlank() && !stateData.name!!.trim().equals("", true)){
                stateData.name!!.trim()
            }else{
                ""
            }
            edtState!!.setText(selectedStateName)

            if(SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)){
                if(stateData.nameHi != null && !stateData.nameHi.isNullOrBlank() && !stateData.nameHi!!.trim().equals("", true)){
                    edtState!!.setText(stateData.nameHi!!.trim())
                }else{
                    if(stateData.name != null && !stateData.name.isNullOrBlank() && !stateData.name!!.trim().equals("", true)){
                        edtState!!.setText(stateData.name!!.trim())
                    }else{
                        edtState!!.setText("")
                    }
                }
            }else{
                if(stateData.name != null && !stateData.name.isNullOrBlank() && !stateData.name!!.trim().equals("", true)){
                    edtState!!.setText(stateData.name!!.trim())
                }else{
                    edtState!!.setText("")
                }
            }
        }else{
            selectedStateId = 0
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
    }

    /**
     * This follows the same rules as setStateData. The stored name uses name only, the field may
     * show nameHi, and a null id clears the id, the name and the text.
     */
    fun setStoreData(storeData: StoreData) {
        if(storeData.id != null){
            selectedStoreId = storeData.id!!
            selectedStoreName = if(storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", true)){
                storeData.name!!.trim()
            }else{
                ""
            }
            edtStore!!.setText(selectedStoreName)

            if(SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)){
                if(storeData.nameHi != null && !storeData.nameHi.isNullOrBlank() && !storeData.nameHi!!.trim().equals("", true)){
                    edtStore!!.setText(storeData.nameHi!!.trim())
                }else{
                    if(storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", true)){
                        edtStore!!.setText(storeData.name!!.trim())
                    }else{
                        edtStore!!.setText("")
                    }
                }
            }else{
                if(storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", true)){
                    edtStore!!.setText(storeData.name!!.trim())
                }else{
                    edtStore!!.setText("")
                }
            }
        }else{
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore!!.setText(selectedStoreName)
        }
    }

    companion object{
        /**
         * Because it lives in the companion, every instance of this activity shares one list, and
         * it outlives any single activity.
         */
        var tolaTransList = ArrayList<TolaDetailData>()
    }
}
