package com.ibm.form.nitro.service.config;

import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Holds the reminder schedule settings. Only the first update() applies values; later updates are
 * logged but do not change the effective settings.
 */
public class RemindersSettings implements IRemindersSettings
{
	/**
	 * Logger
	 */
	private final static Log							sLog										= LogFactory
			.getLog(RemindersSettings.class);

	private final ReadWriteLock							mRW_LOCK									= new ReentrantReadWriteLock();
	/**
	 * Only the write side of the lock is used. It guards mListeners and mListenersNotified
	 * together, so a listener is never both missed and notified twice.
	 */
	private final Lock									mLSTNRS_SYNC								= mRW_LOCK.writeLock();

	/**
	 * Base clock, use this Clock for calculating any of the current times from
	 */
	private Clock										mBaseClock									= Clock
			.systemDefaultZone();

	/**
	 * Initial delay before starting remainder background processing task.
	 */
	private static final Duration						sINIT_DELAY									= Duration
			.ofSeconds(30);

	/**
	 * Interval between successive triggering of background task which does processing.
	 */
	private static final Duration						sTASK_DELAY_DURATION_AUTHER_MODE			= Duration
			.ofMinutes(2);
	/**
	 * A configured time of day switches to a once-a-day run. Otherwise the task runs every two
	 * minutes.
	 */
	private static final Duration						sTASK_DELAY_DURATION_ADMN_MODE				= Duration
			.ofDays(1);

	/**
	 * Cadence of when to send reminder, a negative value represents past days, positive value future days and 0 today.
	 */
	private List<Integer>								mCadence									= getDefaultCadence();

	/**
	 * Days of the week that represent the business days.
	 */
	private Set<DayOfWeek>								mBusinessDays								= getDefaultBusinessDays();

	/**
	 * Days of the week that do not represent the business days.
	 */
	private Set<DayOfWeek>								mNonBusinessDays							= getDefaultNonBusinessDays();

	/**
	 * Time of the day at which background process should run and potentially send notifications. If this value is null
	 * then notifications can be send several times during the day when the background process is triggered, at
	 * intervals defined through {@link #taskDelay()}
	 */
	private LocalTime									mTimeOfDay									= null;

	/**
	 * Time zone when it is easier to represent {@link #mTimeOfDay} for example in an Admin Console, rather than asking
	 * user to provide MINUTE_OF_DAY for a particular server timezone. If this is null, then server is assumed default
	 * time zone
	 */
	private ZoneId										mTimeZone									= getDefaultZoneId();

	/*
	 * Server name where the reminder background process started by this object will run.
	 */
	private String										mServerName									= null;

	/**
	 * Whether or not settings initialized
	 */
	private boolean										mIsInitialized								= false;

	private List<IReminderSettingsListener>				mListeners									= new ArrayList<>();

	private boolean										mListenersNotified							= false;

	private List<Integer> getDefaultCadence()
	{
		// The list is already in descending order, matching what obtainCadence returns, so
		// equality checks in detectChangeAction compare in the same order. A new mutable list is
		// returned on each call because updateCadence clears mCadence and refills it in place.
		return new ArrayList<>(Arrays.asList(10, 5, 2, 1, 0, -1));
	}

