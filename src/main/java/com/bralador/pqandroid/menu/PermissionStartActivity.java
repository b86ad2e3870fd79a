/*
 * Runs at startup without user input and sends the user on to the right screen. On API 23 and
 * later it opens MenuFileActivity if all three permissions are granted, and PermissionActivity if
 * any is missing. Earlier versions go straight to MenuFileActivity. Every branch finishes this
 * activity, so it never stays on the back stack.
 */
package com.bralador.pqandroid.menu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import com.bralador.pqandroid.R;

public class PermissionStartActivity extends Activity
{
    ImageView permissionBtn;
    private static Activity permissionStartActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_start);
        permissionStartActivity = this;

        startIntent();
    }
    public void startIntent()
    {
        // checkSelfPermission exists only from API 23 on, so isPermissionGranted is called only
        // inside this branch.
        if (Build.VERSION.SDK_INT >= 23)
        {
            if (isPermissionGranted())
            {
                Intent intent = new Intent(this, MenuFileActivity.class);
                startActivity(intent);
                finish();
            }
            else
            {
                Intent intent = new Intent(this, PermissionActivity.class);
                startActivity(intent);
                finish();
            }
        }
        else
        {
            Intent intent = new Intent(this, MenuFileActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Gives true only when all three permissions are granted; one missing permission makes it
     * false, and the loop still checks the rest.
     */
    public boolean isPermissionGranted()
    {
        boolean isGranted = true;

        String[] initArray = new String[]
                {
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };

        for (String permission : initArray)
        {
            int result = this.checkSelfPermission(permission);
            if(result != PackageManager.PERMISSION_GRANTED)
            {
                isGranted = false;
            }
        }
        return isGranted;
    }
   
}
