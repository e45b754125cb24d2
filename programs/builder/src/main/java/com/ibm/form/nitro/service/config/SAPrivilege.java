/*
 * Holds three sets of principals (user names, group names and special groups) and reads or writes
 * them as a JSON object with "users", "groups" and "special" arrays. The JSON constructor fills
 * the sets, the add methods append non-null entries, the getters return read-only views, and build
 * writes the same shape back.
 */
package com.ibm.form.nitro.service.config;

import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.JSONValueBuilder;
import com.ibm.json.saj.SajException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class SAPrivilege
{

	private Set<String>				mUsers		= new HashSet<String>();
	private Set<String>				mGroups		= new HashSet<String>();
	private Set<SASpecialGroup>		mSpecial	= new HashSet<SASpecialGroup>();

	public SAPrivilege()
	{
	}

	/**
	 * All three keys must be present, since each looked-up value is read as an array without a
	 * null check.
	 */
	public SAPrivilege(JSONValue pValue) throws SajException
	{
		Map<String, JSONValue> pObj = pValue.getObjectValue();

		JSONValue users = pObj.get("users");
		JSONValue groups = pObj.get("groups");
		JSONValue special = pObj.get("special");

		List<JSONValue> list = users.getArrayValue();
		for (JSONValue e : list)
			mUsers.add(e.getStringValue());

		list = groups.getArrayValue();
		for (JSONValue e : list)
			mGroups.add(e.getStringValue());

		list = special.getArrayValue();
		// An unrecognised string maps to null through fromValue, and that null is stored in the
		// set.
		for (JSONValue e : list)
			mSpecial.add(SASpecialGroup.fromValue(e.getStringValue()));
	}

	/**
	 * True when at least one of the three sets holds an entry; the ServiceAuthorization builder
	 * uses this to drop empty privileges.
	 */
	public boolean nonEmpty()
	{
		return Stream.of(mUsers, mGroups, mSpecial).anyMatch(SAPrivilege::nonEmpty);
	}

	private static boolean nonEmpty(Collection<?> list)
	{
		return list != null && !list.isEmpty();
	}

	public void addUser(String usr)
	{
		Optional.ofNullable(usr).ifPresent(mUsers::add);
	}

	public void addGroup(String grp)
	{
		Optional.ofNullable(grp).ifPresent(mGroups::add);
	}

	public void addSpecial(SASpecialGroup spl)
	{
		Optional.ofNullable(spl).ifPresent(mSpecial::add);
	}

	public Set<String> getUsers()
	{
		return Collections.unmodifiableSet(mUsers);
	}

	public Set<String> getGroups()
	{
		return Collections.unmodifiableSet(mGroups);
	}

	public Set<SASpecialGroup> getSpecials()
	{
		return Collections.unmodifiableSet(mSpecial);
	}

	@Override
	public String toString()
	{
		return String.format("SAPrivilege [users=%s, groups=%s, special=%s]", mUsers, mGroups, mSpecial);
	}

	/**
	 * Writes into the given builder, or a new one when null, so the object can be nested in a
	 * larger document; array order follows HashSet iteration.
	 */
	public JSONValueBuilder build(JSONValueBuilder jb) throws SajException
	{
		if (jb == null)
		{
			jb = new JSONValueBuilder();
		}
		jb.beginObject();
		jb.beginProperty("users");
		jb.beginArray();
		for (String s : mUsers)
		{
			jb.value(s);
		}
		jb.endArray();
		jb.beginProperty("groups");
		jb.beginArray();
		for (String s : mGroups)
		{
			jb.value(s);
		}
		jb.endArray();
		jb.beginProperty("special");
		jb.beginArray();
		for (SASpecialGroup s : mSpecial)
		{
			jb.value(s.toString());
		}
		jb.endArray();
		jb.endObject();

		return jb;
	}

}
