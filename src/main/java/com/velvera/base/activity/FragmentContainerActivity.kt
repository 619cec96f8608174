/*
 * Hosts one fragment named in the intent. showFragment packs the class name, arguments and title
 * into extras, and onCreate reads them back. onCreate hides the bar when there is no title and
 * adds the fragment only on first creation.
 */
package com.velvera.base.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R

/**
 * Shows one fragment, given by class and arguments, with the title bar if a title is given.
 */
class FragmentContainerActivity : BaseTitleBarActivity<DefaultViewModel>() {

    companion object {
        @JvmStatic
        fun showFragment(context: Context?, cls: Class<out Fragment>, args: Bundle?, title: String?) {
            // A null context is ignored without starting anything.
            context ?: return
            val intent = Intent(context, FragmentContainerActivity::class.java)
                .putExtra("fragment", cls.name)
                .putExtra("args", args)
                .putExtra("title", title)
            if (context !is Activity) {
                // Starting an activity from a context that is not an activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_fragment_container)
        val title = intent.getStringExtra("title")
        // getStringExtra returns null both when null was passed and when the extra is absent, so
        // either case hides the bar.
        if (title == null) {
            titleBar.hide()
        } else {
            setTitle(title)
        }
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = supportFragmentManager.fragmentFactory
                .instantiate(classLoader, intent.getStringExtra("fragment")!!)
            fragment.arguments = intent.getBundleExtra("args")
            supportFragmentManager.beginTransaction()
                .add(R.id.baseFragmentContainer, fragment)
                .commit()
        }
    }
}
