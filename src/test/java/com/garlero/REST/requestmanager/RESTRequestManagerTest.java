/*
 * Checks that a request's result reaches each listener once and then ends the request. first is
 * added twice and second is added then removed, so exactly one line, from first, is expected. The
 * worker service is started by hand, and the main looper runs until a result arrives.
 */
package com.garlero.REST.requestmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.garlero.example.ExampleRequestManager;
import com.garlero.example.LibraryExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RESTRequestManagerTest {
	private final List<String> m_results = new ArrayList<String>();

	private RESTRequestManager.OnRequestFinishedListener listener(final String name) {
		return new RESTRequestManager.OnRequestFinishedListener() {
			public void onRequestFinished(int requestId, int resultCode, Bundle resultData) {
				m_results.add(name + " " + requestId + " " + resultCode + " "
						+ resultData.getString(RESTRequestManager.RECEIVER_EXTRA_PAYLOAD));
			}
		};
	}

	@Test
	public void aRequestsResultReachesItsListeners() throws Exception {
		ExampleRequestManager requests = new ExampleRequestManager(RuntimeEnvironment.getApplication());
		RESTRequestManager.OnRequestFinishedListener first = listener("first");
		RESTRequestManager.OnRequestFinishedListener second = listener("second");
		requests.addOnRequestFinishedListener(first);
		// Adding the same listener again must not make it hear the result twice.
		requests.addOnRequestFinishedListener(first);
		requests.addOnRequestFinishedListener(second);
		requests.removeOnRequestFinishedListener(second);

		// 2 + 3 gives the payload "5".
		int id = requests.sum(2, 3);
		// The request counts as in progress from the call until its result arrives.
		assertTrue(requests.isRequestInProgress(id));
		LibraryExample.startNextService();
		LibraryExample.idleUntil(() -> !m_results.isEmpty());

		assertEquals(List.of("first " + id + " " + Activity.RESULT_OK + " 5"), m_results);
		assertFalse(requests.isRequestInProgress(id));
	}
}
