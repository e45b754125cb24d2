package com.ibm.form.platform.service.rest.jaxrs.model;

import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Represents a pair of a path {@link Pattern}, which is mapped back to an object. The
 * class supports equals/hashcode by comparing the internal states. Therefore you can have
 * a map of an instance of this class with identical states to another instance, and they
 * will point to the same object in the map.
 */
public class RESTPathMatch
{
  /**
   * The {@link RESTClass} which declares this path.
   */
  private RESTClass _RESTClass;

  /**
   * Flag to identify whether this pattern points to a sub-resource method
   */
  private boolean _subResourceMethod;

  /**
   * The pattern extracted from the path
   */
  private Pattern _pattern;

  /**
   * The number of literal characters in the pattern
   */
  private int _literalCharactersCount;

  /**
   * The number of non-default capturing groups which exist in the pattern.
   */
  private int _nonDefaultCapturingGroupsCount;

  /**
   * Hash code computed once at construction.
   */
  private int _hashCode;

  /**
   * The data from the last call to {@link #tryMatch(String)}.
   */
  private Matcher _matcher;

  /**
   * Variable names mapped to their values from the last call to
   * {@link #getCapturingGroupsMap()}. The values are filled in lazily.
   */
  private Map<String, String> _capturingGroups;

  /**
   * True if {@link #_capturingGroups} has already been processed from the data in
   * {@link #_matcher}.
   */
  private boolean _processedGroups;

  /**
   * The matched object linked to the path
   */
  private Object _matchedObj;

  /**
   * Creates a new instance, with all the required information as to how to match a path
   * pattern.
   *
   * @param aClass
   *          The {@link RESTClass} which declares the path.
   * @param isSubResourceMethod
   *          Whether the pattern points to a sub-resource method.
   * @param matchPattern
   *          The pattern extracted from the path.
   * @param variableNames
   *          A set of variable names extracted from the pattern.
   * @param literalCharactersCount
   *          The number of literal characters found for the pattern.
   * @param nonDefaultCapturingGroupsCount
   *          The number of non-default capturing groups found for the pattern.
   */
  public RESTPathMatch(final RESTClass aClass,
                       final boolean isSubResourceMethod,
                       final Pattern matchPattern,
                       final Set<String> variableNames,
                       final int literalCharactersCount,
                       final int nonDefaultCapturingGroupsCount)
  {
    _RESTClass = aClass;
    _subResourceMethod = isSubResourceMethod;
    _pattern = matchPattern;
    _literalCharactersCount = literalCharactersCount;
    _nonDefaultCapturingGroupsCount = nonDefaultCapturingGroupsCount;
    // LinkedMap keeps names in template order, so the name at index i belongs to capturing group
    // i+1.
    _capturingGroups = new LinkedMap();

    for(final String variableName : variableNames)
    {
      // Values stay empty strings until getCapturingGroupsMap fills them from a match.
      _capturingGroups.put(variableName, "");
    }

    _processedGroups = false;

    // Computed once from fields that never change after construction. Matcher state is excluded,
    // so a key's hash stays stable across tryMatch calls. HashCodeBuilder requires both seeds to
    // be odd.
    _hashCode =
      new HashCodeBuilder(5515, 123).
        append(_RESTClass).
        append(_pattern.pattern()).
        append(_pattern.flags()).
        append(_subResourceMethod).
        append(_capturingGroups.keySet().toArray(new String[_capturingGroups.size()])).
        append(_literalCharactersCount).
        append(_nonDefaultCapturingGroupsCount).
      toHashCode();
  }

  /**
   * Clone the object, all variable parts of the object are reset, but the pattern and map
   * of variable names remain the same.
   */
   @Override
  public RESTPathMatch clone()
  {
    // The clone shares the immutable Pattern. It gets its own groups map with empty values, no
    // matcher and no matched object.
    final RESTPathMatch cloned =
      new RESTPathMatch(this._RESTClass,
                        this._subResourceMethod,
                        this._pattern,
                        this._capturingGroups.keySet(),
                        this._literalCharactersCount,
                        this._nonDefaultCapturingGroupsCount);

    return cloned;
  }