	private Set<DayOfWeek> getDefaultBusinessDays()
	{
		// EnumSet is mutable, which updateBusinessDays relies on when it clears and refills these
		// sets.
		return EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY,
				DayOfWeek.FRIDAY);
	}

	private Set<DayOfWeek> getDefaultNonBusinessDays()
	{
		return EnumSet.of(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY);
	}

	/**
	 * This reads mBaseClock, so mBaseClock must stay declared above mTimeZone. Otherwise the field
	 * initializer would see null.
	 */
	private ZoneId getDefaultZoneId()
	{
		return mBaseClock.getZone();
	}

	@Override
	public void update(Map<String, String> pRawProps)
	{
		ReminderSettingsVO rvo = getRefinedReminderVOFromRawProps(pRawProps);
		String serverName = pRawProps.get("serverName");
		// The flag is set before the settings are applied. Every later call takes the logging
		// branch.
		if (!mIsInitialized)
		{
			// Settings not initialized yet, initialize them and notify listeners
			mIsInitialized = true;
			initializeSettings(rvo, serverName);
			sLog.debug("Settings Initialized with :" + this);
			// Listeners run only after all settings fields are assigned.
			notifyInitialization();
		}
		else
		{
			sLog.trace("Reminder Settings updated in Volt configuration Settings, but these are not effective until server restart. :"
					+ rvo);
			sLog.debug("Effective settings are :" + this);
		}
	}

	@Override
	public Action detectChangeAction(Map<String, String> pRawProps)
	{
		return detectChangeAction(getRefinedReminderVOFromRawProps(pRawProps));
	}

	private Action detectChangeAction(ReminderSettingsVO pRefinedVO)
	{
		return detectChangeAction(pRefinedVO.getCadence(), pRefinedVO.getBusinessDays(), pRefinedVO.getTimeOfDay(),
				pRefinedVO.getTimeZone());
	}

	/**
	 * Returns REFRESH if the cadence, business days or time of day differ. If only the zone
	 * differs, it returns UPDATEONLY when both times of day are null, and REFRESH otherwise.
	 * Returns NONE when everything is equal.
	 */
	private Action detectChangeAction(List<Integer> pCad, Set<DayOfWeek> pWDays, LocalTime pTimeOfDay,
			ZoneId pTimeZone)
	{
		Action ret = Action.NONE;
		if (!pCad.equals(cadence()))
			return Action.REFRESH;
		if (!pWDays.equals(businessDays()))
			return Action.REFRESH;
		if (!TemporalUtil.nullablEqualLocalTimes(pTimeOfDay, mTimeOfDay))
		{
			return Action.REFRESH;
		}
		if (!TemporalUtil.nullableEqualZones(pTimeZone, mTimeZone))
		{
			if (mTimeOfDay == null && pTimeOfDay == null)
			{// both time of days are null
				return Action.UPDATEONLY;
			}
			return Action.REFRESH;
		}
		return ret;
	}

	private ReminderSettingsVO getRefinedReminderVOFromRawProps(Map<String, String> pRawProps)
	{
		String strCad = pRawProps.get("cadence");
		String strWd = pRawProps.get("workingDays");
		String strTod = pRawProps.get("scheduledTimeOfDay");
		String strTz = pRawProps.get("scheduledTimeZone");
		sLog.trace("TimeOfDay from rawProps : " + strTod);
		// A missing cadence, or one made only of unparsable entries, falls back to the default
		// cadence. The same happens for working days below.
		List<Integer> cad = obtainCadence(strCad);
		if (cad.isEmpty())
			cad = getDefaultCadence();
		Set<DayOfWeek> wDays = obtainDayOfWeek(strWd);
		if (wDays.isEmpty())
			wDays = getDefaultBusinessDays();
		// If the key is absent, the time of day stays null, which means mode
		// TIMEOFDAY_FROM_APPSOURCE.
		LocalTime timeOfDay = Optional.ofNullable(strTod).map(tod -> TemporalUtil.parseTime(tod, RMD_TIME_FORMAT, null))
				.orElse(null);
		ZoneId timeZone = TemporalUtil.getZoneIdFrom(strTz, getDefaultZoneId());
		return new ReminderSettingsVO(cad, wDays, timeOfDay, timeZone);
	}

	private void updateCadence(List<Integer> pCad)
	{
		this.mCadence.clear();
		if (!pCad.isEmpty())
			this.mCadence.addAll(pCad);
		else
			this.mCadence.addAll(getDefaultCadence());
	};

	/**
	 * Every day ends up in exactly one of the two sets. For example, {MONDAY, SATURDAY} gives
	 * those two business days and the other five as non-business days.
	 */
	private void updateBusinessDays(Set<DayOfWeek> pWeekDays)
	{
		this.mBusinessDays.clear();
		this.mNonBusinessDays.clear();
		if (!pWeekDays.isEmpty())
		{
			for (DayOfWeek dof : DayOfWeek.values())
			{
				if (pWeekDays.contains(dof))
					mBusinessDays.add(dof);
				else
					mNonBusinessDays.add(dof);
			}
		}
		else
		{// otherwise set default
			mBusinessDays.addAll(getDefaultBusinessDays());
			mNonBusinessDays.addAll(getDefaultNonBusinessDays());
		}
	}

	private void updateTimeZone(ZoneId pTimeZone)
	{
		if (pTimeZone != null)
			mTimeZone = pTimeZone;
		else
			mTimeZone = mBaseClock.getZone();
	}

	/**
	 * This method is called only once to initialize all the settings and subsequently none of the listeners will get
	 * notified.
	 * 
	 * @param pRVO
	 * @param pServerName
	 */
	private void initializeSettings(ReminderSettingsVO pRVO, String pServerName)
	{
		updateCadence(pRVO.getCadence());
		updateBusinessDays(pRVO.getBusinessDays());
		mTimeOfDay = pRVO.getTimeOfDay();
		updateTimeZone(pRVO.getTimeZone());
		// The server name is trimmed. A null name stays null.
		mServerName = Optional.ofNullable(pServerName).map(String::trim).orElse(null);
	}

	/**
	 * Extract cadence from string.
	 * 
	 * @param pStrCad
	 *            Comma separated list of integers representing number of days to fire reminder in past, future, or
	 *            current day.
	 * @return List sorted in descending order.
	 */
	private List<Integer> obtainCadence(String pStrCad)
	{
		// Bad entries are skipped and duplicates are kept. For example, "2, x,-1,10" gives [10, 2,
		// -1].
		List<Integer> retCad = new ArrayList<>();
		if (pStrCad != null)
		{
			String[] arrCad = pStrCad.split(",");
			for (String cadEntry : arrCad)
			{
				try
				{
					retCad.add(Integer.parseInt(cadEntry.trim()));
				}
				catch (NumberFormatException nfe)
				{
					sLog.debug("Ignoring the incorrect value in cadence : " + cadEntry);
				}
			}
		}
		Collections.sort(retCad, Collections.reverseOrder());
		return retCad;
	}

	/**
	 * @param pStrDOW
	 *            Comma separated String of day of week names
	 * @return Set of the valid days found
	 */
	private Set<DayOfWeek> obtainDayOfWeek(String pStrDOW)
	{
		// Names are uppercased and trimmed, so " monday" is accepted. Unknown names are dropped
		// and repeats collapse into one.
		final Set<String> validWDSet = Stream.of(DayOfWeek.values()).map(Enum::name)
				.collect(Collectors.toCollection(HashSet<String>::new));
		Set<DayOfWeek> wDays = Optional.ofNullable(pStrDOW).map(e -> e.split(",")).map(Arrays::asList)
				.orElse(Collections.emptyList()).stream().map(String::toUpperCase).map(String::trim)
				.filter(validWDSet::contains).map(DayOfWeek::valueOf).collect(Collectors.toSet());
		return wDays;
	}

	/**
	 * Notify all the listeners of initialization
	 */
	private void notifyInitialization()
	{
		// The list is copied and the flag set under one lock, and callbacks run after it is
		// released. A listener added before the copy is called here; one added after sees the flag
		// and calls itself in addListener. Either way it is called exactly once.
		List<IReminderSettingsListener> lsnrs = new ArrayList<>();
		try
		{
			mLSTNRS_SYNC.lock();
			lsnrs.addAll(this.mListeners);
			mListenersNotified = true;
		}
		finally
		{
			mLSTNRS_SYNC.unlock();
		}
		// world will be notified without holding lock here
		lsnrs.forEach(e -> e.initialized());
	}

	@Override
	public void addListener(IReminderSettingsListener pListener)
	{
		boolean alreadyNotified = false;
		try
		{
			mLSTNRS_SYNC.lock();
			mListeners.add(pListener);
			alreadyNotified = mListenersNotified;
		}
		finally
		{
			mLSTNRS_SYNC.unlock();
		}
		// If settings are already initialized, then let's make this listener as notified as well.
		if (alreadyNotified)
		{
			pListener.initialized();
		}
	}

	@Override
	public Clock clock()
	{
		return this.mBaseClock;
	}

	@Override
	public Duration intialDelay()
	{
		return sINIT_DELAY;
	}

	@Override
	public Duration taskDelay()
	{
		if (mode() == Mode.TIMEOFDAY_FROM_CONFIGSETTINGS)
			return sTASK_DELAY_DURATION_ADMN_MODE;
		return sTASK_DELAY_DURATION_AUTHER_MODE;
	}

	@Override
	public List<Integer> cadence()
	{
		return Collections.unmodifiableList(this.mCadence);
	}

	@Override
	public Set<DayOfWeek> businessDays()
	{
		return Collections.unmodifiableSet(this.mBusinessDays);
	}

	@Override
	public Set<DayOfWeek> nonBusinessDays()
	{
		return Collections.unmodifiableSet(this.mNonBusinessDays);
	}

	@Override
	public ZoneId timeZone()
	{
		return mTimeZone;
	}

	@Override
	public String serverName()
	{
		return mServerName;
	}

	@Override
	public LocalTime timeOfDay()
	{
		return mTimeOfDay;
	}

	@Override
	public Mode mode()
	{
		// A null time of day alone selects the app-source mode, which in turn picks the task
		// delay.
		return mTimeOfDay == null ? Mode.TIMEOFDAY_FROM_APPSOURCE : Mode.TIMEOFDAY_FROM_CONFIGSETTINGS;
	}

	@Override
	public boolean isInitialized()
	{
		return mIsInitialized;
	}

	@Override
	public String toString()
	{
		return String
				.format("RemindersSettings [mBaseClock=%s, mCadence=%s, mBusinessDays=%s, mTimeOfDay=%s, mTimeZone=%s]",
						mBaseClock, mCadence, mBusinessDays, mTimeOfDay, mTimeZone);
	}

	/**
	 * Uses the same keys that getRefinedReminderVOFromRawProps reads. A null time of day is left
	 * out so that it parses back as null. pTz must not be null.
	 */
	private Map<String, String> getRawProperties(List<Integer> pCadence, Set<DayOfWeek> pBusinessDays,
			LocalTime pTimeOfDay, ZoneId pTz)
	{
		Map<String, String> rawProps = new HashMap<>();
		rawProps.put("cadence", pCadence.stream().map(String::valueOf).collect(Collectors.joining(",")));
		rawProps.put("workingDays", pBusinessDays.stream().map(DayOfWeek::name).collect(Collectors.joining(",")));
		if (pTimeOfDay != null)
			rawProps.put("scheduledTimeOfDay", pTimeOfDay.format(RMD_TIME_FORMAT));
		rawProps.put("scheduledTimeZone", pTz.getId());
		return rawProps;
	}

	@Override
	public Map<String, String> getRawProperties()
	{
		return getRawProperties(mCadence, mBusinessDays, mTimeOfDay, mTimeZone);
	}

	@Override
	public Map<String, String> getRawProperties(ReminderSettingsVO pSetngsVO)
	{
		return getRawProperties(pSetngsVO.getCadence(), pSetngsVO.getBusinessDays(), pSetngsVO.getTimeOfDay(),
				pSetngsVO.getTimeZone());
	}
}
