package com.syvato.business_environment.model.chapter.detail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The server's answer: {"products": [...]}. A missing key leaves products null.
 */
class Detail
{
    // products
    @SerializedName("products")
    @Expose
    var products: List<Product>? = null
}
