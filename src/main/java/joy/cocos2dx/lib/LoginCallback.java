/*
 * Handles a login result. It logs the state, tkn and coco fields, waits two seconds on the thread
 * that delivered the callback, then starts a payBilling request whose own callback only parses and
 * logs the reply. A missing field or bad JSON stops it before the payment is started.
 */
package joy.cocos2dx.lib;

import android.util.Log;

import joy.JoyCallback;
import joy.JoyInterface;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallback implements JoyCallback {
	final JoyCocos2dxRenderer renderer;
	
	LoginCallback(final JoyCocos2dxRenderer theRenderer) {
		renderer = theRenderer;
	}
	
	@Override
	public void onCallback(String jsonStr) {
		//解析json
		try {
			
			Log.e("joy test","login JoyCallback.." + jsonStr);
			
			JSONObject obj = new JSONObject(jsonStr);
			Log.e("joy test", "state: " + obj.get("state"));
			Log.e("joy test", "tkn: " + obj.get("tkn"));
			Log.e("joy test", "cocoId: " + obj.get("coco"));
			
	        //延迟2秒
			Log.e("joy test", "睡2秒");
	        // Blocks the callback thread for two seconds; an interrupt skips the payment.
	        Thread.sleep(2000);
	        Log.e("joy test", "2秒后调用支付");
			JoyInterface.payBilling(1, "test", "test", "1","", new JoyCallback() {
				
				@Override
				public void onCallback(String jsonStr) {
					try{
						Log.e("joy test","payBilling Callback.." + jsonStr);
						JSONObject obj = new JSONObject(jsonStr);
						
						Log.d("payBilling", obj.toString());
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}, "ext1","ext2","ext3","ext4");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
		
	}
}
