/*
 * Exposes the current Extra data; DelegateSdk returns whatever submit last stored.
 */
package valmelor.mobile.framework.internal

import valmelor.mobile.framework.`object`.Extra

interface IExtra {

  fun extra(): Extra
}
