/*
 * Mutable holder carrying one telephone string, with no format checks applied.
 */
package com.lanvaria.makeupsafe.model

data class sendSMSVerifyCodeModel(var telephone: String)
