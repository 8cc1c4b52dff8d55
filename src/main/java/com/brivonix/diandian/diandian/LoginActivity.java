/*
 * Logs a member in by phone number and password. A click checks both fields, then posts them to
 * Config.LoginUrl while the Progressing dialog built in onCreate is shown. UserInfo.loginUserInfo
 * judges the response. A positive answer records the member in the login_member table and finishes
 * with result 1, which BookActivity waits for; a non-positive one shows UserInfo.error in an alert
 * and keeps the form open. A network failure only shows a toast.
 */
package com.brivonix.diandian.diandian;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivonix.diandian.diandian.api.DatabaseHelper;
import com.brivonix.diandian.diandian.api.Progressing;
import com.brivonix.diandian.diandian.api.UserInfo;
import com.brivonix.diandian.diandian.main.Config;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** 会员登录：成功后保存到 login_member，并返回 1 */
public class LoginActivity extends ActionBarActivity {

    @ViewInject(R.id.mobile)
    EditText mobile;
    @ViewInject(R.id.password)
    EditText password;
    Progressing dialog;

    @OnClick(R.id.login_submit)
    public void login_submitClick(View view){
        String username = mobile.getText().toString().trim();
        String pwd = password.getText().toString().trim();
        // The phone is checked before the password, so with both empty only the phone prompt
        // appears and nothing is sent.
        if(username.equals("")){
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
        }else if(pwd.equals("")){
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        }else{
            RequestParams rp = new RequestParams();
            rp.addBodyParameter("username", username);
            rp.addBodyParameter("password", pwd);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, Config.LoginUrl, rp, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    // dialog must already exist, which holds because onCreate builds it before any
                    // click can arrive.
                    dialog.show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Dismissed first on both outcomes, so the progress dialog never stays over
                    // the alert or the closed screen.
                    dialog.dismiss();
                    if (UserInfo.loginUserInfo(responseInfo.result) > 0) {
                        // Must follow a positive loginUserInfo, since the saved row is built from
                        // Config.LoginInfo.
                        saveLoginMember();
                        setResult(1);
                        finish();
                    } else {
                        new AlertDialog.Builder(LoginActivity.this)
                                .setTitle(R.string.alert_error_title)
                                .setMessage(UserInfo.error)
                                .setPositiveButton(R.string.alert_submit_string, null).show();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "登录失败。请检查网络", Toast.LENGTH_LONG).show();
                    error.printStackTrace();
                }
            });
        }
    }

    /**
     * "replace into" overwrites a row that clashes on a unique key instead of failing, so logging
     * in again refreshes the saved member. lastlogin is stored in whole seconds.
     */
    private void saveLoginMember() {
        SQLiteDatabase db = DatabaseHelper.getInstance(this, DatabaseHelper.databasename).getWritableDatabase();
        db.execSQL("replace into " + DatabaseHelper.login_member
                        + "(member_id,member_username,member_mobile,login_mark,lastlogin) values(?,?,?,?,?)",
                new Object[]{Config.LoginInfo.member_id, Config.LoginInfo.member_username, Config.LoginInfo.member_mobile,
                        Config.LoginInfo.login_mark, System.currentTimeMillis() / 1000});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        dialog = new Progressing(LoginActivity.this, "正在登录...");
    }
}
