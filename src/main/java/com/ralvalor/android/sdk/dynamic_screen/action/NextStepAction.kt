/*
 * Action for advancing a step. It carries an optional event payload, a survey question id and an
 * animation duration in milliseconds, and any of these may be null.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class NextStepAction(
    targetResId: Int,
    val eventPayload: String?,
    val surveyQuestionId: String?,
    val animationDurationMs: Int?,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter)
