/*
 * Runs the app's first launch end to end against the stub server. The onboarding placement opens,
 * and real view clicks drive it through its survey, name input and welcome steps. The test checks
 * the survey answer in the SDK's survey manager and in the event batches that the stub event
 * service received. It also checks the name in the input manager, the completed onboarding and the
 * closed screen.
 */
package com.ralvalor.android.sdk.dynamic_screen

import android.view.View
import android.widget.EditText
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.sdk.publishing.Mwm
import com.selvetor.citrus.CitrusApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.EventServiceHandler
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = CitrusApp::class)
class OnboardingPlacementTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServices() {
            // The stub server serves the configuration the app synchronizes and records the events
            // it is sent.
            StubServer.start()
        }
    }

    @Test
    fun onFirstRunTheAppShowsTheOnboardingWhichStepsThroughSurveyAndNameThenCompletesAndCloses() {
        // On a fresh run the onboarding is incomplete, so the app starts the onboarding placement
        // rather than the store.
        assertFalse(Mwm.isOnBoardingCompleted())
        val app = CitrusAppScreens.launchApp()
        val screen = CitrusAppScreens.openStartedScreen(app)
        val root = screen.window.decorView

        // Step 1 (from the served zip): the survey question, answered before going on.
        val portraits = root.viewsWithText("Portraits").single()
        // Next is searched under the option's parent so that single() sees only this step's button
        // and not those of other pager steps.
        portraits.performClick()
        (portraits.parent as View).viewsWithText("Next").single().performClick()
        // settle draws frames so the pager's scroll to step 2 finishes before its views are used.
        DynamicScreenTestSetup.settle(screen)
        assertEquals(listOf("portraits"), DynamicScreen.getSurveyManager().getSurveyChoiceAnswerId("enhance_subject"))

        // Step 2: the name, refused below its minimum length of 2.
        val name = root.viewsOfType(EditText::class.java).single()
        name.setText("A")
        // One character is below the minimum length, so no value is recorded for name.
        assertNull(DynamicScreen.getInputManager().getInputTextValue("name"))
        name.setText("Ann")
        // Three characters pass, and the value is stored exactly as typed.
        assertEquals("Ann", DynamicScreen.getInputManager().getInputTextValue("name"))
        (name.parent as View).viewsWithText("Next").single().performClick()
        DynamicScreenTestSetup.settle(screen)

        // Step 3 injects the name; its button completes the onboarding and closes the screen.
        assertEquals(1, root.viewsWithText("Welcome to Citrus, Ann").size)
        root.viewsWithText("Start").single().performClick()
        assertTrue(Mwm.isOnBoardingCompleted())
        assertTrue(screen.isFinishing)

        // The app's listener (onSurveyAnswered → the event kit) sent the answer to the event service.
        DynamicScreenTestSetup.idleUntil { surveyAnsweredEvents().isNotEmpty() }
        // The event's value field is itself a JSON string holding question_id and answer_ids.
        val answer = JSONObject(surveyAnsweredEvents().single().getString("value"))
        assertEquals("enhance_subject", answer.getString("question_id"))
        assertEquals("portraits", answer.getJSONArray("answer_ids").getString(0))
    }

    /**
     * Flattens every received batch, each a JSON array of event objects, and keeps only the
     * ds_survey_answered events.
     */
    private fun surveyAnsweredEvents() = EventServiceHandler.batches()
        .flatMap { batch -> (0 until batch.length()).map { batch.getJSONObject(it) } }
        .filter { it.getString("event_type") == "ds_survey_answered" }
}
