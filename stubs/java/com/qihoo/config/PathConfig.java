package com.qihoo.config;

/**
 * Stand-in for the larger program's folder settings: where its downloads keep games. Relative
 * like the code's own "sdcard/emulator", which on a device resolves from the root.
 */
public class PathConfig {
	public static final String ROOT_DIR = "sdcard/gamehome";
	public static final String ROOT_DIR_PREFIX = ROOT_DIR + "/";
	public static final String GAME_DIR = ROOT_DIR_PREFIX + "games/";
}
