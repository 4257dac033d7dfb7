/*
 * Declares the single operation of joining a room.
 */
package com.evbenor.core.controllers

internal interface IRoomNodeController {
    fun joinRoom()
}
