/*
 * Pairs a share destination with the image files to send to it.
 */
package com.selvetor.citrus.ui.share

import java.io.File

data class ExportData(val target: ExportTarget, val files: List<File>)
