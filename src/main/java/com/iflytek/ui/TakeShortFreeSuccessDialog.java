/*
 * Shows the tip text from the "tip" extra, attaches a TakeShortFreeCloseListener to the close
 * button, and sets its main layout's width to the width of an image.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

public class TakeShortFreeSuccessDialog extends Activity
{
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // desc is null when the activity is started without the "tip" extra.
        String desc = getIntent().getStringExtra("tip");
        
        setContentView(R.layout.short_free_get_tip_layout);
        
        TextView descView = (TextView) findViewById(R.id.free_activity_des_view);
        
        descView.setText(desc);
        
        View closeView = findViewById(R.id.get_free_activity_btn);
        
        closeView.setOnClickListener(new TakeShortFreeCloseListener(this));
        
        LinearLayout normalLayout = (LinearLayout) findViewById(R.id.normal_layout);
        
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) normalLayout.getLayoutParams();
        
        Drawable background = getResources().getDrawable(R.drawable.btn_splash_phone);
        
        // These layout params are changed in onCreate, before the first layout pass, so the new
        // width applies from the first draw; for example, a 400px-wide drawable makes
        // normal_layout 400px wide.
        layoutParams.width = background.getIntrinsicWidth();
    }
    
}
