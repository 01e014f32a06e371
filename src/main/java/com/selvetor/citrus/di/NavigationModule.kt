package com.selvetor.citrus.di

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Navigation dependencies
 */
@Module
object NavigationModule {

    /**
     * Provide [Cicerone]
     */
    @Singleton
    @Provides
    fun provideCicerone(): Cicerone<Router> =
        Cicerone.create()

    /**
     * Provide navigation router implementation
     */
    @Singleton
    @Provides
    fun provideRouter(cicerone: Cicerone<Router>): Router =
        cicerone.router

    /**
     * Provide navigator holder implementation
     */
    @Singleton
    @Provides
    fun provideNavigatorHolder(cicerone: Cicerone<Router>): NavigatorHolder =
        cicerone.getNavigatorHolder()
}
