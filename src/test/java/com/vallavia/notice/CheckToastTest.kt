/*
 * Calls CheckToast.showCheckToast three times with the Robolectric application and reads
 * ShadowToast's latest toast, expecting none after two calls and one after the third.
 */
package com.vallavia.notice

import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CheckToastTest {
    @Test
    fun toastShowsFromTheThirdCall() {
        val context = RuntimeEnvironment.getApplication()

        CheckToast.showCheckToast(context)
        CheckToast.showCheckToast(context)
        assertNull(ShadowToast.getLatestToast())

        CheckToast.showCheckToast(context)
        assertNotNull(ShadowToast.getLatestToast())
    }
}
