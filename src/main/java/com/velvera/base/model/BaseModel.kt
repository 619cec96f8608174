package com.velvera.base.model

/**
 * Base of the data sources a BaseViewModel reads from.
 */
open class BaseModel
