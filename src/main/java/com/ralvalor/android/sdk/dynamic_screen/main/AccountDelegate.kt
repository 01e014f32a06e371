/*
 * Declares the host's hooks for login, registration and password reset. Each action takes the
 * current Activity and reports its outcome through a completion object with succeeded and failed
 * callbacks. Login and registration each have two forms, one keyed by an AuthenticationType and
 * one by email and password.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity

interface AccountDelegate {

    fun handleLogin(activity: Activity, authenticationType: AuthenticationType, loginCompletion: LoginCompletion)

    fun handleLogin(activity: Activity, email: String, password: String, loginCompletion: LoginCompletion)

    fun handleRegister(activity: Activity, authenticationType: AuthenticationType, termsAccepted: Boolean,
                       registerCompletion: RegisterCompletion)

    /**
     * Unlike login, registration by email accepts a null password.
     */
    fun handleRegister(activity: Activity, email: String, password: String?, termsAccepted: Boolean, registerCompletion: RegisterCompletion)

    /**
     * The email may be null here.
     */
    fun handleForgetPassword(activity: Activity, email: String?, forgetPasswordCompletion: ForgetPasswordCompletion)

    interface LoginCompletion {
        fun succeeded()

        fun failed()
    }

    interface RegisterCompletion {
        fun succeeded()

        fun failed()

    }

    interface ForgetPasswordCompletion {
        fun succeeded()

        fun failed()
    }
}
