/*
 * Shows one subscription offer as a selectable card with a price line and an optional savings
 * label. bind builds both texts from the offer's period, price, trial and save percent, and marks
 * the card selected when the offer equals the selected one. It also stores the offer, so a later
 * click reports it to listener. A null offer makes the card INVISIBLE, which keeps its space in
 * the layout.
 */
package com.selvetor.citrus.ui.paywall.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import com.selvetor.citrus.R

import billing.SubscriptionOffer

import offers.OfferSelectionListener

import databinding.TextPairBinding

class SubscriptionOfferView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    var offer: SubscriptionOffer? = null
    var listener: OfferSelectionListener? = null

    private val binding: TextPairBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.view_subscription_offer, this)
        ViewBindings.findChildViewById<ImageView>(this, R.id.image_radio)
        val priceText = ViewBindings.findChildViewById<TextView>(this, R.id.text_price)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.text_price)
            )
        val profitText = ViewBindings.findChildViewById<TextView>(this, R.id.text_profit)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.text_profit)
            )
        // priceText and profitText become the binding's first and second texts, which bind reads
        // back for the price and savings lines.
        binding = TextPairBinding(this, priceText, profitText, 3)

        background = AppCompatResources.getDrawable(context, R.drawable.bg_subscription_view)
        foreground = AppCompatResources.getDrawable(context, R.drawable.fg_subscription_view)
        setOnClickListener {
            // A click before bind, or after binding null, reports nothing because offer is null.
            offer?.also { listener?.onSelect(it) }
        }
    }

    fun bind(offer: SubscriptionOffer?, selected: SubscriptionOffer?) {
        val res = resources

        if (offer != null) {
            val save = offer.savePercent

            val saveItem = binding.secondText as TextView
            if (save != null) {
                saveItem.text = res.getString(R.string.subscription_save_template, save.toInt())
            }
            // Uses GONE rather than INVISIBLE, so an offer without a save percent collapses the
            // label's space.
            saveItem.visibility = if (save != null) View.VISIBLE else View.GONE

            val priceItem = binding.firstText as TextView
            val duration = offer.period

            var price = res.getQuantityString(
                when (duration.unit) {
                    0 -> R.plurals.subscription_period_day
                    1 -> R.plurals.subscription_period_month
                    2 -> R.plurals.subscription_period_week
                    else -> R.plurals.subscription_period_year
                }, duration.count, offer.price, duration.count
            )

            offer.trial?.let { trial ->
                val duration = trial.count * trial.daysPerUnit
                price = res.getQuantityString(
                    R.plurals.subscription_trial_template,
                    duration, duration, price
                )
            }

            priceItem.text = price

            // Selection is updated only for a non-null offer; binding null leaves isSelected as it
            // was.
            isSelected = offer == selected
        }

        visibility = if (offer == null) INVISIBLE else VISIBLE

        this.offer = offer
    }

    fun setSelected(selected: SubscriptionOffer?) {
        // Compares against the stored offer, so calling this before bind clears the selection.
        this.isSelected = offer != null && offer == selected
    }
}
