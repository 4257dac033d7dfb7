package com.evbenor.core.network

private const val VERSION: String = "0.5.0"

private const val CLIENT_TYPE: String = "CLIENT_APP"

/**
 * Dollar signs are escaped so Kotlin leaves $roomName and $password as GraphQL variables.
 */
private const val GRAPHQL_REQUEST_QUERY: String =
    "\nquery Session(\$roomName: String!, \$password: String) {\n\tsession(roomName: \$roomName, password: \$password) {\n\t  title,\n\t  roomNodeLink,\n\t  roomName,\n\t  password\n\t}\n  }\n"
