package com.evbenor.core.socket

/**
 * mapper is a member extension, so it can only be called inside a Mapper scope, for example
 * with(m) { arr.mapper() }.
 */
interface Mapper<T> {
    fun Array<Any?>.mapper(): T
}
