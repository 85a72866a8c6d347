/*
 * Describes one store record with its tenant, store executive and store manager, each with a name
 * and a Hi variant. It is Serializable, and every field is a String, Int or Boolean, so it can be
 * written whole with Java serialization.
 */
package com.quadaro.gramhaat.pojo.store

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StoreData : Serializable {
    /**
     * The id is read as a String here, while the executive and manager ids below are Int, so
     * comparisons need the matching type.
     */
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null

    @SerializedName("plantName")
    @Expose
    var plantName: String? = null

    @SerializedName("storeName")
    @Expose
    var storeName: String? = null

    @SerializedName("tenantId")
    @Expose
    var tenantId: String? = null

    @SerializedName("tenantName")
    @Expose
    var tenantName: String? = null

    @SerializedName("tenantNameHi")
    @Expose
    var tenantNameHi: String? = null

    @SerializedName("storeExecutiveId")
    @Expose
    var storeExecutiveId: Int? = null

    @SerializedName("storeExecutiveName")
    @Expose
    var storeExecutiveName: String? = null

    @SerializedName("storeExecutiveNameHi")
    @Expose
    var storeExecutiveNameHi: String? = null

    @SerializedName("storeManagerId")
    @Expose
    var storeManagerId: Int? = null

    @SerializedName("storeManagerName")
    @Expose
    var storeManagerName: String? = null

    @SerializedName("storeManagerNameHi")
    @Expose
    var storeManagerNameHi: String? = null

    @SerializedName("inActive")
    @Expose
    var inActive: Boolean? = null

    @SerializedName("inActiveYN")
    @Expose
    var inActiveYN: String? = null

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("getNameFn") fun getName(): String? = name
    /**
     * Like getName() above, this returns the property's current value, so it gives null until Gson
     * or a caller sets nameHi.
     */
    @JvmName("getNameHiFn") fun getNameHi(): String? = nameHi
}
