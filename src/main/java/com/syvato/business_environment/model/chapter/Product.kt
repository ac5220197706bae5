/*
 * Gson model of one chapter entry; fields missing from the JSON stay null.
 */
package com.syvato.business_environment.model.chapter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Product
{
    // unit_id
    @SerializedName("unit_id")
    @Expose
    var unitId: String? = null
    // unit_title
    @SerializedName("unit_title")
    @Expose
    var unitTitle: String? = null
}
