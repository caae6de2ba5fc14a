/*
 * Empty view contract for the place picker; it declares no callbacks.
 */
package com.dortator.pandastory.mvp.speak.locaiton;

public interface ILocationView {
}
