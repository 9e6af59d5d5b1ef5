package com.lorvarex.mfoot.Ui.Main.Measure.MeasurePayResult

//准备工作结果界面ViewModle
class MeasurePrepareViewModle {
}
