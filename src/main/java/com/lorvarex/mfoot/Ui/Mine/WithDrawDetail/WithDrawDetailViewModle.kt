/*
 * Declares an empty class that has no fields or methods.
 */
package com.lorvarex.mfoot.Ui.Mine.WithDrawDetail

class WithDrawDetailViewModle {

}
