package com.lanvaria.makeupsafe.activity

import com.lanvaria.makeupsafe.BaseNewActivity

/**
 * Base of the screens with the emoji keyboard (article details, publish); the keyboard itself is
 * part of their layouts, so nothing more is needed here.
 */
abstract class BaseNewEmojiActivity : BaseNewActivity()