  /**
   * Checks if the path pattern matches the supplied path. If it does, then calling
   * {@link #getCapturingGroupsMap()} returns a map where the key is the
   * variable declared in the path, and the value is the matched element of the supplied
   * path.
   *
   * @param path
   *          A path which may or may not match the pattern.
   * @return A boolean indicator of whether there was a match.
   */
  public boolean tryMatch(final String path)
  {
    // Each call replaces the matcher and marks the groups stale, so the map reflects only the
    // latest path.
    _matcher = _pattern.matcher(path);
    _processedGroups = false;

    // The whole path must match, not just a prefix.
    return _matcher.matches();
  }

  /**
  * Returns the last group of the last call to {@link #tryMatch(String)}.
  */
  public String getLastCapturingGroup()
  {
    // This needs a prior successful tryMatch. Without any tryMatch, _matcher is null. After a
    // failed one, Matcher.group throws IllegalStateException.
    return _matcher.group(_matcher.groupCount());
  }

  /**
   * Gets a mapping of the unique variable name to the matched pattern. This map is lazily
   * initialised.
   *
   * @return A map with key/value pairing of variable name and value.
   */
  public Map<String, String> getCapturingGroupsMap()
  {
    if(!_processedGroups)
    {
      // The final group is left out of the variable mapping and read by getLastCapturingGroup. For
      // example, with names {id, name} and three groups, group 1 goes to id, group 2 to name, and
      // group 3 is skipped.
      final int groupCount = _matcher.groupCount() - 1;

      for(int counter = 1;
          counter <= groupCount;
          ++counter)
      {
        // Look up the variable name by its position in the ordered map.
        final String key = (String)((LinkedMap)_capturingGroups).get(counter - 1);
        final String value = _matcher.group(counter);

        // Putting an existing key replaces its value without changing the order.
        _capturingGroups.put(key, value);
      }

      _processedGroups = true;
    }

    // This returns the internal map. A later tryMatch followed by another call overwrites its
    // values in place.
    return _capturingGroups;
  }

  /**
   * @return The {@link RESTClass} which this pattern comes from.
   */
  public RESTClass getRESTClass()
  {
    return _RESTClass;
  }

  /**
   *
   * @return A boolean indicating whether this pattern points to a sub-resource method.
   */
  public boolean isSubResourceMethod()
  {
    return _subResourceMethod;
  }

   @Override
  public int hashCode()
  {
    return _hashCode;
  }

   @Override
  public boolean equals(final Object o)
  {
    // instanceof is already false for null.
    if(o == null ||
       !(o instanceof RESTPathMatch))
    {
      return false;
    }

    final RESTPathMatch match = (RESTPathMatch)o;

    return
      new EqualsBuilder().
        append(_RESTClass, match._RESTClass).
        append(_pattern.pattern(), match._pattern.pattern()).
        append(_pattern.flags(), match._pattern.flags()).
        append(_subResourceMethod, match._subResourceMethod).
        append(_capturingGroups.keySet().toArray(new String[_capturingGroups.size()]),
               match._capturingGroups.keySet().toArray(new String[match._capturingGroups.size()])).
      isEquals();
  }

  /**
   * @return The internal pattern object.
   */
  public Pattern getPattern()
  {
    return _pattern;
  }

  /**
   * @param matchedObj
   *          Sets the object associated with a path match pattern.
   */
  public void setMatchedObj(final Object matchedObj)
  {
    // The matched object takes no part in equals or hashCode.
    _matchedObj = matchedObj;
  }

  /**
   * @return The object associated with this path match pattern.
   */
  public Object getMatchedObj()
  {
    return _matchedObj;
  }

  /**
   * @return The literal characters count of the {@link Pattern}.
   */
  public int getLiteralCharactersCount()
  {
    return _literalCharactersCount;
  }

  /**
   * @return The number of capturing groups existing in the {@link Pattern}.
   */
  public int getCapturingGroupsCount()
  {
    // Add one for the default capturing group in all patterns.
    return _capturingGroups.size() + 1;
  }

  /**
   * @return The number of non-default capturing groups existing in the {@link Pattern}.
   */
  public int getNonDefaultCapturingGroupsCount()
  {
    return _nonDefaultCapturingGroupsCount;
  }
}
