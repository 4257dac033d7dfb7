package com.evbenor.core.models

/**
 * types of messages supported
 */
enum class DyteMessageType {
    /**
     * Only these three message kinds exist; no other enum value is defined.
     */
    TEXT,
    IMAGE,
    FILE
}
