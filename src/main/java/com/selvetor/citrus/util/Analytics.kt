/*
 * A singleton that reports app events to two sinks: Firebase Analytics, through events and user
 * properties, and the Mwm SDK, through events whose parameters are encoded as JSON. On first
 * access it asks Firebase for the installation id in the background and passes it to both. Each
 * public method maps one app action to a fixed event name and parameter map. Most methods send to
 * one sink only, while clickEnhance and clickBatch send to both.
 */
package com.selvetor.citrus.util

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.ralvalor.sdk.publishing.Mwm

object Analytics {

    /**
     * Lazy, so the Firebase instance is fetched on first use rather than when the object loads.
     */
    private val firebase by lazy { Firebase.analytics }

    private const val EVENT_FIRST_OPEN = "first_open"
    private const val EVENT_APP_ENTERED = "app_entered"
    private const val EVENT_ONBOARDING_COMPLETED = "onboarding_completed"
    private const val EVENT_PHOTO_SELECTED = "user_photo_selected"
    private const val EVENT_REWARD_VIDEO_DISPLAY_STARTED = "rewardedvideo_display_started"
    private const val EVENT_REWARD_VIDEO_DISPLAYED = "rewarded_display"
    private const val EVENT_ENHANCE_CLICKED = "photo_enhance_clicked"
    private const val EVENT_ENHANCE_SAVED = "enhanced_photo_saved"
    private const val EVENT_ENHANCE_COMPLETED = "photo_enhance_completed"
    private const val EVENT_SAVE_MODAL_DISPLAYED = "save_modal_displayed"
    private const val EVENT_PHOTO_SHARED = "photo_shared"

    private const val PROPERTY_DAYS_USED = "daysUsed"
    private const val PROPERTY_NEW_USER = "isNewUser"

    private const val PROPERTY_USER_ID = "userId"

    private const val PARAMETER_APP = "appName"

    /**
     * Bucket labels that daysUsed picks from.
     */
    private const val DAYS_USED_1_DAY = "1 day"
    private const val DAYS_USED_2_3_DAYS = "2-3 days"
    private const val DAYS_USED_4_7_DAYS = "4-7 days"
    private const val DAYS_USED_8_15_DAYS = "8-15 days"
    private const val DAYS_USED_16_20_DAYS = "16-20 days"
    private const val DAYS_USED_21_28_DAYS = "21-28 days"
    private const val DAYS_USED_29_45_DAYS = "29-45 days"
    private const val DAYS_USED_46_60_DAYS = "46-60 days"
    private const val DAYS_USED_61_90_DAYS = "61-90 days"
    private const val DAYS_USED_91_120_DAYS = "91-120 days"
    private const val DAYS_USED_121_150_DAYS = "121-150 days"
    private const val DAYS_USED_151_200_DAYS = "151-200 days"
    private const val DAYS_USED_201_250_DAYS = "201-250 days"
    private const val DAYS_USED_251_365_DAYS = "251-365 days"
    private const val DAYS_USED_MORE_THAN_365_DAYS = "365+ days"

    // other events
    private const val EVENT_BATCH_PROCESSING = "event_batch_processing"
    /**
     * These names go through logEvent to Firebase, not to Mwm.
     */
    private const val EVENT_ENHANCE_PROCESSING = "event_enhance_processing"
    private const val EVENT_BATCH_SHARE = "event_batch_share"
    private const val EVENT_ENHANCE_SHARE = "event_enhance_share"

    private const val EVENT_BATCH_PRESSED = "event_batch_pressed"
    private const val EVENT_ENHANCE_PRESSED = "event_enhance_pressed"



    /**
     * PARAMETER_COUNT and PARAMETER_APP name Firebase event parameters, while the PARAM_ keys
     * below build Mwm parameter maps.
     */
    private const val PARAMETER_COUNT = "count"

    private const val PARAM_APP = "app"
    private const val PARAM_SOURCE = "source"
    private const val PARAM_ONBOARDING_STEPS = "onboarding_steps"
    private const val PARAM_SOURCE_PHOTO = "photo"
    private const val PARAM_SOURCE_GALLERY = "gallery"
    private const val PARAM_TYPE = "type"
    private const val PARAM_TYPE_BATCH = "batch"
    private const val PARAM_TYPE_CLASSIC = "classic"

    /**
     * Runs once on first access to the object. The listener fires later and only on success, so if
     * the lookup fails neither Mwm nor the userId property receives the id.
     */
    init {
        FirebaseInstallations.getInstance().id.addOnSuccessListener { installationId ->
            Mwm.setFirebaseInstallationId(installationId)
            logProperty(PROPERTY_USER_ID, installationId)
        }
    }

    private fun logEvent(name: String, properties: Map<String, String>? = null) {
        firebase.logEvent(name) {
            // Each map entry becomes a string parameter on the Firebase event; a null map sends
            // the event with no parameters.
            properties?.forEach { param(it.key, it.value ?: "") }
        }
    }

    private fun logMwmEvent(name: String, properties: Map<String, String>? = null) {
        // Gson serializes a null map as the text "null", so events sent without parameters carry
        // that string.
        Mwm.sendEvent(name, Gson().toJson(properties).toString())
    }

    /**
     * The value is stored through toString, so a Boolean becomes "true" or "false".
     */
    private fun logProperty(name: String, value: Any) {
        firebase.setUserProperty(name, value.toString())
    }

    fun newUser(isNewUser: Boolean) {
        logProperty(PROPERTY_NEW_USER, isNewUser)
    }

