/*
 * Pairs a set of service ids with two privileges, discover and invoke, plus an optional comment.
 * Instances come either from the builder, which skips null ids and keeps only non-null, non-empty
 * privileges, or from a JSON string whose "discover" and "invoke" objects are parsed into
 * SAPrivilege. buildPrivileges writes those two privileges back as one JSON object in the same
 * shape.
 */
package com.ibm.form.nitro.service.config;

import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.JSONValueBuilder;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.parser.JSONParser;

import java.io.StringReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class ServiceAuthorization
{
	private String						mComment;
	private Set<String>					mServiceIds	= new HashSet<String>();
	private SAPrivilege					mInvoke;
	private SAPrivilege					mDiscover;

	/**
	 * Built from nothing, so it has no ids, no comment and both privileges null, and nonEmpty
	 * returns false for it.
	 */
	public static ServiceAuthorization	SA_EMPTY	= new ServiceAuthorizationBuilder().setComment(null)
															.addServiceIds(null).setDiscover(null).setInvoke(null)
															.build();

	private ServiceAuthorization(ServiceAuthorizationBuilder pBuilder)
	{
		mComment = pBuilder.mBComment;

		// Copies the elements, so later changes to the builder's set do not reach this instance.
		mServiceIds.addAll(pBuilder.mBServiceIds);

		// add only non-null, non-empty privileges
		Optional.ofNullable(pBuilder.mBInvoke).filter(SAPrivilege::nonEmpty).ifPresent(i -> mInvoke = i);

		Optional.ofNullable(pBuilder.mBDiscover).filter(SAPrivilege::nonEmpty).ifPresent(d -> mDiscover = d);
	}

	public ServiceAuthorization(String pServiceId, String pPrivilegesJSONString) throws SajException
	{
		mServiceIds.add(pServiceId);

		// The string must hold an object with both "discover" and "invoke" keys, and both
		// privileges are always set here. The id is added as given, without the null or empty
		// check of addServiceId.
		JSONValue privileges = new JSONValue(new JSONParser(new StringReader(pPrivilegesJSONString)).parse());
		mDiscover = new SAPrivilege(privileges.getObjectValue().get("discover"));
		mInvoke = new SAPrivilege(privileges.getObjectValue().get("invoke"));
	}

	public String getComment()
	{
		return mComment;
	}

	public Set<String> getServiceIds()
	{
		return Collections.unmodifiableSet(mServiceIds);
	}

	public SAPrivilege getInvoke()
	{
		return mInvoke;
	}

	public SAPrivilege getDiscover()
	{
		return mDiscover;
	}

	/**
	 * Requires at least one id and at least one privilege. Through the builder an empty privilege
	 * is stored as null, so it does not count.
	 */
	public boolean nonEmpty()
	{
		return !this.mServiceIds.isEmpty() && Stream.of(mDiscover, mInvoke).anyMatch(Objects::nonNull);
	}

	public void addServiceId(String pServiceId)
	{
		// skip a null or empty serviceId
		if (pServiceId != null && !pServiceId.isEmpty())
		{
			this.mServiceIds.add(pServiceId);
		}
	}

	public static class ServiceAuthorizationBuilder
	{
		private String			mBComment;
		private Set<String>		mBServiceIds	= new HashSet<String>();
		private SAPrivilege		mBInvoke;
		private SAPrivilege		mBDiscover;

		public ServiceAuthorizationBuilder()
		{
		}

		public ServiceAuthorizationBuilder setComment(String pComment)
		{
			this.mBComment = pComment;
			return this;
		}

		/**
		 * A null set is ignored and null elements are skipped, but empty strings are kept.
		 */
		public ServiceAuthorizationBuilder addServiceIds(Set<String> pServiceIds)
		{
			if (pServiceIds != null)
			{
				for (String srvId : pServiceIds)
				{
					if (srvId != null)
					{
						this.mBServiceIds.add(srvId);
					}
				}
			}

			return this;
		}

		public ServiceAuthorizationBuilder setInvoke(SAPrivilege pInvoke)
		{
			mBInvoke = pInvoke;
			return this;
		}

		public ServiceAuthorizationBuilder setDiscover(SAPrivilege pDiscover)
		{
			mBDiscover = pDiscover;
			return this;
		}

		public ServiceAuthorization build()
		{
			ServiceAuthorization serviceAuthorization = new ServiceAuthorization(this);
			return serviceAuthorization;
		}

	}

	@Override
	public String toString()
	{
		return String.format("ServiceAuthorization [comment=%s, serviceId=%s, invoke=%s, discover=%s]", mComment,
				mServiceIds, mInvoke, mDiscover);
	}

	/**
	 * Reads both mDiscover and mInvoke without null checks. The JSON constructor always sets both,
	 * but a builder-made instance can hold null for either.
	 */
	public JSONValueBuilder buildPrivileges(JSONValueBuilder jb) throws SajException
	{
		if (jb == null)
		{
			jb = new JSONValueBuilder();
		}
		jb.beginObject();
		jb.beginProperty("discover");
		mDiscover.build(jb);
		jb.beginProperty("invoke");
		mInvoke.build(jb);
		jb.endObject();
		return jb;
	}

}
