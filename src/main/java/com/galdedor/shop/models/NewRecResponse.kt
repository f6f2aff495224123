/*
 * Holds eight required string fields of one response record, with each field name kept exactly as
 * written.
 */
package com.galdedor.shop.models

data class NewRecResponse(
    val Status: String,
    val Number: String,
    val Company: String,
    val Circle: String,
    val opcode: String,
    val Skey: String,
    val Circle_Code: String,
    val Message: String
)
