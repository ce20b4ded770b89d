/*
 * Combines the activity lifecycle hooks and the game operations into the one SDK contract that
 * DelegateSdk implements.
 */
package valmelor.mobile.framework.internal

interface ISdk : IActivity, IGame
