/*
 * Names a cached entry by name and path and collects a list of numeric keys for it, where each key
 * appears at most once.
 */
package com.weltetia.cloud.jbox.cache;

import java.util.ArrayList;
import java.util.List;

public class CacheItem {
	private String name;
	private String path;
	private List keys;
	
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * The list is created on the first call, so getKeys returns null until then. The long is boxed
	 * to Long, so contains finds an earlier equal value and a duplicate is skipped.
	 */
	public void addKey(long key)
	{
		if (null == keys)
		{
			keys = new ArrayList();
		}
		if (keys.contains(key) == false){
			keys.add(key);		
		}
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getPath()
	{
		return this.path;
	}
	
	public void setPath(String path)
	{
		this.path = path;
	}
	
	public List getKeys()
	{
		return this.keys;
	}
	
	/**
	 * Only name is compared, and name must be set, because it is dereferenced. Path and keys are
	 * ignored.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CacheItem other = (CacheItem) obj;
		if (!name.equals(other.getName()))
			return false;
		return true;
	}
}
