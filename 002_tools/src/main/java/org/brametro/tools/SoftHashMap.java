/*
 * Caches values behind SoftReferences so the garbage collector may reclaim them. A bounded list of
 * strong references keeps the most recently put or read values alive. Both put and get pass the
 * value to hold, which pushes it to the front of hardCache and drops the oldest entry once
 * hardSize is exceeded. Cleared references are never purged, so size counts those keys too, get
 * returns null for them and entrySet skips them.
 */
package org.brametro.tools;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * A HashMap whose values are softly referenced: the garbage collector may clear them when memory
 * runs low. The hardSize values most recently put or read are also held strongly, so they survive.
 * <p>
 * A key whose value was cleared stays in the map: {@link #containsKey(Object)} is still true while
 * {@link #get(Object)} returns null, so a cache can tell a reload from a miss.
 */
public class SoftHashMap extends AbstractMap
{
  private static final int DEFAULT_HARD_SIZE = 100;

  /** key -> SoftReference(value) */
  private final Map map = new HashMap();
  /** strong references to the most recently used values, newest first */
  private final LinkedList hardCache = new LinkedList();
  private final int hardSize;

  public SoftHashMap()
  {
    this(DEFAULT_HARD_SIZE);
  }

  /**
   * @param hardSize
   *          number of recently used values held strongly, 0 for none.
   */
  public SoftHashMap(int hardSize)
  {
    this.hardSize = hardSize;
  }

  public int getHardSize()
  {
    return hardSize;
  }

  public Object get(Object key)
  {
    SoftReference ref = (SoftReference) map.get(key);
    if (ref == null)
    {
      return null;
    }
    Object value = ref.get();
    if (value != null)
    {
      // A hit refreshes the value in hardCache. A value read repeatedly appears there once per
      // read, and each copy takes one of the hardSize slots.
      hold(value);
    }
    return value;
  }

  public Object put(Object key, Object value)
  {
    hold(value);
    SoftReference old = (SoftReference) map.put(key, new SoftReference(value));
    // The previous value is returned only if its reference was not cleared; a cleared one gives
    // null, as if the key were new.
    return old == null ? null : old.get();
  }

  public boolean containsKey(Object key)
  {
    return map.containsKey(key);
  }

  public Object remove(Object key)
  {
    SoftReference old = (SoftReference) map.remove(key);
    // The value is not taken out of hardCache; it stays there until newer values push it out.
    return old == null ? null : old.get();
  }

  public void clear()
  {
    map.clear();
    hardCache.clear();
  }

  /**
   * Counts the keys, those whose value was cleared included.
   */
  public int size()
  {
    return map.size();
  }

  /**
   * A snapshot of the entries whose value is still there.
   */
  public Set entrySet()
  {
    Set result = new HashSet();
    for (Iterator it = map.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry) it.next();
      Object value = ((SoftReference) e.getValue()).get();
      if (value != null)
      {
        result.add(new SimpleImmutableEntry(e.getKey(), value));
      }
    }
    return result;
  }

  private void hold(Object value)
  {
    if (hardSize <= 0)
    {
      return;
    }
    hardCache.addFirst(value);
    if (hardCache.size() > hardSize)
    {
      hardCache.removeLast();
    }
  }
}
