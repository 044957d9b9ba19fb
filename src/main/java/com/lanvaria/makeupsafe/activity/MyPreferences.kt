/*
 * Declares MyPreferences in this package as a class with no members.
 */
package com.lanvaria.makeupsafe.activity

class MyPreferences
