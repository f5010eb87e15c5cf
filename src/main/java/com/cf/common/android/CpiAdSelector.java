package com.cf.common.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rotates through clients in the sequence stored in CpiAdPrefs. The order string lists client
 * indices, and nextIndex remembers the position to use on the next call. With an empty order
 * string nextClient returns null.
 */
public class CpiAdSelector {

	private CpiAdPrefs prefs = null;
	private CpiAdXmlResponse response = null;

	public CpiAdSelector(Context context, CpiAdXmlResponse response) {
		this.prefs = new CpiAdPrefs(context);
		this.response = response;
	}

	public HashMap nextClient() {
		String orderStr = prefs.getOrder();
		ArrayList<HashMap> clients = response.getClients();
		HashMap result = null;

		if (!"".equals(orderStr)) {
			// Example: order "2,0,1" with nextindex 3 wraps to position 0, picks client 2 and
			// stores 1; an index past the end of the client list falls back to client 0.
			int curOrderIndex = prefs.getNextIndex();
			String[] orders = orderStr.split(",");
			int orderMax = orders.length - 1;
			if (curOrderIndex > orderMax)
				curOrderIndex = 0;
			int appIndex = Integer.valueOf(orders[curOrderIndex]);
			if (appIndex > (clients.size() - 1))
				appIndex = 0;
			prefs.setNextIndex(curOrderIndex+1);

			result = clients.get(appIndex);
		}

		return result;
	}

	public int clientCount() {
		ArrayList<HashMap> clients = response.getClients();
		return clients==null?0:clients.size();
	}

	public int orderCount() {
		String orderStr = prefs.getOrder();
		return "".equals(orderStr) ? 0 : orderStr.split(",").length;
	}
}
