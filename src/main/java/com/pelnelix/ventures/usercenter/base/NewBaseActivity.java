package com.pelnelix.ventures.usercenter.base;

/**
 * 新版用户中心页面的基础类; 点击事件由布局的 android:onClick="onClick" 交给 {@link #onClick}
 */
public class NewBaseActivity extends UCBaseActivity {
}
