/*
 * Base type for adapter items, giving each one an id for diffing.
 */
package com.selvetor.citrus.ui.base.adapter

abstract class ListItem(open val id: Any?)