    /**
     * Zero logs nothing. Example: 10 falls in 8..15 and gives "8-15 days", and 400 gives "365+
     * days". Any value no branch matches, including negatives, also reaches the else branch.
     */
    fun daysUsed(value: Long) {
        if (value == 0L) {
            return
        }
        logProperty(
            PROPERTY_DAYS_USED, when (value) {
                1L -> DAYS_USED_1_DAY
                2L, 3L -> DAYS_USED_2_3_DAYS
                in 4..7 -> DAYS_USED_4_7_DAYS
                in 8..15 -> DAYS_USED_8_15_DAYS
                in 16..20 -> DAYS_USED_16_20_DAYS
                in 21..28 -> DAYS_USED_21_28_DAYS
                in 29..45 -> DAYS_USED_29_45_DAYS
                in 46..60 -> DAYS_USED_46_60_DAYS
                in 61..90 -> DAYS_USED_61_90_DAYS
                in 91..120 -> DAYS_USED_91_120_DAYS
                in 121..150 -> DAYS_USED_121_150_DAYS
                in 151..200 -> DAYS_USED_151_200_DAYS
                in 201..250 -> DAYS_USED_201_250_DAYS
                in 251..365 -> DAYS_USED_251_365_DAYS
                else -> DAYS_USED_MORE_THAN_365_DAYS
            }
        )
    }

    fun firstOpen() {
        // EVENT: First open
        logMwmEvent(EVENT_FIRST_OPEN)
    }

    fun appEntered() {
        // EVENT: App entered
        logMwmEvent(EVENT_APP_ENTERED)
    }

    /**
     * The step number is sent as a string under onboarding_steps.
     */
    fun onboardingStepCompleted(step: Int) {
        // EVENT: Onboarding completed
        logMwmEvent(EVENT_ONBOARDING_COMPLETED, mapOf(PARAM_ONBOARDING_STEPS to step.toString()))
    }

    /**
     * Shares its event name with photoSelected; only the source value tells the two apart.
     */
    fun galleryPhotoSelected() {
        // EVENT: Photo selected
        logMwmEvent(EVENT_PHOTO_SELECTED, mapOf(PARAM_SOURCE to PARAM_SOURCE_GALLERY))
    }

    fun photoSelected() {
        // EVENT: Photo selected
        logMwmEvent(EVENT_PHOTO_SELECTED, mapOf(PARAM_SOURCE to PARAM_SOURCE_PHOTO))
    }

    fun rewardVideoStarted() {
        // EVENT: Reward video display started
        logMwmEvent(EVENT_REWARD_VIDEO_DISPLAY_STARTED)
    }

    fun rewardVideoDisplayed() {
        // EVENT: Reward video displayed
        logMwmEvent(EVENT_REWARD_VIDEO_DISPLAYED)
    }

    /**
     * Sends to both sinks: a Firebase press event and an Mwm click event typed classic.
     */
    fun clickEnhance() {
        // EVENT: Enhance clicked
        logEvent(EVENT_ENHANCE_PRESSED)
        logMwmEvent(EVENT_ENHANCE_CLICKED, mapOf(PARAM_TYPE to PARAM_TYPE_CLASSIC))
    }

    /**
     * Same Mwm click event as clickEnhance but typed batch, plus a separate Firebase press event.
     */
    fun clickBatch() {
        // EVENT: Enhance clicked
        logEvent(EVENT_BATCH_PRESSED)
        logMwmEvent(EVENT_ENHANCE_CLICKED, mapOf(PARAM_TYPE to PARAM_TYPE_BATCH))
    }

    fun photoEnhanceSaved() {
        // EVENT: Enhance saved
        logMwmEvent(EVENT_ENHANCE_SAVED, mapOf(PARAM_TYPE to PARAM_TYPE_CLASSIC))
    }

    fun batchPhotoEnhanceSaved() {
        // EVENT: Enhance saved
        logMwmEvent(EVENT_ENHANCE_SAVED, mapOf(PARAM_TYPE to PARAM_TYPE_BATCH))
    }

    fun photoEnhanceCompleted() {
        // EVENT: Enhance completed
        logMwmEvent(EVENT_ENHANCE_COMPLETED, mapOf(PARAM_TYPE to PARAM_TYPE_CLASSIC))
    }

    fun batchPhotoEnhanceCompleted() {
        // EVENT: Enhance completed
        logMwmEvent(EVENT_ENHANCE_COMPLETED, mapOf(PARAM_TYPE to PARAM_TYPE_BATCH))
    }

    fun saveModalDisplayed() {
        // EVENT: Save modal display
        logMwmEvent(EVENT_SAVE_MODAL_DISPLAYED)
    }

    /**
     * The app name is sent under the "app" key of the Mwm event.
     */
    fun photoShared(appName: String) {
        // EVENT: Photo shared
        logMwmEvent(EVENT_PHOTO_SHARED, mapOf(PARAM_APP to appName))
    }


    /**
     * This method and the three below send to Firebase only.
     */
    fun processSinge(){
        logEvent(EVENT_ENHANCE_PROCESSING)
    }

    /**
     * The count is sent as a string parameter.
     */
    fun processBatch(count: Int){
        logEvent(EVENT_BATCH_PROCESSING, mapOf(PARAMETER_COUNT to count.toString()))
    }

    /**
     * The app name goes under the appName parameter of the Firebase event.
     */
    fun shareSingle(app: String){
        logEvent(EVENT_ENHANCE_SHARE, mapOf(PARAMETER_APP to app))
    }

    fun shareBatch(app: String){
        logEvent(EVENT_BATCH_SHARE, mapOf(PARAMETER_APP to app))
    }
}
