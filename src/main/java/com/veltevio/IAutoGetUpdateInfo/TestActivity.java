/*
 * Test screen that creates an update checker in onCreate. When start runs, it asks the checker to
 * check the version and turns the reported state into a success or failure toast.
 */
package com.veltevio.IAutoGetUpdateInfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.veltevio.IAutoGetUpdateInfo.util.CheckVersionCallBack;
import com.zenranex.punchbox.immt_a_chs.R;

/**
 * 测试界面
 *
 */
public class TestActivity extends Activity {

	private IAutoGetUpdateMain iAutoGetUpdateMain;
	/**
	 * Static so the static mHandler can show toasts. It holds the most recently created
	 * TestActivity.
	 */
	static Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.egamewebfee_aidoufee);
		context = TestActivity.this;
		init();
	}
	private void init() {
		//1.创建对象
		iAutoGetUpdateMain = new IAutoGetUpdateMain(TestActivity.this, "100045", "000002", 0L, true, null, "我叫MT", "发现新版本，请下载最新版本！");
	}

	/**
	 * Uses iAutoGetUpdateMain, so it relies on onCreate having already run init.
	 */
	public void start(View view) {	
		 iAutoGetUpdateMain.checkVersion(new CheckVersionCallBack(){
			@Override
			public void getState(boolean state) {
				// The callback only sends messages, and mHandler turns them into toasts on its own
				// thread.
				if(state == true){//获取到是否需要更新
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}else{//没有获取到信息
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);	
				}
			}
		 });
	}

	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(TestActivity.context, "获取到更新状态成功", Toast.LENGTH_SHORT).show();
				break;

			// Any value other than 1, including the 2 sent on failure, shows the failure toast.
			default:
				Toast.makeText(TestActivity.context, "获取到更新状态失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
}
