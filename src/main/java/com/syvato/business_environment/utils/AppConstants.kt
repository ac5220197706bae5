/*
 * Holds the server address and app id; API_URL is joined once, ignoring later edits.
 */
package com.syvato.business_environment.utils

class AppConstants {
    companion object {
        var BASE_URL = "http://notes-server.example/"
        var SUB_URL = "notes/individual/"
        var API_URL = BASE_URL + SUB_URL
        var APP_ID = "225"
    }
}
