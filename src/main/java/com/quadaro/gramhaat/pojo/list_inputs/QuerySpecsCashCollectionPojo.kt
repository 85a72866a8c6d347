/*
 * Pairs two independent query specs, one for collections and one for tola details, each starting
 * as a fresh default.
 */
package com.quadaro.gramhaat.pojo.list_inputs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class QuerySpecsCashCollectionPojo {
    @Expose
    @SerializedName("collectionspecs")
    var collectionSpecs: QuerySpecsPojo? = QuerySpecsPojo()
    @Expose
    @SerializedName("toladetailspecs")
    var tolaDetailSpecs: QuerySpecsPojo? = QuerySpecsPojo()
}
