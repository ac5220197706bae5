package com.syvato.business_environment.model.chapter.unit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The server's answer: {"products": [...]}. A missing key leaves products null.
 */
class Topic
{
    // products
    @SerializedName("products")
    @Expose
    var products: List<Product>? = null
}
