package com.ibm.form.webform.translator.fom;

import com.ZenmeZa.StringListHolder;
import com.ZenmeZa.error.UWIException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Object that provides option values as arbitrary data structures, as long as they can be expressed using Maps and Lists.
 */
public class MapOptionSource implements OptionSource {

  private Map map = null;

  public MapOptionSource(Map map) {
    this.map = map;
  }

  /**
   * List elements share the parent name, map entries add "." plus their key, and any other value
   * becomes one pair. Example: "opt" holding {"a": ["x","y"]} gives opt.a=x and opt.a=y. Map keys
   * must be Strings.
   */
  public void add(String name, Object value, List names, List values) {
    if (value instanceof List) {
      List list = (List) value;
      for (Iterator i = list.iterator(); i.hasNext();) {
        add(name, i.next(), names, values);
      }
    } else if (value instanceof Map) {
      Map map = (Map) value;
      for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
        Map.Entry entry = (Map.Entry) i.next();
        add(concat(name, (String) entry.getKey()), entry.getValue(), names, values);
      }
    } else {
      names.add(name);
      values.add(value);
    }
  }

  // Concatenate parent name and name
  private String concat(String parent, String name) {
    if (parent == null) {
      return name;
    } else {
      return parent + "." + name;
    }
  }

  // Populate name and value lists with option name and option value pairs for either the given option or all options if null
  private void populate(String optionName, StringListHolder optionNames, StringListHolder optionValues) {
    // With a null map, both holders keep whatever they held before the call.
    if (map == null) {
      return;
    }

    List names = new ArrayList();
    List values = new ArrayList();

    // With no option name the whole map is flattened, and top-level keys are used without a prefix
    // because the parent name is null.
    if (optionName == null) {
      add(null, map, names, values);
    } else {
      // An unknown option name yields empty arrays rather than unchanged holders.
      if (map.containsKey(optionName)) {
        add(optionName, map.get(optionName), names, values);
      }
    }

    // Every leaf value must be a String, or toArray throws ArrayStoreException.
    optionNames.value = (String[]) names.toArray(new String[0]);
    optionValues.value = (String[]) values.toArray(new String[0]);
  }

  public void getAllOptions(StringListHolder optionNames, StringListHolder optionValues) throws UWIException {
    populate(null, optionNames, optionValues);
  }

  public void getOption(String optionName, StringListHolder optionNames, StringListHolder optionValues)
      throws UWIException {
    populate(optionName, optionNames, optionValues);
  }

  /**
   * subOptionNames is ignored, and the whole option is flattened.
   */
  public void getOption(String optionName, String[] subOptionNames,
      StringListHolder optionNames, StringListHolder optionValues) throws UWIException {
    populate(optionName, optionNames, optionValues);
  }
}
