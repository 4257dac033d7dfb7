/*
 * Derives up to two uppercase initials from a display name, returning NN for blank input.
 */
package com.evbenor.core

import java.util.Locale

object Utils {

    fun getInitialsFromName(name: String): String {
        val trimmedName = name.trim()
        if (trimmedName.isBlank()) return "NN"
        return if (trimmedName.length < 2) {
            trimmedName.first().toString().uppercase(Locale.getDefault())
        } else {
            // Splitting uses single spaces: "ada lovelace" gives "AL" from the first and last
            // words, "bob" gives "BO", and "x" gives "X".
            val subNames = trimmedName.split(" ")
            if (subNames.size >= 2) {
                "${subNames.first().first()}${subNames.last().first()}".uppercase(Locale.getDefault())
            } else {
                subNames.first().substring(0, 2).uppercase(Locale.getDefault())
            }
        }
    }
}
