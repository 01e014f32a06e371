package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import rendaria.AttributeValues

/**
 * Action view of a register action: besides its target, the checkbox the user accepts the terms
 * with (0 when there is none) and whether that checkbox is inverse (checked means declined).
 */
abstract class DynamicScreenTermsAcceptanceActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    protected var termsAcceptanceCheckboxResId = 0
        private set
    protected var termsAcceptanceCheckboxInverse = false
        private set

    fun setTermsAcceptanceCheckboxResId(resId: Int) {
        termsAcceptanceCheckboxResId = resId
    }

    fun setTermsAcceptanceCheckboxInverse(inverse: Boolean) {
        termsAcceptanceCheckboxInverse = inverse
    }

    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:" + DynamicScreenActionViewUtils.termsAcceptanceCheckbox ->
                setTermsAcceptanceCheckboxResId(AttributeValues.getViewId(context, value))
            "app:" + DynamicScreenActionViewUtils.termsAcceptanceCheckboxInverse ->
                setTermsAcceptanceCheckboxInverse(AttributeValues.getBoolean2(context, value))
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }
}
