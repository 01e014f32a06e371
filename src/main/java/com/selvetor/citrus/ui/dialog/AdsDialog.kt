/*
 * A non-cancelable dialog that shows an image loaded with Glide and two labelled buttons, sized to
 * the screen width minus a horizontal margin on each side. Each button runs its callback and then
 * closes the dialog, and the close button cancels it.
 */
package com.selvetor.citrus.ui.dialog

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.WindowManager
import androidx.annotation.StringRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.DialogAdsBinding

class AdsDialog(
    context: Context,
    imageUri: Uri,
    @StringRes adsTitleId: Int,
    @StringRes proTitleId: Int,
    onClickAds: () -> Unit,
    onClickPro: () -> Unit
) : Dialog(context, R.style.Theme_Dialog_Ads) {

    private val binding = DialogAdsBinding.inflate(layoutInflater)

    private val screenWidth: Int
        get() = context.resources.displayMetrics.widthPixels

    private val marginHorizontal: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.ads_marginHorizontal)

    init {
        setCancelable(false)
        setContentView(binding.root)

        // Calling create() here sets the dialog's window up before show(), so the layout and
        // gravity set below apply to the window that is already built.
        create()

        window?.apply {
            // Width is derived on each read, e.g. a 1080 px screen with a 24 px margin gives 1080
            // - 48 = 1032 px, while the height follows the content.
            setLayout(screenWidth - (marginHorizontal * 2), WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }

        // Clips children such as the preview image to the root's outline, so they cannot draw past
        // its shaped background.
        binding.root.clipToOutline = true

        with(binding) {
            // setCancelable(false) only blocks back and outside touches, so this button is the way
            // to cancel, which also triggers any cancel listener.
            btnClose.setOnClickListener { cancel() }
            btnAds.setOnClickListener { dismiss { onClickAds() } }
            btnPro.setOnClickListener { dismiss { onClickPro() } }
            textAds.setText(adsTitleId)
            textPro.setText(proTitleId)
        }

        Glide.with(binding.imagePreview)
            .load(imageUri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.imagePreview)
    }

    /**
     * The callback runs before the dialog is dismissed, so it still sees the dialog as showing.
     */
    private fun dismiss(action: () -> Unit) {
        action.invoke()
        dismiss()
    }
}
