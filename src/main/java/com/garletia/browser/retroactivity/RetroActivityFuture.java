package com.garletia.browser.retroactivity;

/**
 * Adds nothing; all behaviour comes from RetroActivityCamera and the classes below it.
 */
public final class RetroActivityFuture extends RetroActivityCamera{

}
