/*
 * Holds one web content item: its id, name and content text.
 */
package com.lorvarex.mfoot.Base.Bean

data class WebBean(
    var id:String,
    var name:String,
    var content:String
)
