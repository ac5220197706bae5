package com.syvato.business_environment.utils

/**
 * Declares no members, so it offers callers no behaviour.
 */
object NetworkUtil {

}
