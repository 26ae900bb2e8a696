/*
 * Serializable holder of unzip options: a match-any flag, an extraction path, a list of path
 * parameters and a set of entry filters. The list and set start empty and their getters return
 * them live, so callers fill them in place.
 */
package com.prirevo.gamepad.service.fastdown.task;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * zip参数
 *
 */
public class UnzipParameter implements Serializable {

	private boolean matchAny;

	private String extractPath;

	private List extractPathParameter = new LinkedList();

	private Set filterEntry = new HashSet();

	public final boolean isMatchAny() {
		return matchAny;
	}

	public final void setMatchAny(boolean matchAny) {
		this.matchAny = matchAny;
	}

	public final String getExtractPath() {
		return extractPath;
	}

	public final void setExtractPath(String extractPath) {
		this.extractPath = extractPath;
	}

	public final List getExtractPathParameter() {
		return extractPathParameter;
	}

	public final Set getFilterEntry() {
		return filterEntry;
	}
	
}
