/*
 * Declares an empty class with no fields or methods.
 */
package com.lorvarex.mfoot.Ui.Mine.FeedBack

class FeedbackViewModle {

}
