/*
 * Final concrete activity adding nothing to RetroActivityBase's behaviour.
 */
package com.garletia.browser.retroactivity;

public final class RetroActivityPast extends RetroActivityBase{

}
