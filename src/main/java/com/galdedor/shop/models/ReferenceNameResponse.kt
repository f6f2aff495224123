/*
 * Wraps a single non-null Referencedata value under the field data.
 */
package com.galdedor.shop.models

data class ReferenceNameResponse(
    val data: Referencedata,
)
