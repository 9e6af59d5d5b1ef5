/*
 * Holds a price string with a selection flag that starts false.
 */
package com.lorvarex.mfoot.Base.Bean

class DiscountPayBean(price: String) {
    var price: String = ""
    var select: Boolean = false

    init {
        // Overwrites the empty default with the constructor argument.
        this.price = price;
    }
}
