/*
 * Wraps the single string st, with value equality and copy() from being a data class.
 */
package com.galdedor.shop.models

data class OperatorRequest(val st: String) {


}
