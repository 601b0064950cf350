/*
 * Checks the application's startup wiring under Robolectric. The first test asks Koin's global
 * container for every repository, data source and view model, and the second calls the
 * application's onCreate twice, once before and once after consent is stored. Both tests rely on
 * the application already being created before the test body runs.
 */
package com.telderix.app

import app.auth.LoginRepository
import app.feedback.data.FeedbackRepository
import app.feedback.data.RemoteDataSource
import app.feedback.data.UpdateRepository
import base.util.AppUtils
import com.app.viewmodel.FeedbackViewModel
import com.app.viewmodel.MainViewModel
import com.telderix.home.model.LoginViewModel
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallShowApplicationTest {
    @Test
    fun koinServesEveryDefinition() {
        val koin = GlobalContext.get()
        // Both lookups return the same object, so RemoteDataSource is one shared instance.
        assertSame(koin.get<RemoteDataSource>(), koin.get<RemoteDataSource>())
        koin.get<LoginRepository>()
        koin.get<UpdateRepository>()
        koin.get<FeedbackRepository>()
        // LoginViewModel, by contrast, is built afresh on each lookup.
        assertNotSame(koin.get<LoginViewModel>(), koin.get<LoginViewModel>())
        koin.get<MainViewModel>()
        koin.get<FeedbackViewModel>()
    }

    @Test
    fun analyticsStartOnlyAfterConsent() {
        // The flag is reset because analytics may already have been started, and the first
        // onCreate runs with no consent stored.
        MobclickAgent.started = false
        val app = CallShowApplication.getInstance()
        app.onCreate()
        assertFalse(MobclickAgent.started)
        AppUtils.put("agreement_status", true)
        app.onCreate()
        assertTrue(MobclickAgent.started)
    }
}
