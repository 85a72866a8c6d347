/*
 * Holds one store assignment from a profile response, decoded by Gson through the @SerializedName
 * keys, so a Kotlin property can be renamed without changing the JSON key it reads. Any key
 * missing from the JSON leaves its property null. The class implements Serializable, so instances
 * can be passed whole through Java serialization, and every field is a String or Int, which keeps
 * that working. Three extra functions return the same values as the storeId, storeName and
 * storeNameHi properties.
 */
package com.quadaro.gramhaat.pojo.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProfileStoreData : Serializable {
    @SerializedName("erpPlantId")
    @Expose
    var erpPlantId: String? = null

    @SerializedName("erpPlantName")
    @Expose
    var erpPlantName: String? = null

    @SerializedName("erpStoreId")
    @Expose
    var erpStoreId: String? = null

    @SerializedName("erpStoreName")
    @Expose
    var erpStoreName: String? = null

    @SerializedName("erpTenantId")
    @Expose
    var erpTenantId: String? = null

    @SerializedName("erpTenantName")
    @Expose
    var erpTenantName: String? = null

    @SerializedName("erpTenantNameHi")
    @Expose
    var erpTenantNameHi: String? = null

    /**
     * The record's own numeric id, separate from the String storeId and erpStoreId keys.
     */
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("storeExecutiveId")
    @Expose
    var storeExecutiveId: Int? = null

    @SerializedName("storeExecutiveName")
    @Expose
    var storeExecutiveName: String? = null

    @SerializedName("storeExecutiveNameHi")
    @Expose
    var storeExecutiveNameHi: String? = null

    @SerializedName("storeId")
    @Expose
    var storeId: String? = null

    @SerializedName("storeManagerId")
    @Expose
    var storeManagerId: Int? = null

    @SerializedName("storeManagerName")
    @Expose
    var storeManagerName: String? = null

    @SerializedName("storeManagerNameHi")
    @Expose
    var storeManagerNameHi: String? = null

    @SerializedName("storeName")
    @Expose
    var storeName: String? = null

    @SerializedName("storeNameHi")
    @Expose
    var storeNameHi: String? = null

    @SerializedName("tenantId")
    @Expose
    var tenantId: String? = null

    @SerializedName("tenantName")
    @Expose
    var tenantName: String? = null

    @SerializedName("tenantNameHi")
    @Expose
    var tenantNameHi: String? = null

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("getStoreIdFn") fun getStoreId(): String? = storeId
    /**
     * Reads the same backing value as the storeName property, so both always agree, null included.
     */
    @JvmName("getStoreNameFn") fun getStoreName(): String? = storeName
    @JvmName("getStoreNameHiFn") fun getStoreNameHi(): String? = storeNameHi
}
