package com.velvera.live.event

/**
 * Posted when a call needs a logged-in user; MainActivity opens the login screen.
 */
object LoginEvent
