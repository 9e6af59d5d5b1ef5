/*
 * Pairs an order number with its status, both held as text.
 */
package com.lorvarex.mfoot.Base.Bean

class OrderStatusBean {
    var order_sn=""
    var status=""
}
