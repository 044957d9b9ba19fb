/*
 * Holds a user's Int picture value, name and changeable follow flag.
 */
package com.lanvaria.makeupsafe.model

 data class FollowUserModel(var imgPic: Int, var name: String, var isFollowed: Boolean)
