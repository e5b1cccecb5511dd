/*
 * Runs a five-question daily quiz with a countdown timer. goQA asks the server for the date
 * through GetDateTask, and initDate compares it with the launch date and the last date stored in
 * shared preferences to decide whether the user may answer today. startQA checks that a profile is
 * saved, then the start dialog swaps in the quiz layout and calls intiQA, which loads that day's
 * questions from the database, starts a timer thread that reports to a Handler, and marks today as
 * used. Button clicks fill userAnswers; submitting on the fifth question scores them against
 * rightAnswers, and full marks lead to a RecordTask submission.
 */
package com.zenranex.punchbox.immt_a_chs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.zenranex.punchbox.immt_a_chs.async.GetDateTask;
import com.zenranex.punchbox.immt_a_chs.async.RecordTask;
import com.zenranex.punchbox.immt_a_chs.async.TaskFather;
import com.zenranex.punchbox.immt_a_chs.util.AnalyzeHelper;
import com.zenranex.punchbox.immt_a_chs.util.AssetHelper;
import com.zenranex.punchbox.immt_a_chs.util.DBControler;
import com.zenranex.punchbox.immt_a_chs.util.QAEntity;
import com.zenranex.punchbox.immt_a_chs.util.SDFileHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MainQAActivity extends Activity implements Configuration,View.OnClickListener{
	
	private RelativeLayout baoxiang_rl;
	
	private Context context;
	/**
	 * Written on the UI thread and read by the timer thread; clearing it ends the countdown loop
	 * and also suppresses the ENDING message.
	 */
	private boolean isRunning; //倒记时开关
	private AnalyzeHelper analyzeHelper; //分析辅助类
	private SDFileHelper sdFileHelper; //sd卡操作类
	private SharedPreferences sp;
	private Handler timeHandler; //倒计时消息处理
	private Thread thread; //定时器线程
	private TextView qa_time_limit; //剩余时间显示
	private TextView qa_title; //题目标题
	/**
	 * Holds "0" for an unanswered question or the chosen option "1" to "3", one entry per question
	 * index no.
	 */
	private String [] userAnswers = new String[]{"0","0","0","0","0"}; //用户的答案
	/**
	 * Each entry lists five option numbers joined by "-", matched position by position against
	 * userAnswers and indexed by date-1 once getDB has mapped date to 1..5.
	 */
	private String[] rightAnswers = new String[]{"1-3-1-3-3","2-1-2-3-1","1-1-2-3-3","1-2-1-3-1","2-3-1-3-3"}; //每天的正确答案
	private Button bt1,bt2,bt3; //选项1，2，3
	private Button nextBtn; //下一题
	private Button returnBtn; //返回上一题
	private List<QAEntity> list; //题目类
	/**
	 * Stays within 0..4 because the return button is hidden at 0 and the next button submits at 4.
	 */
	private int no; //当前是第几题（从0开始）
	/**
	 * Holds the days since launch from initDate until getDB rewrites it as the question-set number
	 * 1..5.
	 */
	private int date = 0; //当前是准备比赛第几天
	private boolean qaActive;  //是否可以参与答题
	protected final int ENDING = 0; //倒计时结束
	protected final int RUNNING = 1; //倒计时进行中

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_qa);
        context = this;
        analyzeHelper = new AnalyzeHelper(context);
        sdFileHelper = new SDFileHelper(context);
        AnalyzeHelper.LogD("MainQAActivity===>onCreate");
        //天降红包的元素
        baoxiang_rl = (RelativeLayout)findViewById(R.id.baoxiang_rl);
        
    }
    
    @Override
    protected void onStart() {
    	FlurryAgent.onStartSession(this, FLURRY_ID);
    	super.onStart();
    }
    
    @Override 
    public void onStop() {
    	FlurryAgent.onEndSession(this);
    	// Resetting this means a stopped and restarted screen cannot start the quiz without a
    	// fresh server check through goQA.
    	qaActive = false;
    	super.onStop();  
    } 
     
    //初始化活动，判断用户可不可以参与答题
	private void initDate() {
		GetDateTask task =  new GetDateTask(context, new TaskFather.IDoBack() {
			
			@Override
			public void sentStringResult(String result) {
				
			}
			
			@Override
			public void sentResult(JSONObject jsonObject) {
				// A null result means the date request failed; if either MainActivity date is
				// still null, nothing happens and no message is shown.
				if(jsonObject!=null){
					if(MainActivity.gongceDate!=null&&MainActivity.nowDate!=null){
						AnalyzeHelper.LogD("MainActivity.nowDate.:"+MainActivity.nowDate);
						AnalyzeHelper.LogD("MainActivity.gongceDate"+MainActivity.gongceDate);
						// Both dates are year-month-day strings split on "-" for daysSinceLaunch.
						String[] nowDates = MainActivity.nowDate.split("-");
						String[] gongceDates = MainActivity.gongceDate.split("-");
						//为防止用户乱改SP（把is_qa的状态改了），设计一个存储最后条件的额外变量
						sp = context.getSharedPreferences("SL2923GLXLAKJG2", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						//如果不是同一天，就把is_qa改成false
						if(!MainActivity.nowDate.equals(sp.getString("lastdate","2013-04-01"))){
							//如果服务器时间大于等于开启时间，也就是说在活动期间，之前肯定没有登陆
							if(daysSinceLaunch(gongceDates, nowDates)>=0){
								AnalyzeHelper.LogD("首发后，从昨天进今天，不会存在答过题的情况，允许答题");
								// Clears yesterday's flag and records today, so that is_qa is
								// compared only within the same date from now on.
								editor.putBoolean("is_qa", false);
								editor.putString("lastdate", MainActivity.nowDate);
								editor.commit();
								//判断第几天，显示第几天的题目
								date = daysSinceLaunch(gongceDates, nowDates);
								AnalyzeHelper.LogD("首发后的第"+date+"天，加载今天的题目");
								qaActive = true;
								startQA();
							}else{
								//活动还没开始
								Toast.makeText(context, "活动还没开始，期待"+MainActivity.gongceDate+"首发吧！", Toast.LENGTH_SHORT).show();
								qaActive = false;
							}
						}else{ //如果日期不变，就要对比is_qa的状态
							//如果没进入过答题，允许答题
							if(!sp.getBoolean("is_qa", false)){
								//判断第几天，显示第几天的题目
								date = daysSinceLaunch(gongceDates, nowDates);
								AnalyzeHelper.LogD("跟上次的日期一样（即当天），检查该用户今天答过没, 首发后的第"+date+"天，加载今天的题目");
								qaActive = true;
								startQA();
							}else{
								AnalyzeHelper.LogD("你今天已经回答过一次了，明天再来吧");
								Toast.makeText(context, "你今天已经回答过一次了，明天再来吧", Toast.LENGTH_LONG).show();
								qaActive = false;
							}
						}
					}
				}else{
					Toast.makeText(context, "连接服务器失败，请检查网络是否通畅", Toast.LENGTH_LONG).show();
				}
			}
		});
		AnalyzeHelper.LogD("MainQAActivity===>task.execute1");
		task.execute("");
	}
	
	//首发日到服务器日期的整天数（按UTC计算，夏令时不影响）
	private int daysSinceLaunch(String[] gongceDates, String[] nowDates) {
		// clear() zeroes every field so both timestamps fall exactly at midnight in UTC and the
		// difference is a whole number of days; months are reduced by 1 because Calendar months
		// start at 0. For example, launch 2013-04-01 and now 2013-04-03 give 172800000 ms, or 2
		// days.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.clear();
		calendar.set(Integer.parseInt(gongceDates[0]), Integer.parseInt(gongceDates[1])-1, Integer.parseInt(gongceDates[2]));
		long launch = calendar.getTimeInMillis();
		calendar.set(Integer.parseInt(nowDates[0]), Integer.parseInt(nowDates[1])-1, Integer.parseInt(nowDates[2]));
		return (int)((calendar.getTimeInMillis()-launch)/86400000L);
	}
	
	//初始化答题界面的详细内容
	private void intiQA(){
		// These views belong to the qa_show layout, so this must run after showStartDialog has
		// called setContentView with it.
		qa_time_limit = (TextView)findViewById(R.id.qa_time_limit);
		qa_title = (TextView)findViewById(R.id.qa_title);
		bt1 = (Button)findViewById(R.id.qa_btn1);
		bt2 = (Button)findViewById(R.id.qa_btn2);
		bt3 = (Button)findViewById(R.id.qa_btn3);
		nextBtn = (Button)findViewById(R.id.qa_next);
		returnBtn = (Button)findViewById(R.id.qa_return);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		//获取db数据
		getDB();
		//没有SD卡就读不到题目，不开始计时
		if(list==null){
			Toast.makeText(context, "没有SD卡，无法答题", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
			// Created on the UI thread, so the timer thread's messages are handled here. A RUNNING
			// message's arg1 is the remaining seconds, shown as minutes and seconds: 125 becomes
			// "2分5秒". It must exist before startThread, which sends to it.
			timeHandler = new Handler(){//5分钟的定时器
				@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if(msg.what==RUNNING){
							qa_time_limit.setText(msg.arg1/60+"分"+msg.arg1%60+"秒");
						}else{
							showTimeUpDialog();
						}
					}
				};
			startThread();
			//开始答题即标记为已答题，防止答题做手脚
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("is_qa", true);
			editor.commit();
			//将日期加密写入SD卡文件
			if(sdFileHelper.IsSD_CardIn()){
				try {
					// Stores today's date through SDFileHelper; a write failure is only printed
					// and does not stop the quiz.
					sdFileHelper.write2FileBySercret(DB_SECRET_DIR, DB_SECRET_FILE_NAME,  sp.getString("lastdate","2013-04-01"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			AnalyzeHelper.LogD("已修改成用户已答题");
	}
	
	//得到题目
	private void getDB() {
		// Copies the question database out of the assets to DB_DIR before DBControler reads it.
		if(IsSD_CardIn()){
			AssetHelper.CopyAssets(this, DB_NAME, DB_DIR);
			list = new ArrayList<QAEntity>();
			DBControler dbControler = new DBControler(this);
			try {
				//判断是第几天，显示第几天的题目，
				if(date>=5){
					AnalyzeHelper.LogD("超过第5天了，自动重复新一轮的题目");
					date = date%5;
				}
				date = date+1;
				AnalyzeHelper.LogD(" dbControler.getQFromDB(date),date="+date);
				// If the query throws, list keeps the empty ArrayList made above, and setQA then
				// leaves the question views unchanged.
				list = dbControler.getQFromDB(Integer.toString(date));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Starts at the first question and fills the views before the database connection is
			// closed.
			no = 0;
			setQA();
			dbControler.closeDB();
		}
	}
	
	//设置题目，操作题目
	@SuppressWarnings("deprecation")
	private void setQA(){
		if(list.size()!=0){
			// The first question hides the return button, and the last relabels the next button as
			// submit.
			if(no==0){
				returnBtn.setVisibility(View.INVISIBLE);
				nextBtn.setVisibility(View.VISIBLE);
			}else if(no==4){
				nextBtn.setText("交卷");
				returnBtn.setVisibility(View.VISIBLE);
			}else{
				nextBtn.setText("下一题");
				returnBtn.setVisibility(View.VISIBLE);
				nextBtn.setVisibility(View.VISIBLE);
			}
			// Redraws a saved answer with the highlighted background when the user navigates back
			// to a question already answered.
			if(!userAnswers[no].equals("0")){
				AnalyzeHelper.LogD("当前为做过的题目");
			switch(Integer.parseInt(userAnswers[no])){
				case 1:
					AnalyzeHelper.LogD("setBtn1");
					bt1.setBackgroundResource(R.drawable.top);
					bt2.setBackgroundResource(R.drawable.selector_main_btn);
					bt3.setBackgroundResource(R.drawable.selector_main_btn);
					break;
				case 2:
					AnalyzeHelper.LogD("setBtn2");
					bt2.setBackgroundResource(R.drawable.top);
					bt1.setBackgroundResource(R.drawable.selector_main_btn);
					bt3.setBackgroundResource(R.drawable.selector_main_btn);
					break;
				case 3:
					AnalyzeHelper.LogD("setBtn3");
					bt3.setBackgroundResource(R.drawable.top);
					bt2.setBackgroundResource(R.drawable.selector_main_btn);
					bt1.setBackgroundResource(R.drawable.selector_main_btn);
					break;
			}
			}else{
				AnalyzeHelper.LogD("当前为未做过的题目");
				bt1.setBackgroundResource(R.drawable.selector_main_btn);
				bt2.setBackgroundResource(R.drawable.selector_main_btn);
				bt3.setBackgroundResource(R.drawable.selector_main_btn);
			}
			// Shows the question numbered from 1, while no counts from 0.
			qa_title.setText((no+1)+". "+list.get(no).getQ());
			bt1.setText(list.get(no).getA1());
			bt2.setText(list.get(no).getA2());
			bt3.setText(list.get(no).getA3());
		}
		
		}
	
	//判断SDcard是否存在
	public static boolean IsSD_CardIn() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	@Override
	public void onBackPressed() {
		// thread is only set once a quiz has started, so back asks for confirmation only during a
		// quiz.
		if(thread!=null){
			showQuitDialog();			
		}else{
			super.onBackPressed();
		}
	}
	
	//定时器线程
	private void startThread() {
		isRunning = true;
		thread = new Thread(){
			@Override
			public void run() {
				super.run();
				// The first message is sent at once with QA_TIME-1, then one per second; with
				// QA_TIME of 3 the handler would see 2, 1 and 0.
				int time = QA_TIME;
				while(time>0&&isRunning){
					time--;
					Message msg = new Message();
					msg.what = RUNNING;
					msg.arg1 = time;
					timeHandler.sendMessage(msg);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// If the user quit or submitted, isRunning is already false, so the time-up dialog
				// is not shown.
				if(isRunning){
					Message msg1 = new Message();
					msg1.what = ENDING;
					timeHandler.sendMessage(msg1);
				}
				
			}
		};
		
		thread.start();
		
	}
	
    /**
     * Click handler set from the layout; it begins the server date check that leads to startQA.
     */
    public void goQA(View v){
    	initDate(); 	
    }
    
	//准备答题
	public void startQA() {
		
		sp = this.getSharedPreferences("SL2923GLXLAKJG2", Context.MODE_PRIVATE);
		// Both the qq and tel entries must be saved; otherwise the user is sent to
		// MainCommitActivity to fill in their profile, and this screen closes.
		if(sp.getString("qq", "").equals("")||sp.getString("tel", "").equals("")){
			Toast.makeText(MainQAActivity.this, "想参加答题，请先填写用户资料", Toast.LENGTH_LONG).show();
    		Intent intent = new Intent(context,
					MainCommitActivity.class);
			startActivity(intent);
			finish();
		}else{
			if(qaActive){
				try {
					showStartDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// With qaActive false, is_qa tells the two refusal cases apart: already answered
				// today or quiz not yet open.
				if(sp.getBoolean("is_qa", false)){
					Toast.makeText(MainQAActivity.this, "你今天已经回答过一次了，明天再来吧", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MainQAActivity.this, "活动还没开始，期待"+MainActivity.gongceDate+"首发吧！", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
	
	//天降红包的动画
	private void startFirstAnim() {
		// Plays the lottery scale-rotate animation on baoxiang_rl; the listener's callbacks do
		// nothing.
		Animation myAnimation = AnimationUtils.loadAnimation(this,R.anim.lottery_scale_rotate_1);
		myAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		baoxiang_rl.startAnimation(myAnimation);
	}
	
	//准备好了吗，弹框
    protected void showStartDialog() throws Exception {
    	AlertDialog.Builder builer = new AlertDialog.Builder(this);
    	builer.setTitle("温馨提示");
    	builer.setMessage("答题时间只有5分钟，而且中途不能暂停哟！准备好了吗？");
    	builer.setPositiveButton("马上开始！", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//在这里处理请求加载题目的逻辑
				setContentView(R.layout.qa_show);
				intiQA();
			}
		});
    	builer.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
    	AlertDialog dialog = builer.create();
    	// Not cancelable, so the user must choose to start or to go back.
    	dialog.setCancelable(false);
    	dialog.show();
	}
    
    //退出弹框
    protected void showQuitDialog() {
    	AlertDialog.Builder builer = new AlertDialog.Builder(this);
    	builer.setTitle("温馨提示");
    	builer.setMessage("现在退出后，今天之内无法再进行答题！");
    	builer.setPositiveButton("退出", new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// Clearing isRunning ends the loop without the ENDING message; today is already
    			// marked in is_qa, so leaving forfeits the day.
    			isRunning = false;
    			try {
					thread.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
    			finish();
    		}
    	});
    	builer.setNegativeButton("返回继续", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			
    		}
    	});
    	AlertDialog dialog = builer.create();
    	dialog.setCancelable(false);
    	dialog.show();
    }
    
    //答题时间到了，弹框
    @SuppressWarnings("deprecation")
	protected void showTimeUpDialog() {
    	AlertDialog.Builder builer = new AlertDialog.Builder(this);
    	builer.setTitle("温馨提示");
    	builer.setMessage("时间到！");
    	builer.setPositiveButton("乖乖交卷~", new DialogInterface.OnClickListener() {

    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// Forcing the last question and clicking next sends the timeout through the same
    			// scoring path as a normal submit, counting unanswered questions as "0".
    			no = 4;
    			nextBtn.performClick();
    			
    		}
    	});
    	AlertDialog dialog = builer.create();
    	dialog.setCancelable(false);
    	dialog.show();
    }
    
    //答题结束、弹出分数
    protected void showTotalDialog(int right) {
    	// The timer is stopped before the score is shown so a time-up dialog cannot appear over
    	// it.
    	isRunning = false;
    	try {
			thread.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	AlertDialog.Builder builer = new AlertDialog.Builder(this);
    	builer.setTitle("温馨提示");
    	//	答对全部题目
    	if(right==5){
    		builer.setMessage("恭喜！你的回答全对！奖励一次抽奖机会！");
    		builer.setPositiveButton("马上领奖", new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {

					// The server reply decides the message: the FAIL status means this user was
					// already recorded today, "ok" means the entry was accepted; both close the
					// screen.
					RecordTask task = new RecordTask(context, new TaskFather.IDoBack() {
						
						@Override
						public void sentStringResult(String result) {
							
						}
						
						@Override
						public void sentResult(JSONObject jsonObject) {
							if(jsonObject!=null){
								try {
									if(jsonObject.getString(RESPONSE_STATUS).equals(FAIL)){
										Toast.makeText(context, "您今天已经答过一次了", Toast.LENGTH_LONG).show();
									}else if(jsonObject.getString(RESPONSE_STATUS).equals("ok")){
										Toast.makeText(context, "已提交您的答题信息，请留意官网的中奖名单吧！祝您好运！", Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								finish();
							}else{
								Toast.makeText(context, "连接服务器失败，请检查网络是否通畅", Toast.LENGTH_LONG).show();
							    finish();
							}
						}
					});
					// Sends the saved tel and qq, falling back to the text "null" if either is
					// missing.
					task.execute("",sp.getString("tel", "null"),sp.getString("qq", "null"));
    			}
    		});
    	}else{
    		builer.setMessage("很遗憾，你只答对了 "+right+" 题，明天再接再厉吧~");
    		builer.setPositiveButton("返回", new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
					finish();
    			}
    		});
    	}
    	AlertDialog dialog = builer.create();
    	dialog.setCancelable(false);
    	dialog.show();
    }

	@Override
	public void onClick(View v) {
		//点选题目按钮
		Map<String, String> params = null;
		switch(v.getId()){
		case R.id.qa_btn1:
			// Tapping the chosen option again clears the answer back to "0"; the same toggle
			// applies to all three buttons.
			if(userAnswers[no].equals("1"))
			{
				AnalyzeHelper.LogD("重复点击，取消item");
				userAnswers[no] = "0";
			}
			else
				userAnswers[no] = "1";
			break;
		case R.id.qa_btn2:
			if(userAnswers[no].equals("2"))
			{
				AnalyzeHelper.LogD("重复点击，取消item");
				userAnswers[no] = "0";
			}
			else
				userAnswers[no] = "2";
			break;
		case R.id.qa_btn3:
			if(userAnswers[no].equals("3"))
			{
				AnalyzeHelper.LogD("重复点击，取消item");
				userAnswers[no] = "0";
			}
			else
				userAnswers[no] = "3";
			break;
		case R.id.qa_return:
			no--;
			break;
		case R.id.qa_next:
			// Scoring compares each answer with the day's key: answers 1,3,1,2,3 against
			// "1-3-1-3-3" give 4 right.
			if(no==4){
				params = new HashMap<String,String>();
				params.put("Game Channel ID", CURRENT_PATH);
				params.put("MAC Address", analyzeHelper.getMACAddress());
				FlurryAgent.logEvent("user_submitb", params);
				
				String[] temps = rightAnswers[date-1].split("-");
				//判断分数
				int right = 0;
				for(int i=0;i<userAnswers.length;i++){
					if(userAnswers[i].equals(temps[i]))
						right++;
				}
				// The dialog only shows the result; the screen closes later, from the dialog's
				// buttons.
				showTotalDialog(right);
				//统计用户答对题数
				sp = this.getSharedPreferences("SL2923GLXLAKJG2", Context.MODE_PRIVATE);
				params = new HashMap<String,String>();
				params.put("Right", String.valueOf(right));
				params.put("user_tel", sp.getString("tel", ""));
				params.put("user_qq", sp.getString("qq", ""));
				params.put("MAC Address", analyzeHelper.getMACAddress());
				FlurryAgent.logEvent("erery_user_answer_right", params);
				
				
				// Breaking here skips no++, so no stays at 4 and setQA redraws the last question
				// under the score dialog.
				break;
			}
			no++;
			break;
	}
		// Runs after every click so highlights and navigation buttons follow the current
		// userAnswers and no.
		setQA();
	}
	
	//退出活动
	public void goBack(View v){
		// Click handler set from the layout that closes the screen without asking first.
		finish();
	}
}
