package com.evbenor.core.controllers

/**
 * These names are literal keys, so renaming one changes the key that is sent.
 */
private const val QUERY_PARAM_ROOM_URL = "roomURL"
private const val QUERY_PARAM_PEER_ID = "peerId"
private const val QUERY_PARAM_AUTH_TOKEN = "authToken"
private const val QUERY_PARAM_VERSION = "version"
private const val VERSION = "0.5.0"
