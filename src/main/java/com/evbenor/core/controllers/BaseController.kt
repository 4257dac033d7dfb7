/*
 * Holds the shared controller container and requires each subclass to define init.
 */
package com.evbenor.core.controllers

internal abstract class BaseController(val controllerContainer: IControllerContainer) {

    abstract fun init()
}
