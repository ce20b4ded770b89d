/*
 * Holds two character-set strings: a set of the decimal digits plus the dot, and a wider set of
 * letters, digits and symbols.
 */
package valmelor.mobile.framework.extensions

object digits {

    val number = ".0123456789"

    val english = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ?._~,!@#$%^*':;`-|/\\"
}
