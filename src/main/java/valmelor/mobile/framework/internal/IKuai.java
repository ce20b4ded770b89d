/*
 * Declares an empty marker interface with no methods.
 */
package valmelor.mobile.framework.internal;

public interface IKuai {
}
