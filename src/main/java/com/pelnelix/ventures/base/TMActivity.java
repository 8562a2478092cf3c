/*
 * Base Activity that registers itself with TMToast on resume and uploads files picked for a web
 * page. A caller stores an Upload with setUpload before a picker is launched with PICK_IMG or
 * PICK_VIDEO. onActivityResult takes that receiver once, reads the chosen paths from Matisse and
 * uploads each through TMUploadUnify.
 */
package com.pelnelix.ventures.base;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnelix.ventures.model.TMUploadUnify;
import com.pelnelix.ventures.widget.toast.TMToast;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;

/**
 * 基础页面: 点击分发, 以及网页"上传文件"选图/选视频后的上传
 */
public class TMActivity extends AppCompatActivity implements View.OnClickListener {

    /** 网页上传文件选择图片/视频的请求码(由网页容器发起选择) */
    private static final int PICK_IMG = 12131;
    private static final int PICK_VIDEO = 12132;

    /**
     * 文件上传结果
     */
    public interface Upload {
        void onError(String msg);

        /**
         * @param json 服务端返回的上传结果
         */
        void onSuccess(String json);

        void onCancel();
    }

    /**
     * Held for one picker result only; onActivityResult clears it before any callback, so a later
     * result cannot reach an old receiver.
     */
    private Upload mUpload;

    /**
     * 登记下一次选择文件的上传结果接收者
     */
    public void setUpload(Upload upload) {
        this.mUpload = upload;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps TMToast pointed at the Activity now in the foreground.
        TMToast.setCurrentActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == PICK_IMG || requestCode == PICK_VIDEO) && mUpload != null) {
            Upload upload = mUpload;
            mUpload = null;
            // A cancelled picker or a missing result Intent is reported as onCancel, not onError.
            if (resultCode != RESULT_OK || data == null) {
                upload.onCancel();
                return;
            }
            List<String> paths = Matisse.obtainPathResult(data);
            // A result that came back OK but holds no paths is reported as an error, not a cancel.
            if (paths == null || paths.isEmpty()) {
                upload.onError("no file selected");
                return;
            }
            // 每个文件单独上传, 各自回调一次
            for (String path : paths) {
                new TMUploadUnify().upload(this, path, new File(path).getName(), new TMUploadUnify.UploadCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        upload.onSuccess(json);
                    }

                    @Override
                    public void onError(String error) {
                        upload.onError(error);
                    }
                });
            }
        }
    }
}
