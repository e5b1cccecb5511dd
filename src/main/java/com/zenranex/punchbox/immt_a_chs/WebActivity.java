/*
 * Shows a browser screen built on a WebView, with a menu of guide pages, a toolbar and a
 * full-screen toggle. MenuUrls maps each menu entry's view id to a page. onCreate uses the same
 * keys to attach one click listener that toggles the main layout through flipper and loads the
 * chosen page through browser. Every touch passes through dispatchTouchEvent into a
 * GestureDetector, so a horizontal fling also toggles the main layout with a left or right
 * animation. Back-navigation buttons are enabled or dimmed after each page finishes loading.
 */
package com.zenranex.punchbox.immt_a_chs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends Activity implements Configuration{
	/**
	 * Keys are view ids of menu entries; each key must exist in main_web, because onCreate calls
	 * setOnClickListener on findViewById(key) for every key.
	 */
	private static final Map<Integer, String> MenuUrls = new HashMap<Integer, String>();
	private LinearLayout menuLayout = null;// menu 整体布局
	private LinearLayout headLayout = null;// menu 条目布局
	private LinearLayout homeLayout = null;// menu 条目布局
	private LinearLayout heroLayout = null;// menu 条目布局
	private LinearLayout missionLayout = null;// menu 条目布局
	private LinearLayout guideLayout = null;// menu 条目布局
	private LinearLayout masterLayout = null;// menu 条目布局
	private LinearLayout pvpLayout = null;// menu 条目布局
	private LinearLayout faqLayout = null;// menu 条目布局
	private LinearLayout forumLayout = null;// menu 条目布局
	private FrameLayout mainLayout = null;// main 整体布局
	private FrameLayout topLayout = null;// button 布局
	private LinearLayout fotLayout = null;// button 布局
	private TextView topText = null;// title 顶部文字标题
	private ImageButton topBtn = null;// title 顶部换页按钮
	private ImageButton advanceBtn = null;
	private ImageButton retreatBtn = null;
	private ImageButton refreshBtn = null;
	private ImageButton shareBtn = null;
	private ImageButton fullWin = null;
	private WebView webView = null;
	private Animation animHeadIn = null;
	private Animation animHeadOut = null;
	private Animation animFootIn = null;
	private Animation animFootOut = null;
	private Animation animLeftIn = null;
	private Animation animLeftOut = null;
	private Animation animRightIn = null;
	private Animation animRightOut = null;
	private GestureDetector gestureDetector = null;
	static {
		MenuUrls.put(R.id.HeadID, "http://mta.guide.example");
		MenuUrls.put(R.id.HomeID, "http://mta.guide.example");
		MenuUrls.put(R.id.HeroID, "http://mta.guide.example/heros-profile");
		MenuUrls.put(R.id.MissionID, "http://mta.guide.example/instance");
		MenuUrls.put(R.id.GuideID, "http://mta.guide.example/new-player-guide");
		MenuUrls.put(R.id.MasterID, "http://mta.guide.example/master-road");
		MenuUrls.put(R.id.PVPID, "http://mta.guide.example/pvp");
		MenuUrls.put(R.id.FAQID, "http://mta.guide.example/faq");
		MenuUrls.put(R.id.ForumID, "http://bbs.guide.example/forum-105-1.html");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_web);
		
		menuLayout = (LinearLayout) findViewById(R.id.MenuLayout);
		headLayout = (LinearLayout) findViewById(R.id.HeadID);
		homeLayout = (LinearLayout) findViewById(R.id.HomeID);
		heroLayout = (LinearLayout) findViewById(R.id.HeroID);
		missionLayout = (LinearLayout) findViewById(R.id.MissionID);
		guideLayout = (LinearLayout) findViewById(R.id.GuideID);
		masterLayout = (LinearLayout) findViewById(R.id.MasterID);
		pvpLayout = (LinearLayout) findViewById(R.id.PVPID);
		faqLayout = (LinearLayout) findViewById(R.id.FAQID);
		forumLayout = (LinearLayout) findViewById(R.id.ForumID);
		mainLayout = (FrameLayout) findViewById(R.id.MainLayout);
		topLayout = (FrameLayout) findViewById(R.id.TopLayout);
		fotLayout = (LinearLayout) findViewById(R.id.FootLayout);
		topText = (TextView) findViewById(R.id.TopText);
		topBtn = (ImageButton) findViewById(R.id.TopButton);// title 顶部换页按钮

		advanceBtn = (ImageButton) findViewById(R.id.AdvanceBtn);
		retreatBtn = (ImageButton) findViewById(R.id.RetreatBtn);
		refreshBtn = (ImageButton) findViewById(R.id.RefreshBtn);
		shareBtn = (ImageButton) findViewById(R.id.ShareBtn);
		fullWin = (ImageButton) findViewById(R.id.fullWindow);// full screen 顶部全屏按钮
		webView = (WebView) findViewById(R.id.WebView); // Web 浏览界面
		// Loading each clicked link in the same WebView keeps navigation, and the back/forward
		// history the toolbar relies on, inside this activity.
		webView.setWebViewClient(new WebViewClient() {    
			@Override    
			public boolean shouldOverrideUrlLoading(WebView view, String url) {    
	               //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中    
             view.loadUrl(url);    
             // Returning true after loadUrl tells the WebView the host has already handled the
             // navigation.
             return true;    
			}

			@Override
			public void onLoadResource(WebView view, String url) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Refreshed after every page: advanceBtn follows canGoBack and retreatBtn follows
				// canGoForward, matching their click handlers below; alpha 255 is fully drawn and
				// 50 marks the disabled state.
				if(view.canGoBack()){
					advanceBtn.setEnabled(true);
					advanceBtn.setAlpha(255);
				}else{
					advanceBtn.setEnabled(false);
					advanceBtn.setAlpha(50);
				}

				if(view.canGoForward()){
					retreatBtn.setEnabled(true);
					retreatBtn.setAlpha(255);
				}else{
					retreatBtn.setEnabled(false);
					retreatBtn.setAlpha(50);
				}
			}   
		});

		advanceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.goBack();
			}
		});

		retreatBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.goForward();
			}
		});

		refreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});

		// Hands the current page URL to any app that handles ACTION_VIEW.
		shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击share分享按钮处理部分
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())));
			}
		});

		fullWin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle only acts while the main layout is shown. A visible header means both
				// bars slide out and the icon switches to the return image on a translucent
				// background. Otherwise both slide back in and the icon is restored. The animation
				// fields it uses are loaded at the end of onCreate, before any click can arrive.
				if (mainLayout.getVisibility() == View.VISIBLE) {
					if (topLayout.getVisibility() == View.VISIBLE) {
						fullWin.setImageResource(R.drawable.av_return_from_full_screen);
						fullWin.setBackgroundColor(0x22888888);
						topLayout.startAnimation(animHeadOut);
						fotLayout.startAnimation(animFootOut);
						topLayout.setVisibility(View.GONE);
						fotLayout.setVisibility(View.GONE);
					} else {
						fullWin.setImageResource(R.drawable.av_full_screen);
						fullWin.setBackgroundColor(Color.TRANSPARENT);
						topLayout.startAnimation(animHeadIn);
						fotLayout.startAnimation(animFootIn);
						topLayout.setVisibility(View.VISIBLE);
						fotLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// The first page is the home entry's URL; HeadID maps to the same address.
		webView.loadUrl(MenuUrls.get(R.id.HomeID));

		topBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// flipper(-1) toggles the main layout. When it was hidden behind the menu, it slides in
		// with animRightIn, and the mapped page is then loaded through browser.
		OnClickListener menuListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 基本菜单处理部分
				((WebActivity) v.getContext()).flipper(-1);
				// v.getId() is always a MenuUrls key, since this listener is attached only to
				// those ids.
				String url = MenuUrls.get(v.getId());
				((WebActivity) v.getContext()).browser(url);
			}

		};
		for (int menuId : MenuUrls.keySet()) findViewById(menuId).setOnClickListener(menuListener);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling whose vertical speed is at least its horizontal speed maps to 0 and
				// changes nothing. Otherwise the sign of velocityX picks the direction. For
				// example, velocityX -900 with velocityY 200 gives -1, and a visible main layout
				// slides out with animLeftOut. The result of flipper is returned as whether the
				// fling was consumed.
				return flipper(Math.abs(velocityX) <= Math.abs(velocityY) ? 0 : velocityX < 0 ? -1 : 1);
			}
		});
		
		animHeadIn = AnimationUtils.loadAnimation(this, R.anim.headin);
		animHeadOut = AnimationUtils.loadAnimation(this, R.anim.headout);
		animFootIn = AnimationUtils.loadAnimation(this, R.anim.footin);
		animFootOut = AnimationUtils.loadAnimation(this, R.anim.footout);
		animLeftIn = AnimationUtils.loadAnimation(this, R.anim.leftin);
		animLeftOut = AnimationUtils.loadAnimation(this, R.anim.leftout);
		animRightIn = AnimationUtils.loadAnimation(this, R.anim.rightin);
		animRightOut = AnimationUtils.loadAnimation(this, R.anim.rightout);
	}
	/**
	 * Sends a synthetic ACTION_MOVE at (0,0) through this activity's own dispatchTouchEvent, so
	 * the gesture detector and view tree both receive it. It then focuses the WebView, loads the
	 * URL and scrolls back to the top.
	 */
	private void browser(String url) {
		MotionEvent me = MotionEvent.obtain(0L, 0L,
				MotionEvent.ACTION_MOVE, 0.0f, 0.0f, 0);
		this.dispatchTouchEvent(me);
		webView.setFocusable(true);
		webView.requestFocus();
		webView.refreshDrawableState();
		webView.invalidate();
		webView.loadUrl(url);
		webView.invalidate();
		webView.scrollTo(0, 0);
	}

	/**
	 * Returns false only for 0. -1 hides a visible main layout with animLeftOut or shows a hidden
	 * one with animRightIn. Any other value uses animRightOut and animLeftIn instead.
	 */
	private boolean flipper(int direct) {
		boolean result = false;
		switch (direct) {
		case 0:
		{
			break;
		}
		case -1:
		{
			if (mainLayout.getVisibility() == View.VISIBLE) {
				mainLayout.startAnimation(animLeftOut);
				mainLayout.setVisibility(View.INVISIBLE);
			} else {
				mainLayout.startAnimation(animRightIn);
				mainLayout.setVisibility(View.VISIBLE);
			}
			result = true;
			break;
		}
		default:
		{
			if (mainLayout.getVisibility() == View.VISIBLE) {
				mainLayout.startAnimation(animRightOut);
				mainLayout.setVisibility(View.INVISIBLE);
			} else {
				mainLayout.startAnimation(animLeftIn);
				mainLayout.setVisibility(View.VISIBLE);
			}
			result = true;
			break;
		}
		}
		return result;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event first, but dispatch always continues, so flings never
		// block clicks or WebView scrolling.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public void onBackPressed() {
		// Back walks the WebView history before closing the activity.
		if (webView.canGoBack()) webView.goBack();
		else super.onBackPressed();
	}
}
