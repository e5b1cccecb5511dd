/*
 * Splash screen: shows the splash layout full screen with no title, fades the logo in from
 * transparent over 3.5 seconds, and when the fade ends starts MainActivity and finishes itself.
 */
package com.zenranex.punchbox.immt_a_chs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class LoadingActivity extends Activity {
	ImageView img_logo;
	AlphaAnimation enterAnim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		RelativeLayout layoutTemp = (RelativeLayout) LayoutInflater.from(LoadingActivity.this).inflate(R.layout.splash, null);
		setContentView(layoutTemp);
		// The first child of the inflated layout is the fallback target; the cast assumes that
		// child is an ImageView.
		ImageView ivTemp = (ImageView) layoutTemp.getChildAt(0);
		enterAnim = new AlphaAnimation(0.0F, 1.0F);
        enterAnim.setDuration(3500L);
        img_logo = (ImageView)findViewById(R.id.cn_load_img);
        // Only one view is animated, so if cn_load_img is missing the fade plays on the first
        // child instead.
        if (img_logo != null) {
        	img_logo.setAnimation(enterAnim);			
		}else {
			ivTemp.setAnimation(enterAnim);
		}
        enterAnim.setAnimationListener(new AnimationListener()
        	{

        	@Override
        	public void onAnimationEnd(Animation enterAnim) {
        		Intent intent = new Intent();
        		intent.setClass(LoadingActivity.this, MainActivity.class);
        		LoadingActivity.this.startActivity(intent);
        		// Finishing the splash removes it from the back stack, so pressing Back in
        		// MainActivity does not return to it.
        		LoadingActivity.this.finish();
        		
        	}
        	@Override
        	public void onAnimationRepeat(Animation enterAnim) {
        	}

        	@Override
        		public void onAnimationStart(Animation enterAnim) {
        		}
        	});
    }
	
	
}
