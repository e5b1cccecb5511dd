/*
 * Collects a QQ number and a phone number, checks them, and passes both to GoCommitTask, whose
 * callback decides what happens next. When the result's status is "ok", both values are stored in
 * private SharedPreferences and the screen closes. The FAIL status shows a retry message, and a
 * null result or a JSON error shows a network error. The callback reads the fields again when
 * saving, so the stored text is whatever the fields hold at that moment.
 */
package com.zenranex.punchbox.immt_a_chs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenranex.punchbox.immt_a_chs.async.GoCommitTask;
import com.zenranex.punchbox.immt_a_chs.async.TaskFather;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入手机号和QQ
 */
public class MainCommitActivity extends Activity implements Configuration {

    private Context context;
    /**
     * Set in inti and used again by the submit callback, so inti must run before any submit.
     */
    private SharedPreferences sp;

    private EditText et_qq;
    private EditText et_tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_commit);
        context=this;

        // Runs after setContentView because findViewById needs the inflated layout.
        inti();
    }

    private void inti() {
        et_qq=(EditText)findViewById(R.id.et_qq);
        et_tel=(EditText)findViewById(R.id.et_tel);

        // The fields are filled with what the last successful submit saved.
        sp=getSharedPreferences("SL2923GLXLAKJG2", Context.MODE_PRIVATE);
        //获取上次保存的用户数据
        et_qq.setText(sp.getString("qq", ""));
        et_tel.setText(sp.getString("tel", ""));
    }



    public void goCommit(View view){
        // This empty check looks at untrimmed text, so a field holding only spaces gets past it.
        if(et_qq.getText().toString().equals("") || et_tel.getText().toString().equals("")){
            Toast.makeText(context, "手机号或QQ号不能为空", Toast.LENGTH_SHORT).show();
        }else{
            // The length is counted after trim, so " 13800000000 " passes with 11 characters, but
            // the untrimmed text is what gets sent and saved.
            if(et_tel.getText().toString().trim().length()!=11){
                Toast.makeText(context, "请输入11位手机号! ", Toast.LENGTH_SHORT).show();
            }else{
                GoCommitTask goCommitTask=new GoCommitTask(this, new TaskFather.IDoBack() {
                    @Override
                    public void sentResult(JSONObject paraResult) {
                        if(paraResult!=null){
                            try {
                                // getString throws JSONException when the key is missing, which
                                // the catch below reports as a network error. Any status other
                                // than "ok" or FAIL shows no message.
                                if(paraResult.getString(RESPONSE_STATUS).equals("ok")){
                                    Toast.makeText(context, "提交用户信息成功",
                                            Toast.LENGTH_SHORT).show();
                                    //提交成功,保存用户信息到本地
                                    SharedPreferences.Editor editor=sp.edit();
                                    editor.putString("tel", et_tel.getText().toString());
                                    editor.putString("qq", et_qq.getText().toString());
                                    // commit() writes the values synchronously, so they are stored
                                    // before finish() closes the screen.
                                    editor.commit();
                                    finish();
                                }else if(paraResult.getString(RESPONSE_STATUS).equals(FAIL)){
                                    Toast.makeText(context, "提交用户信息失败，请重试",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "网络异常",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(context, "网络异常",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void sentStringResult(String paraResult) {

                    }
                });
                goCommitTask.execute(new String[]{et_tel.getText().toString(), et_qq.getText().toString()});
            }
        }
    }
    /**
     * Closes the screen without saving anything.
     */
    public void goBack(View view){
        finish();
    }

}
