/*
 * Shows loading, progress and confirm dialogs, keeping at most one open. Every show path builds a
 * content view and hands it to show. show first dismisses the current dialog, then creates an
 * untitled dialog that a touch outside does not cancel. The dialog sits in a static field, so
 * dismiss called from anywhere closes whichever dialog was shown last.
 */
package com.zalmetec.sunny.common.global;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmetec.sunny.R;

/**
 * 对话框，同一时间只显示一个
 */
public class DialogHelper {

    private static Dialog mDialog;

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, context.getString(R.string.dialog_loading));
    }

    public static void showLoadingDialog(Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ((TextView) v.findViewById(R.id.tv_loading_msg)).setText(msg);
        show(context, v);
    }

    /**
     * 进度对话框，返回的 View 含 progress_bar 和 tv_progress
     */
    public static View showLoadingDialog(Context context, String msg, int progress) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        ((TextView) v.findViewById(R.id.tv_progress_msg)).setText(msg);
        ((ProgressBar) v.findViewById(R.id.progress_bar)).setProgress(progress);
        ((TextView) v.findViewById(R.id.tv_progress)).setText(progress + " %");
        show(context, v);
        return v;
    }

    public static void showDialog(Context context, View.OnClickListener ok, View.OnClickListener cancel, String[] texts) {
        showDialog(context, ok, cancel, false, texts);
    }

    /**
     * @param showCancel 是否显示取消按钮
     * @param texts      {内容} 或 {标题, 内容}
     */
    public static void showDialog(Context context, View.OnClickListener ok, View.OnClickListener cancel,
                                  boolean showCancel, String[] texts) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        TextView title = (TextView) v.findViewById(R.id.tv_dialog_title);
        // A single text is the message, with the title hidden; with two or more, the first is the
        // title and the last the message, so {"A","B"} gives title A and message B.
        if (texts.length > 1) {
            title.setText(texts[0]);
        } else {
            title.setVisibility(View.GONE);
        }
        ((TextView) v.findViewById(R.id.tv_dialog_msg)).setText(texts[texts.length - 1]);
        v.findViewById(R.id.btn_dialog_ok).setOnClickListener(ok);
        View btnCancel = v.findViewById(R.id.btn_dialog_cancel);
        btnCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // Without a cancel listener, the cancel button just closes the dialog. The ok button gets
        // the given listener unchanged, so closing on ok is up to the caller.
        btnCancel.setOnClickListener(cancel != null ? cancel : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show(context, v);
    }

    public static void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, so the next show starts fresh.
        mDialog = null;
    }

    private static void show(Context context, View view) {
        dismiss();
        mDialog = new Dialog(context);
        // Has to be requested before setContentView, since Android rejects window features after
        // content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }
}
