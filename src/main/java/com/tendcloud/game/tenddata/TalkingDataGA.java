/*
 * Collects game analytics: public static calls such as sessionStart and onGameLogin wrap their
 * arguments in a GameEventData or EventPayload and post them to one background Handler. There,
 * dispatch routes each message by its what code to a handler that updates the shared GameUserStore
 * and sends an entity event through EventDispatcher. A private singleton is created during class
 * initialization and starts the handler thread, and a static block then installs a process-wide
 * crash handler. init is the only place that creates userStore and it runs on the
 * MSG_SESSION_START message, so sessionStart must come before the other calls that read the store.
 */
package com.tendcloud.game.tenddata;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tendcloud.game.tenddata.entity.ChargeEvent;
import com.tendcloud.game.tenddata.entity.ChargeInfo;
import com.tendcloud.game.tenddata.entity.ConfigEvent;
import com.tendcloud.game.tenddata.entity.CrashReportEvent;
import com.tendcloud.game.tenddata.entity.CustomEvent;
import com.tendcloud.game.tenddata.entity.InitEvent;
import com.tendcloud.game.tenddata.entity.LevelUpEvent;
import com.tendcloud.game.tenddata.entity.LogMessageEvent;
import com.tendcloud.game.tenddata.entity.LoginEvent;
import com.tendcloud.game.tenddata.entity.LogoutEvent;
import com.tendcloud.game.tenddata.entity.MissionEvent;
import com.tendcloud.game.tenddata.entity.ProfileUpdateEvent;
import com.tendcloud.game.tenddata.entity.PurchaseEvent;
import com.tendcloud.game.tenddata.entity.PurchaseInfo;
import com.tendcloud.game.tenddata.entity.ReportEvent;
import com.tendcloud.game.tenddata.entity.UserActionEvent;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TalkingDataGA
{
	private static final int MSG_UNUSED_1 = 1;
	private static final int MSG_SESSION_STOP = 2;
	private static final int MSG_EVENT = 3;
	private static final int MSG_ERROR = 4;
	public static final int MSG_SESSION_START = 5;
	public static final int MSG_UNUSED_200 = 200;
	public static final int MSG_LOGIN = 201;
	public static final int MSG_LOGOUT = 202;
	public static final int MSG_LEVEL_UP = 203;
	public static final int MSG_MISSION = 204;
	public static final int MSG_PROFILE_UPDATE = 205;
	public static final int MSG_CUSTOM_EVENT = 206;
	public static final int MSG_CHARGE = 207;
	public static final int MSG_PURCHASE = 208;
	static final boolean DEBUG = false;
	static boolean enabled = true;
	static Context appContext = null;
	private static String appKey;
    private static String partnerId = "";
	static AtomicBoolean initialized = new AtomicBoolean(false);
	private static HandlerThread handlerThread;
	private static Handler handler;
	private GameUserStore userStore;
	private SessionTracker sessionTracker;
	/**
	 * Created during static initialization, after handlerThread and handler are declared. Those
	 * fields have no initializers of their own, so the values the constructor assigns to them stay
	 * in place.
	 */
	private static TalkingDataGA instance = new TalkingDataGA();

	private TalkingDataGA()
	{
		// Messages are handled one at a time on this single thread, so the handlers never run at
		// the same time as each other and need no locking around userStore.
		handlerThread = new HandlerThread("Controller Message Processing Thread");
		handlerThread.start();
		handler = new ControllerHandler(this, handlerThread.getLooper());
	}

	/**
	 * Returns the offset of timestamp from the session start, in the same units as SessionState's
	 * start time, or 0 once the session has ended. For example, a start of 1000 and a timestamp of
	 * 4500 give 3500.
	 */
	public static long toSessionTime(long timestamp)
	{
		if (SessionState.isSessionEnded()) {
			return 0L;
		}
		return timestamp - SessionState.getSessionStartTime();
	}

	public static Context getAppContext()
	{
		return appContext;
	}

	private void reportEvent(String lastUserId) {
		LogMessageEvent e = new LogMessageEvent(lastUserId);
		EventDispatcher.send(e);
	}

	public static void setEnabled(boolean enabled)
	{
		TalkingDataGA.enabled = enabled;
	}

	/**
	 * Runs on the handler thread. On the first run of the install, as tracked by SessionState, it
	 * sends InitEvent, marks the install initialized and reports the stored last user ID. On every
	 * run it then records the first launch time if there is none, reports the device, loads the
	 * config and starts a SessionTracker. It always returns true.
	 */
	private boolean init(Context ctx)
	{
		this.userStore = new GameUserStore(appContext);
		if (!SessionState.isInitialized()) {
			InitEvent e = new InitEvent(ctx);
			EventDispatcher.send(e);
			SessionState.markInitialized();

			// The last user ID is read before save() runs, so the reported ID is the one held
			// before this save.
			String lastUserId = this.userStore.getLastUserId();
			this.userStore.save();
			reportEvent(lastUserId);
		}

		// A stored first launch time of 0 means none has been recorded, so it is set only once.
		if (SessionState.getFirstLaunchTime(appContext) == 0L) {
			SessionState.setFirstLaunchTime(ctx, System.currentTimeMillis());
		}
		instance.reportDevice();
		instance.initSession();

		this.sessionTracker = new SessionTracker();
		this.sessionTracker.start();

		// The flag is set only after the whole setup finishes, so a sessionStart call made while
		// init is still pending is not turned away by isInitialized.
		initialized.set(true);
		return true;
	}

	public static String getAppKey()
	{
		return appKey;
	}

	private static void handleEvent(Message msg)
	{
		EventPayload payload = (EventPayload)msg.obj;
		EventDispatcher.send(new CustomEvent(payload.eventId, payload.eventLabel, payload.eventData));
	}

	public static String getPartnerId()
	{
		return partnerId;
	}

	/**
	 * Before a new login, a stored user who is not a guest gets a LogoutEvent that closes their
	 * session. The stored login state is then cleared and saved. The incoming profile's level is
	 * replaced with the stored level, so a login never changes the level. The user ID for
	 * LoginEvent is read after setProfile.
	 */
	private static void handleLogin(Message msg) {
		GameEventData dataWrapper = (GameEventData)msg.obj;
		GameUserStore store = instance.userStore;
		String userId = store.getUserId();
		if (!TextUtils.isEmpty(userId)) {
			if (!GameUserStore.isGuest(userId)) {
				LogoutEvent event = new LogoutEvent(store.getUserId(), store.getGameServer(), store.getLoginTime(), store.getLastLevel());

				EventDispatcher.send(event);
			}
		}

		store.clearLoginState();
		store.save();

		dataWrapper.profile.level = store.getProfile().level();
		instance.userStore.setProfile(dataWrapper.profile);

		EventDispatcher.send(new LoginEvent(instance.userStore.getUserId(), dataWrapper.profile, dataWrapper.gameServer));
	}

	/**
	 * Does nothing when no user ID is stored, so calling it twice in a row sends only one
	 * LogoutEvent.
	 */
	private static void handleLogout(Message msg) {
		GameUserStore store = instance.userStore;
		if (!TextUtils.isEmpty(store.getUserId())) {
			EventDispatcher.send(new LogoutEvent(store.getUserId(), store.getGameServer(), store.getLoginTime(), store.getLastLevel()));

			store.clearUser();
		}
	}

	/**
	 * The new level is stored before the event is built, so later events read the updated level.
	 */
	private static void handleLevelUp(Message msg) {
		GameEventData dataWrapper = (GameEventData)msg.obj;
		instance.userStore.setLevel(dataWrapper.level);
		EventDispatcher.send(new LevelUpEvent(instance.userStore.getUserId(), instance.userStore.getGameServer(), dataWrapper.level));
	}

	/**
	 * Sends nothing after the session has ended or when no device ID is known.
	 */
	private void reportDevice() {
		if (!SessionState.isSessionEnded()) {
			String deviceId = SessionState.getDeviceId();
			if (!TextUtils.isEmpty(deviceId))
				EventDispatcher.send(new ReportEvent(deviceId, SessionState.getSessionStartTime(), SessionState.getSessionId()));
		}
	}

	private static void handleMission(Message msg)
	{
		GameEventData dataWrapper = (GameEventData)msg.obj;
		GameUserStore store = instance.userStore;
		store.setLevel(dataWrapper.level);
		EventDispatcher.send(new MissionEvent(store.getUserId(), store.getGameServer(), dataWrapper.level, dataWrapper.mission));
	}

	/**
	 * The event is sent first and its app key and partner ID are read afterwards, so SessionState
	 * receives the values present after dispatch.
	 */
	private void initSession()
	{
		ConfigEvent e = new ConfigEvent();
		EventDispatcher.send(e);
		SessionState.setAppKey(e.getAppKey());
		SessionState.setPartnerId(e.getPartnerId());
	}

	/**
	 * The stored level overrides whatever level the caller put in the profile. Level changes
	 * therefore come only through the level-up, mission, charge and custom-event paths.
	 */
	private static void handleProfileUpdate(Message msg) {
		GameEventData dataWrapper = (GameEventData)msg.obj;
		GameUserStore store = instance.userStore;
		dataWrapper.profile.level = store.getProfile().level();
		store.setProfile(dataWrapper.profile);
		EventDispatcher.send(new ProfileUpdateEvent(store.getUserId(), dataWrapper.profile));
	}

	/**
	 * Handles MSG_CUSTOM_EVENT: it stores the level and sends a PurchaseEvent built from the
	 * action ID, name and data.
	 */
	private static void handlePurchaseInfoEvent(Message msg) {
		GameEventData dataWrapper = (GameEventData)msg.obj;
		GameUserStore store = instance.userStore;
		store.setLevel(dataWrapper.level);
		EventDispatcher.send(new PurchaseEvent(store.getUserId(), store.getGameServer(), dataWrapper.level, dataWrapper.actionId, dataWrapper.actionName, dataWrapper.actionData));
	}

	private static boolean isInitialized()
	{
		return initialized.get();
	}

	/**
	 * Replaces the default uncaught exception handler for every thread in the process.
	 */
	private static void installCrashHandler() {
		CrashHandler handler = new CrashHandler();
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	private static void handleCharge(Message msg) {
		GameEventData dataWrapper = (GameEventData)msg.obj;
		instance.userStore.setLevel(dataWrapper.level);
		EventDispatcher.send(new ChargeEvent(instance.userStore.getUserId(), instance.userStore.getGameServer(), dataWrapper.chargeInfo, dataWrapper.level));
	}

	/**
	 * Handles MSG_PURCHASE by sending a UserActionEvent. Unlike handleCharge, it leaves the stored
	 * level unchanged.
	 */
	private static void handlePurchase(Message msg) {
		GameEventData dataWrapper = (GameEventData)msg.obj;
		EventDispatcher.send(new UserActionEvent(instance.userStore.getUserId(), instance.userStore.getGameServer(), dataWrapper.purchaseInfo, dataWrapper.level));
	}

	/**
	 * A null throwable is ignored. The throwable is formatted on the caller's thread, and dispatch
	 * later turns the text into a CrashReportEvent on the handler thread.
	 */
	public static void onError(Context ctx, Throwable t)
	{
		if (null == t) {
			return;
		}

		try {
			EventPayload payload = new EventPayload();
			payload.errorInfo = CrashReportEvent.format(t);
			Message msg = Message.obtain(handler, MSG_ERROR, payload);
			handler.sendMessage(msg);
		} catch (Exception e) {
		}
	}

	public static void onGameCharge(ChargeInfo chargeInfo, int level)
	{
		// Like the other on* calls, this only posts a message and catches any Exception, so
		// failures here never reach the game code.
		try
		{
			GameEventData dataWrapper = new GameEventData();
			dataWrapper.chargeInfo = chargeInfo;
			dataWrapper.level = level;

			Message msg = Message.obtain(handler, MSG_CHARGE, dataWrapper);
			handler.sendMessage(msg);

			TalkingLogger.log("onGameCharge---->");
		} catch (Exception e) {
		}
	}

	public static void onGameCustomEvent(String type, String key, Map data, int level)
	{
		try
		{
			GameEventData dataWrapper = new GameEventData();
			dataWrapper.profile = new GameUserProfile();
			dataWrapper.actionId = type;
			dataWrapper.actionName = key;
			dataWrapper.actionData = data;
			dataWrapper.profile.setLevel(level);
			// The level is carried both in the throwaway profile and in dataWrapper.level, and
			// handlePurchaseInfoEvent uses dataWrapper.level.
			dataWrapper.level = level;

			Message msg = Message.obtain(handler, MSG_CUSTOM_EVENT, dataWrapper);
			handler.sendMessage(msg);

			TalkingLogger.log("onGameCustomEvent---->" + dataWrapper.profile.userId());
		} catch (Exception e) {
		}
	}

	public static void onGameLevelUp(int level)
	{
		try
		{
			GameEventData dataWrapper = new GameEventData();
			dataWrapper.level = level;

			Message msg = Message.obtain(handler, MSG_LEVEL_UP, dataWrapper);
			handler.sendMessage(msg);

			TalkingLogger.log("onGameLevelUp---->");
		} catch (Exception e) {
		}
	}

	public static void onGameLogin(Context ctx, GameUserProfile userProfile, String gameServer)
	{
		try
		{
			GameEventData dataWrapper = new GameEventData();
			dataWrapper.profile = userProfile;
			dataWrapper.gameServer = gameServer;

			Message msg = Message.obtain(handler, MSG_LOGIN, dataWrapper);
			handler.sendMessage(msg);

			TalkingLogger.log("onGameLogin---->" + dataWrapper.profile.accountId);
		} catch (Exception e) {
		}
	}

	public static void onGameLogout()
	{
		try
		{
			Message msg = Message.obtain(handler, MSG_LOGOUT);
			handler.sendMessage(msg);

			TalkingLogger.log("onGameLogout---->");
		} catch (Exception e) {
		}
	}

	public static void onGameMissionCompleted(int level, String description)
	{
		try
		{
			GameEventData dataWrapper = new GameEventData();
			dataWrapper.level = level;
			dataWrapper.mission = description;

			Message msg = Message.obtain(handler, MSG_MISSION, dataWrapper);
			handler.sendMessage(msg);

			TalkingLogger.log("onGameMission---->");
		} catch (Exception e) {
		}
	}

	public static void onGamePurchase(PurchaseInfo purchaseInfo, int level)
	{
		try
		{
			GameEventData dataWrapper = new GameEventData();
			dataWrapper.purchaseInfo = purchaseInfo;
			dataWrapper.level = level;

			Message msg = Message.obtain(handler, MSG_PURCHASE, dataWrapper);
			handler.sendMessage(msg);

			TalkingLogger.log("onGamePurchase---->");
		} catch (Exception e) {
		}
	}

	public static void onGameUpdateUserProfile(Context ctx, GameUserProfile userProfile)
	{
		try
		{
			GameEventData dataWrapper = new GameEventData();
			dataWrapper.profile = userProfile;

			Message msg = Message.obtain(handler, MSG_PROFILE_UPDATE, dataWrapper);
			handler.sendMessage(msg);

			TalkingLogger.log("onGameUpdateUserProfile---->" + userProfile.userId());
		} catch (Exception e) {
		}
	}

	public static void sessionStart(Context ctx, String appKey,String p)
	{
		// A null context or an empty app key is ignored without any report.
		if ((null == ctx) || (TextUtils.isEmpty(appKey))) {
			return;
		}

		if (isInitialized()) {
			return;
		}

		try {
			TalkingDataGA.appKey = appKey;
			partnerId = p;
			// An empty or null partner ID falls back to "TalkingData".
			if (TextUtils.isEmpty(partnerId))
			{
				partnerId = "TalkingData";
			}

			// Keeps the application context rather than the caller's context, so the stored
			// reference does not hold on to an Activity.
			appContext = ctx.getApplicationContext();
			handler.sendEmptyMessage(MSG_SESSION_START);
		} catch (Throwable e) {
		}
	}

	/**
	 * Posts the stop message without checking initialization, so it is queued behind any calls
	 * already pending.
	 */
	public static void sessionStop()
	{
		handler.sendEmptyMessage(MSG_SESSION_STOP);
	}

	/**
	 * Runs on the handler thread in message order. Any what code with no case here is ignored.
	 */
	void dispatch(Message msg) {
		switch (msg.what) {
		case MSG_SESSION_START:
			init(appContext);
			break;
		case MSG_SESSION_STOP:
			// The end time is recorded first. reportDevice must run before clearSession because it
			// reads the session ID and start time that clearSession wipes.
			SessionState.setSessionEndTime(System.currentTimeMillis());
			instance.reportDevice();
			SessionState.clearSession();
			break;
		case MSG_EVENT:
			handleEvent(msg);
			break;
		case MSG_ERROR:
			EventPayload payload = (EventPayload)msg.obj;
			String reportMessage = CrashReportEvent.summarize(payload.errorInfo);
			EventDispatcher.send(new CrashReportEvent(reportMessage, payload.errorInfo));
			break;
		case MSG_LOGIN:
			handleLogin(msg);
			break;
		case MSG_LOGOUT:
			handleLogout(msg);
			break;
		case MSG_LEVEL_UP:
			handleLevelUp(msg);
			break;
		case MSG_MISSION:
			handleMission(msg);
			break;
		case MSG_PROFILE_UPDATE:
			handleProfileUpdate(msg);
			break;
		case MSG_CUSTOM_EVENT:
			handlePurchaseInfoEvent(msg);
			break;
		case MSG_CHARGE:
			handleCharge(msg);
			break;
		case MSG_PURCHASE:
			handlePurchase(msg);
		}
	}
	
	/**
	 * Static initializers run in textual order, so the crash handler is installed after the
	 * singleton and its thread exist.
	 */
	static
	{
		installCrashHandler();
	}
}
