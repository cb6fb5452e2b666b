/*
 * Title-less dialog with two password fields and OK and modify buttons. createDialog builds it,
 * and the hide and listener setters return the dialog so calls can be chained before show(); the
 * getters read the typed text when a listener runs.
 */
package com.ev.player;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yby.live.v6.xingyun.R;

/**
 * 密码输入/设置对话框
 */
public class PasswordDialog extends Dialog {
    /**
     * Views are looked up once in the constructor after setContentView, so they are usable as soon
     * as createDialog returns.
     */
    private final TextView mTitle;
    private final EditText mPwd1, mPwd2;
    private final Button mOk, mModify;

    private PasswordDialog(Context context) {
        super(context);
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_password);
        mTitle = (TextView) findViewById(R.id.pwd_title);
        mPwd1 = (EditText) findViewById(R.id.pwd_input1);
        mPwd2 = (EditText) findViewById(R.id.pwd_input2);
        mOk = (Button) findViewById(R.id.pwd_ok);
        mModify = (Button) findViewById(R.id.pwd_modify);
    }

    public static PasswordDialog createDialog(Context context) {
        return new PasswordDialog(context);
    }

    /** Dialog.setTitle(int) 也经过这里 */
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public PasswordDialog hidePassword02() {
        mPwd2.setVisibility(View.GONE);
        return this;
    }

    public PasswordDialog hideModify() {
        mModify.setVisibility(View.GONE);
        return this;
    }

    public PasswordDialog setPositiveListener(View.OnClickListener l) {
        mOk.setOnClickListener(l);
        return this;
    }

    public PasswordDialog setModifyListener(View.OnClickListener l) {
        mModify.setOnClickListener(l);
        return this;
    }

    public String getPassword01() {
        return mPwd1.getText().toString();
    }

    /**
     * Still reads the second field after hidePassword02, since hiding does not clear it.
     */
    public String getPassword02() {
        return mPwd2.getText().toString();
    }
}
