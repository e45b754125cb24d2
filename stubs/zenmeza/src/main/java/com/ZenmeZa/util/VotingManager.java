/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.util;

import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.error.UWIException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the voting members registered for each election. */
public class VotingManager extends IFSObjectImplBase {
	private final Map<String, List<VotingMember>> members = new HashMap<String, List<VotingMember>>();

	public synchronized void registerVotingMember(VotingMember theMember, String theElection) throws UWIException {
		if (theMember == null || theElection == null) {
			throw new UWIException("registerVotingMember needs a member and an election"); //$NON-NLS-1$
		}
		List<VotingMember> list = members.get(theElection);
		if (list == null) {
			list = new ArrayList<VotingMember>();
			members.put(theElection, list);
		}
		list.add(theMember);
	}
}
