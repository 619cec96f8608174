package com.velvera.live.main.home.news

import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model

/**
 * NewsDetailActivity is given the article's content, so it asks for nothing.
 */
class NewsDetailViewModel : BaseViewModel<Model>() {
    override fun createModel(): Model = Model
}
