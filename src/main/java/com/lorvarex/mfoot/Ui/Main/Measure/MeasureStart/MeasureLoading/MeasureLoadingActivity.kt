/*
 * Shows a plain loading screen that only inflates its layout when created, with no data or click
 * handling.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureLoading

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.lorvarex.mfoot.R

class MeasureLoadingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_measure_loading)
    }
    }
