/*
 * Gives each activity subclass a view model taken from its generic superclass chain. The lookup
 * runs lazily through the activity's own ViewModelProvider, so repeated reads return the instance
 * held in the activity's store.
 */
package com.velvera.base.activity

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velvera.base.model.BaseModel
import com.velvera.base.vm.BaseViewModel
import java.lang.reflect.ParameterizedType

/**
 * An activity whose view model is its type argument VM, made with no arguments on first use.
 */
abstract class BaseActivity<VM : BaseViewModel<out BaseModel>> : AppCompatActivity() {

    /**
     * The lookup runs on first read. That read needs the activity to be attached to its
     * application, because ViewModelProvider(this) reads the activity's view model store.
     */
    val viewModel: VM by lazy { createViewModel() }

    @Suppress("UNCHECKED_CAST")
    private fun createViewModel(): VM {
        var c: Class<*>? = javaClass
        // Walks up from the runtime class and stops at the first superclass whose type arguments
        // contain a concrete BaseViewModel class. For example, MyActivity :
        // BaseStatefulActivity<MyVM> is found on the first step.
        while (c != null) {
            val type = c.genericSuperclass
            if (type is ParameterizedType) {
                val argument = type.actualTypeArguments.firstOrNull {
                    // Only a plain Class matches. A type variable such as an unbound VM is
                    // skipped, and the search moves one superclass up.
                    it is Class<*> && BaseViewModel::class.java.isAssignableFrom(it)
                }
                if (argument != null) {
                    return ViewModelProvider(this).get(argument as Class<ViewModel>) as VM
                }
            }
            c = c.superclass
        }
        // Thrown when no superclass in the chain names a concrete view model class.
        throw IllegalStateException("no view model type in ${javaClass.name}")
    }
}
