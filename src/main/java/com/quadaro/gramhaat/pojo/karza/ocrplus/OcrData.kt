/*
 * Collects the values read off a document, one CommonObjectData property per key of the ocrData
 * JSON object. Gson fills only the keys present in a response, so which properties are non-null
 * depends on the document that was read, and all the others stay null. Every property shares the
 * one CommonObjectData type, so callers read each the same way but must null-check it before use.
 */
package com.quadaro.gramhaat.pojo.karza.ocrplus

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The class has a no-argument constructor that Gson uses when it builds an instance, so the null
 * initializers run before any JSON value is set.
 */
class OcrData : Serializable {
    @SerializedName("aadhaar")
    @Expose
    var aadhaar: CommonObjectData? = null
    @SerializedName("address")
    @Expose
    var address: CommonObjectData? = null
    /**
     * Kept under its own key apart from ageAsPerDate, so a response may fill either one, both or
     * neither.
     */
    @SerializedName("age")
    @Expose
    var age: CommonObjectData? = null
    @SerializedName("ageAsPerDate")
    @Expose
    var ageAsPerDate: CommonObjectData? = null
    @SerializedName("countryCode")
    @Expose
    var countryCode: CommonObjectData? = null
    @SerializedName("dlNo")
    @Expose
    var dlNo: CommonObjectData? = null
    @SerializedName("dob")
    @Expose
    var dob: CommonObjectData? = null
    @SerializedName("doe")
    @Expose
    var doe: CommonObjectData? = null
    @SerializedName("doi")
    @Expose
    var doi: CommonObjectData? = null
    @SerializedName("father")
    @Expose
    var father: CommonObjectData? = null
    @SerializedName("gender")
    @Expose
    var gender: CommonObjectData? = null
    @SerializedName("givenName")
    @Expose
    var givenName: CommonObjectData? = null
    @SerializedName("husband")
    @Expose
    var husband: CommonObjectData? = null
    @SerializedName("mother")
    @Expose
    var mother: CommonObjectData? = null
    /**
     * The two MRZ lines are separate properties rather than a list, so each line must be fetched
     * by its own name.
     */
    @SerializedName("mrzLine1")
    @Expose
    var mrzLine1: CommonObjectData? = null
    @SerializedName("mrzLine2")
    @Expose
    var mrzLine2: CommonObjectData? = null
    @SerializedName("name")
    @Expose
    var name: CommonObjectData? = null
    @SerializedName("nationality")
    @Expose
    var nationality: CommonObjectData? = null
    @SerializedName("pan")
    @Expose
    var pan: CommonObjectData? = null
    @SerializedName("passportNumber")
    @Expose
    var passportNumber: CommonObjectData? = null
    @SerializedName("phone")
    @Expose
    var phone: CommonObjectData? = null
    @SerializedName("pin")
    @Expose
    var pin: CommonObjectData? = null
    @SerializedName("placeOfBirth")
    @Expose
    var placeOfBirth: CommonObjectData? = null
    @SerializedName("placeOfIssue")
    @Expose
    var placeOfIssue: CommonObjectData? = null
    @SerializedName("relationName")
    @Expose
    var relationName: CommonObjectData? = null
    @SerializedName("surname")
    @Expose
    var surname: CommonObjectData? = null
    @SerializedName("type")
    @Expose
    var type: CommonObjectData? = null
    @SerializedName("vid")
    @Expose
    var vid: CommonObjectData? = null
    @SerializedName("voterId")
    @Expose
    var voterId: CommonObjectData? = null
    @SerializedName("yob")
    @Expose
    var yob: CommonObjectData? = null
}
