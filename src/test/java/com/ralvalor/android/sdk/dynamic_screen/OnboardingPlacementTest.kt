package com.ralvalor.android.sdk.dynamic_screen

import android.view.View
import android.widget.EditText
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.ListenerHelper
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingPlacementTest {

    private val surveyAnswers = mutableListOf<Pair<String, List<String>>>()

    private val listener = object : ListenerHelper.AbstractListener() {
        override fun onSurveyAnswered(
            allLayersData: Listener.AllLayersData,
            operationLayer: Listener.OperationLayer,
            questionId: String,
            answerIds: List<String>
        ) {
            surveyAnswers += questionId to answerIds
        }
    }

    @Test
    fun onboardingStepsThroughTheSurveyAndTheNameThenCompletesAndCloses() {
        DynamicScreenTestSetup.initialize(listener)
        DynamicScreenTestSetup.synchronize()
        val screen = DynamicScreenTestSetup.startPlacement(
            DynamicScreenTestSetup.ONBOARDING, PageContainerManager.CloseActionBehaviour.FINISH_AFFINITY
        )
        val root = screen.window.decorView

        val portraits = root.viewsWithText("Portraits").single()
        portraits.performClick()
        (portraits.parent as View).viewsWithText("Next").single().performClick()
        DynamicScreenTestSetup.settle(screen)
        assertEquals(listOf("enhance_subject" to listOf("portraits")), surveyAnswers)

        val name = root.viewsOfType(EditText::class.java).single()
        name.setText("A")
        assertNull(DynamicScreen.getInputManager().getInputTextValue("name"))
        name.setText("Ann")
        assertEquals("Ann", DynamicScreen.getInputManager().getInputTextValue("name"))
        (name.parent as View).viewsWithText("Next").single().performClick()
        DynamicScreenTestSetup.settle(screen)

        assertEquals(1, root.viewsWithText("Welcome to Citrus, Ann").size)
        root.viewsWithText("Start").single().performClick()
        assertTrue(DynamicScreen.getOnBoardingManager().isOnBoardingComplete())
        assertTrue(screen.isFinishing)
    }
}
