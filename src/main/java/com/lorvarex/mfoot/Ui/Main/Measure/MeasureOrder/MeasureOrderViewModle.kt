/*
 * Declares an empty MeasureOrderViewModle class with no members.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureOrder

class MeasureOrderViewModle
