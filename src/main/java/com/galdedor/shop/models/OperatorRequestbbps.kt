/*
 * Wraps the single string Services, the same shape as OperatorRequest but with another field name.
 */
package com.galdedor.shop.models

data class OperatorRequestbbps(val Services: String) {


}
