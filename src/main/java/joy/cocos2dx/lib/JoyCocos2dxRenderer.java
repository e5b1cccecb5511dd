/*
 * Bridges GLSurfaceView rendering and UI input to static native methods. When the surface is
 * created, the stored screen size goes to nativeInit, and on the first creation only the Joy
 * system is set up and a login starts with LoginCallback. Each frame calls nativeRender, and
 * touch, key, lifecycle and text calls are passed straight to the matching native method.
 * setScreenWidthAndHeight must run before surface creation, because nativeInit reads those fields.
 */
package joy.cocos2dx.lib;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import joy.JoyCallback;
import joy.JoyInterface;
import joy.JoyInviteFriendCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class JoyCocos2dxRenderer implements GLSurfaceView.Renderer{
    // ===========================================================
    // Constants
    // ===========================================================

    private final static long NANOSECONDSPERSECOND = 1000000000L;
    private final static long NANOSECONDSPERMICROSECOND = 1000000;
    
    /**
     * The default of 1/60 s in nanoseconds, truncated to 16666666.
     */
    private static long sAnimationInterval = (long) (1.0 / 60 * JoyCocos2dxRenderer.NANOSECONDSPERSECOND);

    // ===========================================================
    // Fields
    // ===========================================================

    private long mLastTickInNanoSeconds;
    private int mScreenWidth;
    private int mScreenHeight;

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public static void setAnimationInterval(final double pAnimationInterval) {
    	// For example, 1.0/30 gives 33333333 ns.
    	JoyCocos2dxRenderer.sAnimationInterval = (long) (pAnimationInterval * JoyCocos2dxRenderer.NANOSECONDSPERSECOND);
    }

    /**
     * Must run before onSurfaceCreated; otherwise nativeInit receives 0 for both sizes.
     */
    public void setScreenWidthAndHeight(final int pSurfaceWidth, final int pSurfaceHeight) {
        this.mScreenWidth = pSurfaceWidth;
        this.mScreenHeight = pSurfaceHeight;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onSurfaceCreated(final GL10 pGL10, final EGLConfig pEGLConfig) {
        // 自动登录回调：state 为 1 时登录，为 2 时邀请好友
        class AutoCallback implements JoyCallback {
            /**
             * Both checks run on the same state value: 1 starts a login and 2 sends a friend
             * invite. A missing or non-numeric "state" throws a JSONException, which is caught
             * below.
             */
            @Override
            public void onCallback(String jsonStr) {
                try {
                    Log.e("joy test", "autologin JoyCallback.." + jsonStr);
                    JSONObject obj = new JSONObject(jsonStr);
                    Log.e("joy test", "state: " + obj.get("state"));
                    if (obj.getInt("state") == 1) {
                        Log.e("joy test", "login begin..");
                        JoyInterface.login(new LoginCallback(JoyCocos2dxRenderer.this));
                        Log.e("joy test", "login end..");
                    }
                    if (obj.getInt("state") == 2) {
                        JoyInterface.inviteFriend("name", "13800000000", "100000000", "000001",
                                new JoyInviteFriendCallback() {

                                    @Override
                                    public void success(int count, int max) {
                                        Log.e("InviteCallback", "success count " + count + " max: " + max);
                                    }

                                    @Override
                                    public void fail(int count, int max) {
                                        Log.e("InviteCallback", "fail count " + count + " max: " + max);
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs on every surface creation, including when the surface is recreated.
        JoyCocos2dxRenderer.nativeInit(this.mScreenWidth, this.mScreenHeight);
        this.mLastTickInNanoSeconds = System.nanoTime();
        
        Log.e("1 进几次?", "testInt:" + testInt);
        // testInt starts at 0 and is raised here, so initJoySystem and login run only on the first
        // surface creation of this renderer instance.
        if(testInt <= 0){
        	Log.e("2 进几次?", "testInt:" + testInt);
        	testInt ++;
	        //初始化设置向java插入回调方法的地址
	        JoyInterface.initJoySystem();
	        
	        
	        //调用登录
	        
	        Log.e("joy test", "login begin..");
	        // The callback keeps this renderer as its own reference.
	        JoyInterface.login(new LoginCallback(this));
	        Log.e("joy test", "login end..");
        }
    }

    @Override
    public void onSurfaceChanged(final GL10 pGL10, final int pWidth, final int pHeight) {
    }
    /**
     * Counts the one-time setup in onSurfaceCreated; it is read before this declaration, which
     * Java allows for fields.
     */
    private int testInt = 0;
    
    @Override
    public void onDrawFrame(final GL10 gl) {
        // GLSurfaceView calls this on its GL thread for every frame.
        JoyCocos2dxRenderer.nativeRender();
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public void handleActionDown(final int pID, final float pX, final float pY) {
        JoyCocos2dxRenderer.nativeTouchesBegin(pID, pX, pY);
    }

    public void handleActionUp(final int pID, final float pX, final float pY) {
        JoyCocos2dxRenderer.nativeTouchesEnd(pID, pX, pY);
    }

    /**
     * The arrays run in parallel: index i holds the id and the coordinates of one pointer.
     */
    public void handleActionCancel(final int[] pIDs, final float[] pXs, final float[] pYs) {
        JoyCocos2dxRenderer.nativeTouchesCancel(pIDs, pXs, pYs);
    }

    public void handleActionMove(final int[] pIDs, final float[] pXs, final float[] pYs) {
        JoyCocos2dxRenderer.nativeTouchesMove(pIDs, pXs, pYs);
    }

    public void handleKeyDown(final int pKeyCode) {
        // The boolean returned by the native call is dropped.
        JoyCocos2dxRenderer.nativeKeyDown(pKeyCode);
    }
    public void handleOnPause() {
        JoyCocos2dxRenderer.nativeOnPause();
    }

    public void handleOnResume() {

        JoyCocos2dxRenderer.nativeOnResume();
    }

    public void handleInsertText(final String pText) {
        JoyCocos2dxRenderer.nativeInsertText(pText);
    }

    public void handleDeleteBackward() {
        JoyCocos2dxRenderer.nativeDeleteBackward();
    }

    public String getContentText() {
        return JoyCocos2dxRenderer.nativeGetContentText();
    }

    /**
     * JNI binds these methods by package, class and method name, so renaming any of them breaks
     * the native link.
     */
    public native static void nativeTouchesBegin(final int pID, final float pX, final float pY);
    public native static void nativeTouchesEnd(final int pID, final float pX, final float pY);
    public native static void nativeTouchesMove(final int[] pIDs, final float[] pXs, final float[] pYs);
    public native static void nativeTouchesCancel(final int[] pIDs, final float[] pXs, final float[] pYs);
    public native static void nativeRender();
    private native static boolean nativeKeyDown(final int pKeyCode);
    public native static void nativeOnPause();
    public native static void nativeOnResume();
    public native static void nativeInit(final int pWidth, final int pHeight);
    private native static void nativeInsertText(final String pText);
    private native static void nativeDeleteBackward();
    private native static String  nativeGetContentText();
	
}
