/*
 * Declares an empty view model class with no members.
 */
package com.lorvarex.mfoot.Ui.Mine.OrderDetail

class OrderDetailViewModle {
}
