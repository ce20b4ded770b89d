/*
 * Empty marker interface with no members.
 */
package valmelor.mobile.framework.internal

interface ITag
