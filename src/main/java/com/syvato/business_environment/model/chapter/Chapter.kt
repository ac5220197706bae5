package com.syvato.business_environment.model.chapter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The server's answer: {"products": [...]}. A missing key leaves products null.
 */
class Chapter
{
    // products
    @SerializedName("products")
    @Expose
    var products: List<Product>? = null
}
