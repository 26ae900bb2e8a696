/*
 * Holds one lazily created set of default tuning items for touch timing, key gestures and joystick
 * sliding and swinging. Each is a SET item with a string value, kept in insertion order and keyed
 * by item name. mergeItems rewrites a config's item map against these defaults in place.
 */
package com.prirevo.gamepad.service.configmanager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class DefaultConfigItems
{
  private static DefaultConfigItems instance;
  /**
   * Declared as HashMap but built as LinkedHashMap, so the defaults keep the order in which the
   * constructor adds them.
   */
  private HashMap items = new LinkedHashMap();

  public DefaultConfigItems()
  {
    addItem(new KeyConfigItem("touch.interval", KeyConfigItem.ItemType.SET, "2"));
    addItem(new KeyConfigItem("key.slide.time", KeyConfigItem.ItemType.SET, "100"));
    addItem(new KeyConfigItem("key.gesture.move.step", KeyConfigItem.ItemType.SET, "0.6"));
    addItem(new KeyConfigItem("key.gesture.start.delay", KeyConfigItem.ItemType.SET, "0"));
    addItem(new KeyConfigItem("joystick.center.range", KeyConfigItem.ItemType.SET, "8"));
    addItem(new KeyConfigItem("joystick.slide.step.min", KeyConfigItem.ItemType.SET, "0.005"));
    addItem(new KeyConfigItem("joystick.slide.step.mid", KeyConfigItem.ItemType.SET, "0.05"));
    addItem(new KeyConfigItem("joystick.slide.step.mid.threshold", KeyConfigItem.ItemType.SET, "96"));
    addItem(new KeyConfigItem("joystick.slide.step.max", KeyConfigItem.ItemType.SET, "0.2"));
    addItem(new KeyConfigItem("joystick.slide.reset.delay", KeyConfigItem.ItemType.SET, "0"));
    addItem(new KeyConfigItem("joystick.swing.release.delay", KeyConfigItem.ItemType.SET, "0"));
    addItem(new KeyConfigItem("joystick.swing.release.range", KeyConfigItem.ItemType.SET, "30"));
    addItem(new KeyConfigItem("joystick.swing.step.max", KeyConfigItem.ItemType.SET, "0.02"));
    addItem(new KeyConfigItem("joystick.swing.start.delay", KeyConfigItem.ItemType.SET, "10"));
  }

  /**
   * Null items and names already present are ignored, so the first value added for a name is kept.
   */
  private void addItem(KeyConfigItem paramKeyConfigItem)
  {
    if ((paramKeyConfigItem != null) && (!this.items.containsKey(paramKeyConfigItem.getName())))
      this.items.put(paramKeyConfigItem.getName(), paramKeyConfigItem);
  }

  /**
   * Synchronized so that concurrent first calls create a single instance.
   */
  public static synchronized DefaultConfigItems getInstance()
  {
    if (instance == null)
      instance = new DefaultConfigItems();
    return instance;
  }

  /**
   * Returns the map itself, so a caller's changes alter the shared defaults.
   */
  public final HashMap getItems()
  {
    return this.items;
  }

  // keeps known and non-SET items of the given map, then fills in missing defaults
  public final void mergeItems(HashMap paramHashMap)
  {
    // A null or empty map is left as it is and receives no defaults.
    if ((paramHashMap == null) || (paramHashMap.size() == 0))
      return;
    HashMap localHashMap = new LinkedHashMap();
    // Items from the given map come first in their own order and keep their own values. For
    // example, a known "touch.interval" item is kept, an unknown SET item is dropped, an unknown
    // non-SET item is kept, and missing defaults such as "key.slide.time" are appended afterwards.
    for (Map.Entry localEntry2 : (Set<Map.Entry>)paramHashMap.entrySet())
    {
      KeyConfigItem localKeyConfigItem2 = (KeyConfigItem)localEntry2.getValue();
      if (this.items.containsKey(localKeyConfigItem2.getName()))
      {
        localHashMap.put(localKeyConfigItem2.getName(), localKeyConfigItem2);
        continue;
      }
      if (((KeyConfigItem)localEntry2.getValue()).getType() != KeyConfigItem.ItemType.SET)
        localHashMap.put(localKeyConfigItem2.getName(), localKeyConfigItem2);
    }
    for (Map.Entry localEntry1 : (Set<Map.Entry>)this.items.entrySet())
    {
      KeyConfigItem localKeyConfigItem1 = (KeyConfigItem)localEntry1.getValue();
      if (!localHashMap.containsKey(localKeyConfigItem1.getName()))
        localHashMap.put(localKeyConfigItem1.getName(), localKeyConfigItem1);
    }
    // Clearing and refilling the caller's map lets existing references see the result, now keyed
    // by item name rather than by the original keys.
    paramHashMap.clear();
    paramHashMap.putAll(localHashMap);
  }
}
