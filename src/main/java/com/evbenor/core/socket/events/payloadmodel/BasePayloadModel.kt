/*
 * Empty abstract marker type; InboundMeetingEvent accepts only its subclasses as payload.
 */
package com.evbenor.core.socket.events.payloadmodel

abstract class BasePayloadModel
