/*
 * Pairs an ExportTarget with the list of files that go with it.
 */
package com.selvetor.citrus.entity

import g9.ExportTarget
import java.io.File

data class ExportItem(
    val target: ExportTarget,
    val files: List<File>
)
