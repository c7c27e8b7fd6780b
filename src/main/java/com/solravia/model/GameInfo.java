/*
 * An immutable pair of a game's type and file path; being Serializable lets it travel inside
 * intents as an extra.
 */
package com.solravia.model;

import java.io.Serializable;

/**
 * A game entry; it travels to DownloadService as the "appInfo" extra.
 */
public class GameInfo implements Serializable {
	private final String type;
	private final String path;

	public GameInfo(String type, String path) {
		this.type = type;
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public String getPath() {
		return path;
	}
}
