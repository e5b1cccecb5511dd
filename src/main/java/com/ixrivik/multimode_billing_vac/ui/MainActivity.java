/*
 * Shows this activity's layout, fixes the screen to portrait, and sends one button's clicks to a
 * ButtonClickListener that is given this activity.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.zenranex.punchbox.immt_a_chs.R;

public class MainActivity extends Activity {
	
	
	private Button button;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.egamewebfee);
		button = (Button) findViewById(R.style.upomp_lthj_layout_width_height_ff);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		button.setOnClickListener(new ButtonClickListener(MainActivity.this));
	}
	
}
