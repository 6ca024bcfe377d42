package com.garlero.REST.requestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Random;

/**
 * An abstract class used as an easy manager for REST services
 * just add a kind of request, and be notified when it is finished
 **/
public abstract class RESTRequestManager {

	/**
	 * Shared instance slot for subclasses; nothing in this class assigns or reads it.
	 */
	protected static RESTRequestManager sInstance;

	protected static final int NOT_FOUND = -1;

	public static final String RECEIVER_EXTRA_REQUEST_ID = "com.garlero.RESTextras.requestId";

	public static final String RECEIVER_EXTRA_RESULT_CODE = "com.garlero.RESTextras.code";

	public static final String RECEIVER_EXTRA_PAYLOAD = "com.garlero.RESTextras.payload";

	public static final String RECEIVER_EXTRA_ERROR_TYPE = "com.garlero.RESTextras.error";

	public static final int RECEIVER_EXTRA_VALUE_ERROR_TYPE_CONNEXION = 1;

	public static final int RECEIVER_EXTRA_VALUE_ERROR_TYPE_DATA = 2;

	/**
	 * Request ids are drawn from 0 to 999999 and are not checked against ids already in progress.
	 */
	protected static final int MAX_RANDOM_REQUEST_ID = 1000000;

	private static Random sRandom = new Random();

	protected final Context mContext;

	protected final EvalReceiver mEvalReceiver;

	private final SparseArray<Intent> mRequestSparseArray;

	/**
	 * Weak references, so registering here never keeps a listener alive; cleared entries are
	 * pruned in handleResult.
	 */
	private final ArrayList<WeakReference<OnRequestFinishedListener>> mListenerList;

	private final Handler mHandler;

	protected RESTRequestManager(Context context) {
		mContext = context;
		mRequestSparseArray = new SparseArray<Intent>();
		mListenerList = new ArrayList<WeakReference<OnRequestFinishedListener>>();
		// Handler() binds to the constructing thread's Looper, so build the manager on a looper
		// thread; results are delivered there.
		mHandler = new Handler();
		mEvalReceiver = new EvalReceiver(mHandler);
	}

	public void addOnRequestFinishedListener(OnRequestFinishedListener listener) {
		synchronized (mListenerList) {
			// Listeners are compared with equals, so an equal listener is registered at most once.
			if (!mListenerList.isEmpty()) {
				for (WeakReference<OnRequestFinishedListener> weakRef : mListenerList) {
					OnRequestFinishedListener existing = weakRef.get();
					if(existing != null && existing.equals(listener)){
						return;
					}
				}
			}
			mListenerList.add(new WeakReference<OnRequestFinishedListener>(
					listener));
		}
	}

	public void removeOnRequestFinishedListener(OnRequestFinishedListener listener) {
		synchronized (mListenerList) {
			// The size is cached, which is only valid because the loop breaks right after
			// removing.
			for (int i = 0, listenerListSize = mListenerList.size(); i < listenerListSize; i++) {
				WeakReference<OnRequestFinishedListener> weakRef = mListenerList.get(i);
				if(weakRef != null){
					OnRequestFinishedListener onRequestFinishedListener = weakRef.get();
					if (onRequestFinishedListener != null && onRequestFinishedListener.equals(listener)) {
						mListenerList.remove(i);
						// a listener is only registered once
						break;
					}
				}
			}
		}
	}

	/**
	 * A request counts as in progress from startIntent until its result has been handled.
	 */
	public boolean isRequestInProgress(int requestId) {
		return mRequestSparseArray.indexOfKey(requestId) >= 0;
	}

	// --- HELPER --- //

	protected void handleResult(int resultCode, Bundle resultData) {

		// get the request id from the Bundle resultData
		int requestId = resultData.getInt(RECEIVER_EXTRA_REQUEST_ID);

		// we remove the requestId from the array
		mRequestSparseArray.remove(requestId);

		// we notify all observers successful or failed, dropping the collected ones
		synchronized (mListenerList) {
			// The size is re-read each pass because entries are removed in the loop; i-- keeps the
			// entry shifted into slot i from being skipped.
			for (int i = 0; i < mListenerList.size(); i++) {
				WeakReference<OnRequestFinishedListener> weakRef = mListenerList.get(i);
				OnRequestFinishedListener listener = weakRef.get();
				if (listener != null) {
					listener.onRequestFinished(requestId, resultCode, resultData);
				} else {
					mListenerList.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * You will not need to use startIntent directly the child classes of RESTRequestManager will need this
	 * @param intent is a intent used for a communication with the REST API
	 * @param workerType the type of the worker you choose to use to resolve the intent
	 * @return a requestID one given by random to identify the actual request in the application
	 */
	protected int startIntent(Intent intent, int workerType) {
		return startIntent(intent, workerType, null);
	}
	
	/**
	 * This method is here if you need add a listener directly with a startIntent
	 * To make a request run
	 * @param intent is a intent used for a communication with the REST API
	 * @param workerType the type of the worker you choose to use to resolve the intent
	 * @param receiverCallback the interface oject that will be use as callback. 
	 * @return a requestID one given by random to identify the actual request in the application
	 */
	protected int startIntent(Intent intent, int workerType, OnRequestFinishedListener receiverCallback) {
		// Add the requestID
		int requestID = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);
		
		if(receiverCallback != null){
			addOnRequestFinishedListener(receiverCallback);
		}

		// Attach the EvalReceiver to the intent
		intent.putExtra("com.garlero.REST.extras.workerType", workerType);
		// The service reports back through this receiver. Its result bundle must carry the id
		// under RECEIVER_EXTRA_REQUEST_ID, or getInt yields 0.
		intent.putExtra("com.garlero.REST.extras.receiver", mEvalReceiver);
		intent.putExtra("com.garlero.REST.extras.requestId", requestID);
		// Stored before the service starts, so isRequestInProgress is already true when
		// startIntent returns.
		mRequestSparseArray.append(requestID, intent);

		// Finally, fire the request to start
		mContext.startService(intent);
		return requestID;
	}

	/**
	 * Will look in the mRequestSparseArray to find if a request with the argument workerType is actually running
	 * @param workerType the type of the worker you want to actually check
	 * @return the requestID of the actual request that match argument or NOT_FOUND
	 */
	protected int simpleCheck(int workerType) {
		int sparceArraySize = mRequestSparseArray.size();
		for (int i = 0; i < sparceArraySize; i++) {
			// Intents without a worker type read as -1. SparseArray keeps keys sorted, so the
			// lowest matching id wins.
			if (mRequestSparseArray.valueAt(i).getIntExtra("com.garlero.REST.extras.workerType", -1) == workerType) {
				return mRequestSparseArray.keyAt(i);
			}
		}
		return NOT_FOUND;
	}

	// --- LISTENER --- //

	/**
	 * The on request Finish event
	 */
	public interface OnRequestFinishedListener extends EventListener {
		public void onRequestFinished(int requestId, int resultCode, Bundle resultData);
	}

	// --- RECEIVER --- //

	private class EvalReceiver extends ResultReceiver {
		EvalReceiver(Handler handler) {
			super(handler);
		}

		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {
			handleResult(resultCode, resultData);
		}
	}

}
