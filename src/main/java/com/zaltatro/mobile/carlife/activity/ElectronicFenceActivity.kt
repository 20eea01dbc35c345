/*
 * Hosts the fence editing fragment: the fragment is added once on first creation, and back
 * navigation closes the page when that fragment is the only back stack entry.
 */
package com.zaltatro.mobile.carlife.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.zaltatro.mobile.base.activity.ZDBaseActivity
import com.zaltatro.mobile.carlife.R
import com.zaltatro.mobile.carlife.fragment.FragmentEditFence

/**
 * 电子栅栏页面
 */
class ElectronicFenceActivity : ZDBaseActivity() {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, ElectronicFenceActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_electronic_fence)
        // After recreation the fragment manager restores the fragment it already had, so adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            showFenceFragment()
        }
    }

    /**
     * 显示电子栅栏设置页面
     */
    private fun showFenceFragment() {
        val fragment = FragmentEditFence.newInstance()
        // Putting even the first fragment on the back stack makes it count as one entry, which is
        // what onBackPressed checks.
        supportFragmentManager.beginTransaction()
                .add(R.id.flContent, fragment)
                .addToBackStack(fragment.javaClass.name)
                .commit()
    }

    /**
     * With one entry or fewer, the activity finishes rather than popping, which would otherwise
     * leave the container empty.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }
}
