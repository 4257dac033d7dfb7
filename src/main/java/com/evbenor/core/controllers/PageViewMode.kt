/*
 * Sets how participant videos are laid out in pages.
 */
package com.evbenor.core.controllers

internal enum class PageViewMode {
    GRID,
    PAGINATED
}
