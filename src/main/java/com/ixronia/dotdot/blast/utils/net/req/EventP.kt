/*
 * Plain three-field data class, not Serializable, with every field defaulting to null.
 */
package com.ixronia.dotdot.blast.utils.net.req

data class EventP(
    var ee: String? = null,
    var ev: String? = null,
    var pi: String? = null
)
