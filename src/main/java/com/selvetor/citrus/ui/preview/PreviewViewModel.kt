package com.selvetor.citrus.ui.preview

/**
 * Private to this file, so only this file can use this key.
 */
private const val JOB_NAVIGATE = 0
