package com.evbenor.core.platform

/**
 * Prefix shared by the SDK's log tags.
 */
private const val TAG_PREFIX = "DyteSDK:"
