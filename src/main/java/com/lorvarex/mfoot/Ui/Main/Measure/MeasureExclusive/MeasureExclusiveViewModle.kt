/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureExclusive

class MeasureExclusiveViewModle {
}
