/*
 * Keeps resource categories and resources in plain lists in memory and answers the resource view
 * client's calls from them. Adds, removes, refresh and save are logged as short strings in calls
 * for tests to check. Top-level categories live in categories and child categories in their
 * parent's child list, while each Resource points back at its Category. Sizes, quota and space are
 * fixed numbers, permission is always granted, and the clone methods return the object they are
 * given.
 */
package org.cyneza.chunks.res;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.norbero.resources.IResourceCategory;
import org.norbero.resources.IResourceContainer;
import org.norbero.resources.IResourceMetadata;
import org.norbero.resources.IResourceViewClient;

/** A resource service kept in memory, whose calls are logged. */
public class FakeResources implements IResourceViewClient {

	/**
	 * Holds only top-level categories; children are kept by their parent.
	 */
	final List<IResourceCategory> categories = new ArrayList<IResourceCategory>();
	/**
	 * Log of calls in order, each an action word, add or remove followed by a name, or refresh or
	 * save.
	 */
	final List<String> calls = new ArrayList<String>();

	public List<IResourceCategory> getResourceCategoryList() {
		// A copy, so callers can change the returned list without changing the store.
		return new ArrayList<IResourceCategory>(categories);
	}

	public void addResourceCategory(IResourceCategory rc) {
		calls.add("add " + rc.getName());
		// A category with no parent goes into the top-level list; otherwise it is added to its
		// parent's children and not to this list.
		if (rc.getParent() == null) {
			categories.add(rc);
		} else {
			rc.getParent().addChild(rc);
		}
	}

	public void removeResourceCategory(IResourceCategory rc) {
		calls.add("remove " + rc.getName());
		// Removes from the top-level list only; a child category stays in its parent's child list.
		categories.remove(rc);
	}

	public void removeResourceMetadata(IResourceMetadata rm) {
		calls.add("remove " + rm.getName());
		// The resource must already have a category, or the call ends in a NullPointerException.
		rm.getResourceCategory().removeResourceMetadata(rm);
	}

	public void refresh() {
		calls.add("refresh");
	}

	public void save() {
		calls.add("save");
	}

	public String getContentDescription() {
		return "In memory";
	}

	public IResourceCategory createResourceCategory(IResourceCategory parent) {
		// Made with no name and with the parent set directly, not through addChild, so it is
		// listed nowhere until addResourceCategory is called.
		Category category = new Category(null);
		category.parent = parent;
		return category;
	}

	public void saveResource(IResourceMetadata rm, IResourceContainer rc) {
	}

	public void setNewCategory(IResourceCategory category) {
	}

	public void setNewResourceMetadata(IResourceMetadata metadata) {
	}

	public IResourceMetadata createResourceMetadata(IResourceCategory category, File file) {
		// Named after the file's name alone, and tied to the category without being added to its
		// list.
		Resource resource = new Resource(file.getName());
		resource.category = category;
		return resource;
	}

	public boolean userHasPermissions() {
		return true;
	}

	public List<IResourceCategory> getAllUserResourceCategoryList() {
		return getResourceCategoryList();
	}

	public long getMaximumResourceSize() {
		// Fixed values, with no units given: 2048 per resource, 10240 quota, 4096 available.
		return 2048;
	}

	public long getUserQuota() {
		return 10240;
	}

	public long getAvailableSpace() {
		return 4096;
	}

	public IResourceCategory cloneCategory(IResourceCategory category) {
		// Returns the same category, so edits to the clone change the original.
		return category;
	}

	public IResourceMetadata cloneMetadata(IResourceMetadata metadata) {
		return metadata;
	}

	/**
	 * Keeps its children and resources in lists that the setters replace outright.
	 */
	static class Category implements IResourceCategory {
		String name;
		String description;
		IResourceCategory parent;
		List<IResourceCategory> children = new ArrayList<IResourceCategory>();
		List<IResourceMetadata> resources = new ArrayList<IResourceMetadata>();

		Category(String name, IResourceMetadata... resources) {
			this.name = name;
			for (IResourceMetadata resource : resources) {
				// Goes through addResourceMetadata so each resource also points back at this
				// category.
				addResourceMetadata(resource);
			}
		}

		@Override
		public String toString() {
			// Null for a category made by createResourceCategory until it is named.
			return name;
		}

		public IResourceCategory getParent() {
			return parent;
		}

		public void setParent(IResourceCategory parent) {
			this.parent = parent;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public List<IResourceMetadata> getResourceMetadataList() {
			// The live list, not a copy.
			return resources;
		}

		public void setResourceMetadataList(List<IResourceMetadata> resourceMetadataList) {
			// Replaces the list as given; resources in it are not pointed back at this category.
			resources = resourceMetadataList;
		}

		public void addResourceMetadata(IResourceMetadata resourceMetadata) {
			resources.add(resourceMetadata);
			// Both sides of the link are set: the list holds the resource and the resource names
			// this category.
			resourceMetadata.setResourceCategory(this);
		}

		public void removeResourceMetadata(IResourceMetadata resourceMetadata) {
			// Only the list changes; the resource keeps its category reference.
			resources.remove(resourceMetadata);
		}

		public List<IResourceCategory> getChildList() {
			return children;
		}

		public void setChildList(List<IResourceCategory> childList) {
			children = childList;
		}

		public void addChild(IResourceCategory child) {
			children.add(child);
		}

		public void removeChild(IResourceCategory child) {
			children.remove(child);
		}

		public Date getLastUpdate() {
			return null;
		}
	}

	/**
	 * Records a name, description, category and whether remove was called; the file name, size and
	 * completion are fixed.
	 */
	static class Resource implements IResourceMetadata {
		String name;
		String description;
		IResourceCategory category;
		/**
		 * Set by remove and never cleared.
		 */
		boolean removed;

		Resource(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}

		public void wrapFile() {
		}

		public String getFileName() {
			// Derived from the name: a resource named a.txt gives /data/a.txt.
			return "/data/" + name;
		}

		public String getHttpHeader() {
			return null;
		}

		public Long getDataSize() {
			// Always 1024, whatever the file.
			return 1024L;
		}

		public Boolean isCompleted() {
			return Boolean.TRUE;
		}

		public void setFileName(String fileName) {
		}

		public void setResourceCategory(IResourceCategory category) {
			this.category = category;
		}

		public void setCompleted(Boolean completed) {
		}

		public void setHttpHeader(String httpHeader) {
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String desc) {
			description = desc;
		}

		public String getName() {
			return name;
		}

		public IResourceCategory getResourceCategory() {
			return category;
		}

		public void remove() {
			removed = true;
		}

		public List<IResourceContainer> getResourceContainerList() {
			// A new empty list on each call; containers passed to the add and edit methods are not
			// kept.
			return new ArrayList<IResourceContainer>();
		}

		public void setResourceContainerList(List<IResourceContainer> rcList) {
		}

		public void addResourceContainer(IResourceContainer rc) {
		}

		public void removeResourceContainer(IResourceContainer rc) {
		}

		public void editResourceContainer(IResourceContainer rc) {
		}

		public Date getLastUpdate() {
			return null;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
