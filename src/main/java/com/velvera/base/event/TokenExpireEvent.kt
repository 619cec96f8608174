package com.velvera.base.event

/**
 * Posted on the EventBus by RequestListener when the server answers that the login token expired.
 */
class TokenExpireEvent
