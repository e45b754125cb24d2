package com.ibm.form.platform.service.common.util;

import com.ibm.form.platform.service.common.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is used to compare different versions of the product.
 */
public class Version implements Comparable
{
	private static final String	DIGIT_DELIM	= ".";
	private static final String	DIGIT_REGEX	= "\\.";

	private static final String	VERSION_REGEX	= "[0-9]+(\\.[0-9]+)*";

	private static final int	MAJ_INDEX	= 0;
	private static final int	MIN_INDEX	= 1;
	private static final int	MNT_INDEX	= 2;
	private static final int	BLD_INDEX	= 3;

	public static final int UNKNOWN = -1;
	
	// The _version list is of Integer
	private List<Integer>	_version	= new ArrayList<Integer>();

	/*******************************************************************************************************************
	 * This constructor constructs the version object from string representation. Version string can have any number of
	 * digits separated by dots. Additionally, the version string can have prefix and suffix. Prefix and suffix will be
	 * thrown away. Only the first contiguous match of the version string is treated.
	 * 
	 * @param version
	 *            the string representation of the version
	 */
	public Version(String version)
	{
		final Pattern pattern = Pattern.compile(VERSION_REGEX);

		final Matcher matcher = pattern.matcher(version);

		if (matcher.find())
		{
			int start = matcher.start();
			int end = matcher.end();

			String versionString = version.substring(start, end);

			String[] verParts = versionString.split(DIGIT_REGEX);

			for (int i = 0; i < verParts.length; i++)
			{
				// A part larger than 2147483647 makes Integer.valueOf throw NumberFormatException,
				// not ServicesPlatformException.
				int val = Integer.valueOf(verParts[i]);

				// It's illegal to have a negative digit in the version parts
				if (val < 0)
				{
					throw new ServicesPlatformException(Messages.Version_InvalidVersionString, new Object[]
					{ version });
				}

				_version.add(new Integer(val));
			}

			// We have matched 0 digits. This should not be considered valid.
			if (_version.isEmpty())
			{
				throw new ServicesPlatformException(Messages.Version_InvalidVersionString, new Object[]
				{ version });
			}
		}
		// There is no contiguous version string in the string. This version string is not valid.
		else
		{
			throw new ServicesPlatformException(Messages.Version_InvalidVersionString, new Object[]
			{ version });
		}
	}

	/***********************************************************************************************************************
	 * This constructor will constructs the version object using four integers representing major, min, maintenance, and
	 * build versions.
	 * 
	 * @param majorVersion
	 *            the major version
	 * @param minorVersion
	 *            the minor version
	 * @param maintVersion
	 *            the maintenance version
	 * @param buildVersion
	 *            the build version
	 */
	public Version(int majorVersion, int minorVersion, int maintVersion, int buildVersion)
	{
		// Always produces exactly four parts.
		_version.add(new Integer(majorVersion));
		_version.add(new Integer(minorVersion));
		_version.add(new Integer(maintVersion));
		_version.add(new Integer(buildVersion));
	}

	/*******************************************************************************************************************
	 * Compares the version for ordering
	 * 
	 * @param o
	 *            the object to be compared with
	 * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than
	 *         the specified object.
	 */
	public int compareTo(Object o)
	{
		// Anything that is not a Version compares as equal (0). Missing parts count as 0, so 1.2
		// equals 1.2.0.0. Parts are compared as numbers, so 1.10 is greater than 1.9.
		if (o instanceof Version)
		{
			// Cast to right type
			Version that = (Version) o;

			// If either version goes higher just compare correct digit up to max depth.
			for (int i = 0; i < Math.max(this._version.size(), that._version.size()); i++)
			{
				// Get the ith digit of 'this' version. Default is 0
				int thisDigit = this._version.size() > i ? this._version.get(i).intValue() : 0;

				// Get the ith digit of 'that' version. Default is 0
				int thatDigit = that._version.size() > i ? that._version.get(i).intValue() : 0;

				// If we find the difference at this digit already, return the correct result
				if (thisDigit - thatDigit > 0)
				{
					return 1;
				}
				else if (thisDigit - thatDigit < 0)
				{
					return -1;
				}
			}
		}

		// We did not find difference. These versions are the same.
		return 0;
	}

	/*******************************************************************************************************************
	 * This method will determine if two Version objects are equal.
	 * 
	 * @param obj
	 *            the Version object being compared to
	 * @return whether the two objects are equal
	 */
	public boolean equals(Object obj)
	{
		// Equality uses the trimmed string, which keeps it consistent with compareTo: "1.2" equals
		// "1.2.0".
		if (obj == null || !(obj instanceof Version))
		{
			return false;
		}
		else
		{
			return this.toStringTrimmed().equals(((Version) obj).toStringTrimmed());
		}
	}

