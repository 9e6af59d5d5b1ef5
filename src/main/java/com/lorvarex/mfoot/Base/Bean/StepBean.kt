package com.lorvarex.mfoot.Base.Bean

/**
 * 测量步骤：序号与说明
 */
class StepBean(var pos: Int, var content: String)
