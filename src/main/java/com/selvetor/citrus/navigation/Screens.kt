/*
 * Builds the FragmentScreen destinations that are handed to the router. Each lambda creates a new
 * fragment only when the navigator applies the command, and any arguments reach the fragment
 * through its constructor.
 */
package com.selvetor.citrus.navigation

import android.net.Uri
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.selvetor.citrus.ui.camera.CameraFragment
import com.selvetor.citrus.ui.gallery.BatchGalleryFragment
import com.selvetor.citrus.ui.gallery.GalleryFragment
import com.selvetor.citrus.ui.home.HomeFragment
import com.selvetor.citrus.ui.onboarding.OnboardingFragment
import com.selvetor.citrus.ui.preview.PreviewFragment
import com.selvetor.citrus.ui.share.ShareFragment

object Screens {

    /**
     * With no request key given, CameraFragment receives null.
     */
    fun camera(requestKey: String? = null) = FragmentScreen { CameraFragment(requestKey) }

    fun gallery() = FragmentScreen { GalleryFragment() }

    fun galleryBatch() = FragmentScreen { BatchGalleryFragment() }

    fun home() = FragmentScreen { HomeFragment() }

    fun onboarding() = FragmentScreen { OnboardingFragment() }

    fun preview(uris: List<Uri>) = FragmentScreen { PreviewFragment(uris) }

    fun share(uris: List<Uri>) = FragmentScreen { ShareFragment(uris) }
}