	/*******************************************************************************************************************
	 * This method will determine the hashcode for a Version object
	 * 
	 * @return the hashcode
	 */
	public int hashCode()
	{
		// Must stay in step with equals, so it hashes the same trimmed string.
		return toStringTrimmed().hashCode();
	}

	/*******************************************************************************************************************
	 * This method will return the major version.
	 * 
	 * @return the major version
	 */
	public int getMajorVersion()
	{
		// Returns UNKNOWN (-1) when the version has fewer parts, e.g. the minor version of
		// Version("5").
		return _version.size() > MAJ_INDEX ? _version.get(MAJ_INDEX).intValue() : UNKNOWN;
	}

	/*******************************************************************************************************************
	 * This method will return the minor version
	 * 
	 * @return the minor version
	 */
	public int getMinorVersion()
	{
		return _version.size() > MIN_INDEX ? _version.get(MIN_INDEX).intValue() : UNKNOWN;
	}

	/*******************************************************************************************************************
	 * This method will return the maintenance version
	 * 
	 * @return the maintenance version
	 */
	public int getMaintVersion()
	{
		return _version.size() > MNT_INDEX ? _version.get(MNT_INDEX).intValue() : UNKNOWN;
	}

	/*******************************************************************************************************************
	 * This method will return the build version
	 * 
	 * @return the build version
	 */
	public int getBuildVersion()
	{
		return _version.size() > BLD_INDEX ? _version.get(BLD_INDEX).intValue() : UNKNOWN;
	}

	/*******************************************************************************************************************
	 * This method will return the version string, 2.0.1.2 for example.
	 * 
	 * @return the version string
	 */
	public String toString()
	{
		return toString(_version.size(), false);
	}

	/*******************************************************************************************************************
	 * This method will return a sub-tree of the version string, starting at the major version, and continuing up to a
	 * maximum depth.
	 * 
	 * @param numDigits
	 *            - The number of digits to retrieve from the version.
	 * @param forceZeroPadding
	 *            - Whether missing digits are written as 0.
	 * @return The resulting string representing the sub-tree
	 */
	public String toString(final int numDigits, final boolean forceZeroPadding)
	{
		final StringBuffer sb = new StringBuffer();

		for (int i = 0; i < numDigits; i++)
		{
			Integer digit = _version.size() > i ? _version.get(i) : null;

			if (forceZeroPadding && digit == null)
			{
				digit = new Integer(0);
			}

			if (digit == null)
			{
				break;
			}
			else
			{
				if (i > 0)
				{
					sb.append(DIGIT_DELIM);
				}
				sb.append(digit);
			}
		}
		return sb.toString();
	}

	/*******************************************************************************************************************
	 * This method will return the version string, trimming off any trailing zero (0) sub tree.
	 * 
	 * @return the normalized version string
	 */
	public String toStringTrimmed()
	{
		String s = "";

		boolean foundNonZero = false;
		for (int i = _version.size() - 1; i > -1; i--)
		{
			int digit = (_version.get(i)).intValue();

			if (digit > 0)
			{
				foundNonZero = true;
			}

			if (foundNonZero)
			{
				s = digit + s;

				if (i != 0)
				{
					s = DIGIT_DELIM + s;
				}
			}
		}

		return s;
	}

	/*******************************************************************************************************************
	 * This method will determine if two Version objects have the same major versions
	 * 
	 * @param version
	 *            the Version being compared to
	 * @return whether the two objects have the same major version
	 */
	public boolean sameMajorVersion(final Version version)
	{
		// Padding treats a missing part as 0, so "1" and "1.0.3" share major and minor versions
		// ("1.0" on both sides).
		return this.toString(1, true).equals(version.toString(1, true));
	}

	/*******************************************************************************************************************
	 * This method will determine if two Version objects have the same major and minor versions
	 * 
	 * @param version
	 *            the Version being compared to
	 * @return whether the two objects have the same major and minor version
	 */
	public boolean sameMajorMinorVersion(final Version version)
	{
		return this.toString(2, true).equals(version.toString(2, true));
	}

	/*******************************************************************************************************************
	 * This method will determine if two Version objects have the same major, minor and maintenance versions
	 * 
	 * @param version
	 *            the Version being compared to
	 * @return whether the two objects have the same major, minor and maintenance versions
	 */
	public boolean sameMajorMinorMaintVersion(final Version version)
	{
		return this.toString(3, true).equals(version.toString(3, true));
	}

	/*******************************************************************************************************************
	 * This method will determine if two Version objects have the same major, minor, maintenance and build versions
	 * 
	 * @param version
	 *            the Version being compared to
	 * @return whether the two objects have the same major, minor, maintenance and build versions
	 */
	public boolean sameMajorMinorMaintBuildVersion(final Version version)
	{
		return this.toString(4, true).equals(version.toString(4, true));
	}
}
