package com.velvera.live.main.schedule

import android.view.View

/**
 * A page that can filter its matches; view is the button that asked.
 */
interface Filterable {
    fun filter(view: View)
}
