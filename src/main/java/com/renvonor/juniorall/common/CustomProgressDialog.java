/*
 * Builds a themed loading dialog with a frame animation and one or two text lines, and keeps the
 * last one built in a static field. createDialog creates the dialog, inflates the loading layout,
 * colors it for night or day mode and sets it cancelable. The setMessage methods and
 * onWindowFocusChanged act on that static instance, not on this, so calls affect whichever dialog
 * createDialog built most recently. Once the window gains or loses focus, the loading image's
 * background animation is started.
 */
package com.renvonor.juniorall.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.juniorall.R;

public class CustomProgressDialog extends Dialog{
	 
    /**
     * Shared across all instances; each createDialog call replaces it.
     */
    private static CustomProgressDialog customProgressDialog = null;
    /**
     * Only the one-argument constructor sets this; the themed constructor leaves it null.
     */
    private Context context = null;

    public CustomProgressDialog(Context context){
        super(context);
        this.context = context;
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context){
        customProgressDialog = new CustomProgressDialog(context,R.style.commondialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_progress, null);

        View layoutView = view.findViewById(R.id.dialog_content_layout);
        TextView textTime = view.findViewById(R.id.id_tv_loadingmsg_time);
        TextView textView = view.findViewById(R.id.id_tv_loadingmsg);
        // Night mode uses the dark background and one dark text color for both lines; day mode
        // gives the time line the green color.
        if(CommonUtil.night(context)){
            layoutView.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
            textView.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
            textTime.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
        }else{
            layoutView.setBackgroundColor(context.getResources().getColor(R.color.commonbg_color));
            textView.setTextColor(context.getResources().getColor(R.color.dialog_title_txt_color));
            textTime.setTextColor(context.getResources().getColor(R.color.common_green_color));
        }

        customProgressDialog.setContentView(view);
        Window window = customProgressDialog.getWindow(); // 得到对话框窗口
        WindowManager.LayoutParams wl = window.getAttributes();
        // Gravity is set on the attributes object returned by the window; nothing calls
        // setAttributes afterwards.
        wl.gravity = Gravity.CENTER;
        customProgressDialog.setCancelable(true);
         
        return customProgressDialog;
    }
 
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
         
        if (customProgressDialog == null){
            return;
        }
         
        ImageView imageView = customProgressDialog.findViewById(R.id.loadingImageView);
        // The cast requires the image's background to be an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

    public  CustomProgressDialog setTitile(String strTitle){
        return customProgressDialog;
    }
  
    public CustomProgressDialog setMessage(String message){
        // Looks up the view in the shared dialog; if the layout lacks this id, the text is skipped
        // and the dialog is still returned.
        TextView tvMsg = customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
        if (tvMsg != null){
            tvMsg.setText(message);
        }
         
        return customProgressDialog;
    }

    public CustomProgressDialog setMessage(String message,String timeMsg){
        TextView tvMsg = customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
        if (tvMsg != null){
            tvMsg.setText(message);
        }

        // Each line is set independently, so a missing view for one does not stop the other.
        TextView tvTime = customProgressDialog.findViewById(R.id.id_tv_loadingmsg_time);
        if (tvTime != null){
            tvTime.setText(timeMsg);
        }
         
        return customProgressDialog;
    }
}
