/*
 * Client for a bound payment service. Each public call binds to the service if needed, then starts
 * a worker thread that waits until onServiceConnected supplies the IPay proxy, makes one remote
 * call and releases the binding. All calls share the lock object, the users count and the valrifen
 * proxy, and the last call to finish unbinds. query, payOrder and getPayment return results to
 * their listener through a Handler on the calling thread. getPayment stores a key in jsonparam,
 * and a later pay call puts it into the intent that starts the payment activity.
 */
package com.valrifen.valrifen_lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.velvinor.valrifen_apk.IPay;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Valrifen {

	public static final int PAY_SUCCESS = 1;
	public static final int PAY_FAIL = 0;
	public static final int PAY_UNKNOWN = 2;
	public static final int PAY_CANCELED = -1;

	// request code used when starting the payment activity
	public static final int PAY_REQCODE = 10664321;
	/**
	 * Points to the most recently constructed instance, since each constructor overwrites it.
	 */
	public static Valrifen ins = null;
	/**
	 * Intent action used for binding; when it is null, bindService uses the built-in default
	 * action.
	 */
	String mservice = null;

	IPay valrifen;
	/**
	 * Static, so it keeps the listener last passed to getPayment across all instances.
	 */
	public static ValrifenGetPaymentListener mGetPaymentListener;
	ValrifenQueryListener mQueryListener;
	ValrifenPayOrderListener mPayOrderListener;

	Activity activity;
	/**
	 * Monitor for the binding handshake and the users count. Every thread must lock the same
	 * object, and this class never reassigns it.
	 */
	Integer lock = 0;
	int users = 0; // calls whose worker still needs the binding; the last one unbinds
	/**
	 * Set only by a getPayment whose response parses far enough to read key. It stays null until
	 * then, so pay sends no param extra.
	 */
	String jsonparam;

	public Valrifen(Activity act) {
		this.activity = act;
		ins = this;
	}

	public Valrifen(Activity act, String service) {
		this.activity = act;
		this.mservice = service;
		ins = this;
	}

	/**
	 * Publishes the proxy under the lock, so workers blocked in wait see it as soon as they wake.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (lock) {
				valrifen = IPay.Stub.asInterface(service);
				System.out.println("onServiceConnected");
				// wake up the worker threads waiting for the binding
				lock.notifyAll();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			valrifen = null;
			System.out.println("onServiceDisconnected");
		}
	};

	/**
	 * Binds with an implicit intent that carries only an action. It returns false when the system
	 * cannot bind, and holdService turns that into a false result for the public call.
	 */
	private boolean bindService() {
		Intent serv_int = new Intent();
		if (null == mservice) {
			serv_int.setAction("com.valrifen.service_com");
		} else {
			serv_int.setAction(mservice);
		}
		return activity.getApplicationContext().bindService(serv_int, conn,
				Context.BIND_AUTO_CREATE);

	}

	// binds unless another call already holds the binding, and counts this call as a user
	private boolean holdService() {
		synchronized (lock) {
			// Only the first concurrent user binds, and a failed bind leaves users unchanged.
			// Example: two overlapping calls raise users to 1 and then 2, with a single
			// bindService.
			if (users == 0 && !bindService()) {
				return false;
			}
			users++;
			return true;
		}
	}

	private void unbindService() {
		synchronized (lock) {
			// Pre-decrement: with users at 2 this leaves 1 and keeps the binding. Only the call
			// that brings it to 0 unbinds and clears the proxy, so each successful holdService
			// needs exactly one matching call here.
			if (--users > 0) {
				return;
			}
			System.out.println("unbindService");
			activity.getApplicationContext().unbindService(conn);
			valrifen = null;
		}
	}

	/**
	 * Queries results from the payment service; the result is delivered to
	 * the listener on the caller's thread.
	 */
	public boolean query(final ValrifenQueryListener listener,
			final Map<String, String> map) {
		mQueryListener = listener;

		System.out.println("query()");

		if (!holdService()) {
			return false;
		}

		// new Handler() attaches to the calling thread's Looper, so this must be called from a
		// thread that has one, such as the UI thread. The listener then runs on that thread.
		final Handler handler = new Handler();

		Thread t = new Thread() {

			@Override
			public void run() {
				try {
					// If an earlier call already holds the binding, the proxy is set and the
					// worker goes straight on. Otherwise wait releases the lock until
					// onServiceConnected calls notifyAll.
					synchronized (lock) {
						if (valrifen == null) {
							lock.wait();
						}
					}
					// Each map entry becomes a string field. A null map sends an empty object, {}.
					JSONObject json = new JSONObject();
					if (map != null) {
						Set<Map.Entry<String, String>> set = map.entrySet();
						Iterator<Map.Entry<String, String>> it = set.iterator();
						while (it.hasNext()) {
							Map.Entry<String, String> entry = it.next();
							json.put(entry.getKey(), entry.getValue());
						}
					}
					final String s = valrifen.getQueryResults(json.toString());

					// The binding is released before posting, so when the listener runs this call
					// no longer counts as a user.
					unbindService();

					if (null != listener) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onQueryResult(s);
							}
						});
					}

				} catch (final Exception ex) {
					// Any failure, including a remote error or an interrupted wait, still releases
					// the binding and reports null to the listener.
					ex.printStackTrace();
					unbindService();
					if (null != listener) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onQueryResult(null);
							}
						});
					}
				}
			}

		};
		t.start();
		return true;
	}

	/**
	 * Works the same way as query but calls payOrder on the service and reports through
	 * onPayOrderResult.
	 */
	public boolean payOrder(final ValrifenPayOrderListener listener,
			final Map<String, String> map) {
		mPayOrderListener = listener;

		System.out.println("payOrder()");

		if (!holdService()) {
			return false;
		}

		final Handler handler = new Handler();
		Thread t = new Thread() {

			@Override
			public void run() {
				try {
					synchronized (lock) {
						if (valrifen == null) {
							lock.wait();
						}
					}

					JSONObject json = new JSONObject();
					if (map != null) {
						Set<Map.Entry<String, String>> set = map.entrySet();
						Iterator<Map.Entry<String, String>> it = set.iterator();
						while (it.hasNext()) {
							Map.Entry<String, String> entry = it.next();
							json.put(entry.getKey(), entry.getValue());
						}
					}

					final String s = valrifen.payOrder(json.toString());
					unbindService();

					if (null != listener) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onPayOrderResult(s);
							}
						});
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
					unbindService();
					if (null != listener) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onPayOrderResult(null);
							}
						});
					}
				}
			}
		};
		t.start();
		return true;
	}

	public boolean getPayment(final ValrifenGetPaymentListener listener) {
		// Passes a null map, so the service receives {}.
		return getPayment(listener, null);
	}

	/**
	 * Fetches payment data; the "key" of the response is kept and passed to
	 * the payment activity later.
	 */
	public boolean getPayment(final ValrifenGetPaymentListener listener,
			final Map<String, String> map) {
		mGetPaymentListener = listener;

		System.out.println("getPayment()");

		if (!holdService()) {
			return false;
		}

		final Handler handler = new Handler();
		Thread t = new Thread() {

			@Override
			public void run() {
				try {
					synchronized (lock) {
						if (valrifen == null) {
							lock.wait();
						}
					}

					JSONObject job = new JSONObject();
					if (map != null) {
						Set<Map.Entry<String, String>> set = map.entrySet();
						Iterator<Map.Entry<String, String>> it = set.iterator();
						while (it.hasNext()) {
							Map.Entry<String, String> entry = it.next();
							job.put(entry.getKey(), entry.getValue());
						}
					}

					String s = valrifen.getPayment(job.toString());
					// The response must be a JSON object with an object under data and a string
					// under key. If either is missing, a JSONException goes to the catch and the
					// listener gets onPaymentResultFail.
					JSONObject json = new JSONObject(s);
					final String data = json.getJSONObject("data").toString();

					// This is read after data, so a response that lacks data leaves jsonparam
					// unchanged.
					jsonparam = json.getString("key");

					unbindService();

					if (null != listener) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onPaymentResultSucc(data);
							}
						});
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
					unbindService();
					if (null != listener) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// ex is final so the posted runnable can read its message, which
								// may be null.
								listener.onPaymentResultFail(ex.getMessage());
							}
						});
					}
				}
			}
		};
		t.start();
		return true;
	}

	/**
	 * Overloads without an Activity launch from the one given to the constructor, and overloads
	 * without a map pass null.
	 */
	public boolean pay(String pay_id, String expand_info_01,
			String expand_info_02, String expand_info_03, String expand_info_04) {
		return pay(activity, pay_id, null, expand_info_01, expand_info_02,
				expand_info_03, expand_info_04);
	}

	public boolean pay(String pay_id, Map<String, String> map,
			String expand_info_01, String expand_info_02, String expand_info_03,
			String expand_info_04) {
		return pay(activity, pay_id, map, expand_info_01, expand_info_02,
				expand_info_03, expand_info_04);
	}

	public boolean pay(Activity act, String pay_id, String expand_info_01,
			String expand_info_02, String expand_info_03, String expand_info_04) {
		return pay(act, pay_id, null, expand_info_01, expand_info_02,
				expand_info_03, expand_info_04);
	}

	public boolean pay(final Activity act, final String pay_id,
			final Map<String, String> map, final String expand_info_01,
			final String expand_info_02, final String expand_info_03,
			final String expand_info_04) {
		System.out.println("pay()");

		if (!holdService()) {
			return false;
		}

		// No Handler is created here and nothing is reported back. The true result only means the
		// worker started, not that the payment finished.
		Thread t = new Thread() {

			@Override
			public void run() {
				try {

					synchronized (lock) {
						if (valrifen == null) {
							lock.wait();
						}
					}
					// The activity class name comes from the service, but the package is the
					// caller's own, so the intent names a class inside the caller's application.
					startValrifenActivity(act, act.getPackageName(),
							valrifen.getActivityName(), pay_id, map,
							expand_info_01, expand_info_02, expand_info_03,
							expand_info_04);
					unbindService();
				} catch (Exception ex) {
					ex.printStackTrace();
					unbindService();
				}
			}
		};
		t.start();
		return true;
	}

	private void startValrifenActivity(Activity act, String packageName,
			String activityName, String pay_id, Map<String, String> map,
			String expand_info_01, String expand_info_02,
			String expand_info_03, String expand_info_04) {
		System.out.println("startValrifenActivity:" + packageName + ","
				+ activityName + "," + pay_id);
		Intent intent = new Intent();
		intent.setClassName(packageName, activityName);

		Log.d("palou", "jsonparam:" + jsonparam);

		// pass on the key obtained by getPayment, if any
		if (null != jsonparam) {
			intent.putExtra("param", jsonparam);
		}

		// The four expand_info extras are always added, even when null, while pay_id is added only
		// when it is non-null.
		intent.putExtra("expand_info_01", expand_info_01);
		intent.putExtra("expand_info_02", expand_info_02);
		intent.putExtra("expand_info_03", expand_info_03);
		intent.putExtra("expand_info_04", expand_info_04);
		if (null != pay_id) {
			intent.putExtra("pay_id", pay_id);
		}

		// Map entries go in last, so they override earlier extras with the same name. For example,
		// pay_id "A" with map {pay_id: "B"} launches with "B".
		if (null != map) {
			Set<Map.Entry<String, String>> set = map.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();

			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}

		// The outcome returns to act's onActivityResult with request code PAY_REQCODE. This call
		// is made on the worker thread.
		act.startActivityForResult(intent, PAY_REQCODE);
	}

	public boolean valrifenInit(final String merchant_id, final String app_id) {
		// Passes a null user_id.
		return valrifenInit(merchant_id, app_id, null);
	}

	public boolean valrifenInit(final String merchant_id, final String app_id,
			final String user_id) {

		if (!holdService()) {
			return false;
		}

		Thread t = new Thread() {
			@Override
			public void run() {
				try {

					synchronized (lock) {
						if (valrifen == null) {
							lock.wait();
						}
					}

					// Nothing from the remote call reaches the caller, whose return value only
					// tells whether binding could start.
					valrifen.valrifenInit(merchant_id, app_id, user_id);
					Log.d("test", "init");
					unbindService();

				} catch (Exception ex) {
					ex.printStackTrace();
					unbindService();
				}
			}
		};
		t.start();
		return true;
	}

	public boolean checkRegist() {

		if (!holdService()) {
			return false;
		}

		Thread t = new Thread() {
			@Override
			public void run() {
				try {

					synchronized (lock) {
						if (valrifen == null) {
							lock.wait();
						}
					}

					// As in valrifenInit, any result of the remote call is dropped.
					valrifen.checkRegist();
					unbindService();

				} catch (Exception ex) {
					ex.printStackTrace();
					unbindService();
				}
			}
		};
		t.start();
		return true;
	}
}
