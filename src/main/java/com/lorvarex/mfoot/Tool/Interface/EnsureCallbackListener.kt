/*
 * Adapts a Kotlin lambda to IEnsureListener: Ensure(block) stores it and Ensure() runs it, which
 * throws if no block was stored first.
 */
package com.lorvarex.mfoot.Tool.Interface

class EnsureCallbackListener : IEnsureListener {

    lateinit var ensure: () -> Unit

    fun Ensure(ensure: () -> Unit) {
        this.ensure = ensure
    }

    override fun Ensure() {
        ensure.invoke()
    }

}
