/*
 * Stand-in for the Umeng push SDK's TagManager (not served here): the push tags of this device.
 * UserManager resets them and adds the user's tags; they are kept in memory, in the order
 * added, without duplicates.
 */
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {

	private final Set<String> tags = new LinkedHashSet<String>();

	public TagManager() {
	}

	/** Drops every tag. */
	public synchronized void reset() {
		tags.clear();
	}

	/** Adds the tags; a tag already there stays once. */
	public synchronized void add(String... newTags) {
		for (String tag : newTags) {
			if (tag != null) {
				tags.add(tag);
			}
		}
	}

	/** The tags now set, in the order they were added. */
	public synchronized List<String> list() {
		return new ArrayList<String>(tags);
	}
}
