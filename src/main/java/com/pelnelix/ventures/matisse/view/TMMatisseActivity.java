package com.pelnelix.ventures.matisse.view;

import com.zhihu.matisse.ui.MatisseActivity;

/**
 * 应用内的资源选择页（网页“选择资源”打开）：选择方式与结果同 Matisse
 */
public class TMMatisseActivity extends MatisseActivity {
}
