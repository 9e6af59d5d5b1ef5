/*
 * Declares a class that has no members or behaviour.
 */
package com.lorvarex.mfoot.Ui.Mine.OrderRefund

class OrderRefundViewModle {

}
