/*
 * Shows the agreement text with the user agreement and privacy policy names turned into clickable
 * links. Each link opens UserAgreementActivity with a type extra. Agreeing sets RESULT_OK and
 * finishes. Disagreeing and the back key both go through disagree, which sets RESULT_CANCELED and
 * finishes the whole affinity.
 */
package com.pelnelix.ventures.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pelnelix.ventures.cfyedcdgl.R;

/**
 * 用户协议和隐私政策: 同意时返回 RESULT_OK; 不同意或返回键则退出应用
 */
public class UserProtocolActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        // The plain String is kept to search for offsets. The spans are set on the SpannableString
        // built from the same text, so the offsets match.
        String text = getString(R.string.user_protocol_content);
        SpannableString content = new SpannableString(text);
        // 协议全文由用户中心的协议页从服务端读取: type "b" 用户协议, "1" 隐私政策
        link(content, text, getString(R.string.user_protocol_agreement), "b");
        link(content, text, getString(R.string.user_protocol_privacy), "1");
        TextView tvContent = findViewById(R.id.tv_protocol_content);
        tvContent.setText(content);
        // Without LinkMovementMethod, the TextView does not deliver taps to ClickableSpan.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.tv_protocol_agree).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.tv_protocol_disagree).setOnClickListener(v -> disagree());
    }

    private void link(SpannableString content, String text, String name, String type) {
        // Only the first occurrence of the name is linked, and nothing is linked if the name is
        // missing. Example: a name of length 4 found at index 10 gets a span over 10 to 14.
        int start = text.indexOf(name);
        if (start < 0) return;
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The target is resolved by class name when the link is tapped, not at compile
                // time.
                Intent intent = new Intent().setClassName(UserProtocolActivity.this,
                        "com.pelnelix.ventures.usercenter.view.UserAgreementActivity");
                intent.putExtra("type", type);
                startActivity(intent);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The back key counts as disagreeing, so the screen cannot be left without a choice.
     */
    @Override
    public void onBackPressed() {
        disagree();
    }

    /**
     * 未同意不能使用, 连同启动页一起关闭
     */
    private void disagree() {
        setResult(RESULT_CANCELED);
        finishAffinity();
    }
}
