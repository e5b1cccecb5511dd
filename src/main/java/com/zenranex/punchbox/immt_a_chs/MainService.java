/*
 * Runs a started service that checks for an app update and shows a notification when one is
 * reported. onCreate schedules a repeating RTC alarm whose PendingIntent starts this same service
 * again every DURATION milliseconds, so each alarm lands in onStart. onStart posts a runnable that
 * builds a CheckUpdateTask with a callback and executes it against a URL ending in
 * analyzeHelper.getParm(CHECK_UPDATE). The static isRunning flag is set when the runnable runs and
 * cleared by the task's sendState callback, and onStart skips posting while it is set.
 */
package com.zenranex.punchbox.immt_a_chs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.zenranex.punchbox.immt_a_chs.util.AnalyzeHelper;
import com.zenranex.punchbox.immt_a_chs.util.NotificationUtil;

public class MainService extends Service implements Configuration {
	/**
	 * Replaced with a fresh CheckUpdateTask on every run of the runnable.
	 */
	private CheckUpdateTask task;
	private AnalyzeHelper analyzeHelper;
    public AlarmManager alarmManager ;
    private Handler handler ;
    private Runnable runnable ;
    private Context context ;
    /**
     * Static, so the flag is shared by every instance of the service in the process and survives
     * the service object being recreated.
     */
    private static boolean isRunning = false ;
	/* 功能说明：
	 * service
	 * 功能：进行更新检查并发送更新提示
	 * CheckUpdateTask任务负责检查更新
	 * 需要判断的地方：
	 * 		开机启动时，时钟唤醒时，打电话时，接电话时
	 */
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only driven through
		// startService from the alarm and StartReceiver.
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        AnalyzeHelper.LogD("MainService"+"===="+"onCreate");
		context = MainService.this ;
		analyzeHelper = new AnalyzeHelper(context);

        handler=new Handler();

        //设置循环闹钟
        alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(context, MainService.class);
        // Request code 0 and no flags; because this PendingIntent matches on each creation, a
        // later setRepeating replaces the earlier alarm rather than adding a second one. RTC does
        // not wake the device, so the first fire comes DURATION ms from now and then every
        // DURATION ms once the device is awake.
        PendingIntent p_intent = PendingIntent.getService(context, 0, intent, 0);

        //设置循环提示，每小时调用一次
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis()+DURATION,DURATION, p_intent);

        AnalyzeHelper.LogD("MainService"+"===="+"alarmManager has set repeating! ");
	}
	@Override
	public void onDestroy() {
        AnalyzeHelper.LogD("MainService"+"===="+"onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
        AnalyzeHelper.LogD("MainService"+"===="+"onStart");
        //不重复启动task
		super.onStart(intent, startId);
        // Only posts a new check when none is pending; a start arriving while a task is still
        // waiting on sendState does nothing beyond logging.
        if(!isRunning){


            runnable= new Runnable() {
                @Override
                public void run() {
                    AnalyzeHelper.LogD("MainService"+"===="+"runnable is running");
                    isRunning = true ;
                    // If the helper is missing, onCreate is rerun, which rebuilds the helper, the
                    // handler and the repeating alarm before the URL is built.
                    if(analyzeHelper==null){
                        onCreate();
                    }
                    task = new CheckUpdateTask(context, new CheckUpdateTask.IDoBack() {

                        public void callBackToDownLoad(String downloadUrl,String vc,String m1,String m2,String m3) {
                            String url = StringFilter(downloadUrl);
                            AnalyzeHelper.LogD("MainService"+"===="+"runnable call back "+"callBackToDownLoad,the url is :"+url);
                            NotificationUtil.showNeedUpdateNotification(context,
                                    url,vc,m1,m2,m3);
                            AnalyzeHelper.LogD("MainService"+"===="+"runnable showNeedUpdateNotification");
                        }

                        @Override
                        public void sendState(int state) {
                            // Cleared for every state, including ones the switch does not name, so
                            // the next alarm-driven onStart can post a new check.
                            isRunning = false ;
                            switch (state) {
                                case CONNECT_SUCCESS:
                                    AnalyzeHelper.LogD("MainService" + "==" + "IDoBack" + "==" + "CONNECT_SUCCESS");
                                    break;
                                case CONNECT_FAIL:
                                    AnalyzeHelper.LogD("MainService" + "==" + "IDoBack" + "==" + "CONNECT_FAIL");
                                    break;
                                case NEED_UPDATE:
                                    AnalyzeHelper.LogD("MainService" + "==" + "IDoBack" + "==" + "NEED_UPDATE");
                                    break;
                                case NOT_NEED_UPDATE:
                                    AnalyzeHelper.LogD("MainService" + "==" + "IDoBack" + "==" + "NOT_NEED_UPDATE");
                                    break;
                                default:
                                    AnalyzeHelper.LogD("switch default") ;
                                    isRunning = false ;
                                    break;
                            }
                        }

                    });
                    AnalyzeHelper.LogD("MainService"+"===="+"url"+"http://stat.update.example/?V1/c/" + analyzeHelper.getParm(CHECK_UPDATE));
                    Log.i("LOG", "http://stat.update.example/?V1/c/" + analyzeHelper.getParm(CHECK_UPDATE));
                    // The URL is the fixed prefix plus getParm(CHECK_UPDATE); the task reports
                    // back through callBackToDownLoad and sendState.
                    task.execute("http://stat.update.example/?V1/c/" + analyzeHelper.getParm(CHECK_UPDATE));
                }
            };

            // handler was created in onCreate on the service's main thread, so the runnable and
            // the task setup run on that thread.
            handler.post(runnable);

        }

    }
    //字符串过滤
    public static String StringFilter(String str) {
        // 加过滤器，将目标字符串中的所有 \替换掉
        str = str.replace("\\", "");
        // String.replace swaps every occurrence, so "a\\b\\c" yields "abc"; a null str would throw
        // here.
        return str;
    }


}
