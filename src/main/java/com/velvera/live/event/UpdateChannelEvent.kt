package com.velvera.live.event

/**
 * Posted after the user's channel list changed; MainActivity reloads the channel pages.
 */
class UpdateChannelEvent
