/*
 * Holds one problem entry as id, name and content text, and toString prints all three.
 */
package com.lorvarex.mfoot.Base.Bean

class ProblemBean {
    var id=""
    var name=""
    var content=""

    override fun toString(): String {
        return "ProblemBean(id='$id', name='$name', content='$content')"
    }

}
