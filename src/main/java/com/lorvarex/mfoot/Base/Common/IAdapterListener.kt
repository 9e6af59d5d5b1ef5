/*
 * A single callback that receives a clicked view's id, its object and its list position.
 */
package com.lorvarex.mfoot.Base.Common

interface IAdapterListener {
    fun onViewClick(id: Int, obj: Any, position: Int)
}
