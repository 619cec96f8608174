package com.velvera.live.event

/**
 * Asks MainActivity to show main tab [mainTab] and, inside it, sub-tab [childTab].
 */
class GoMainEvent(val mainTab: Int, val childTab: Int)
