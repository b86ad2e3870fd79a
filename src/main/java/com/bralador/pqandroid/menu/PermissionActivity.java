/*
 * Runs the permission prompt screen that opens the menu file screen once storage and phone-state
 * permissions are granted. Touching the button swaps its image between pressed and released
 * states. A click checks the three permissions, asks only for the missing ones, and otherwise
 * moves straight on. The answer arrives in onRequestPermissionsResult, which either opens
 * MenuFileActivity or closes this screen. Both paths use request code 1000, which must stay the
 * same in both places.
 */
package com.bralador.pqandroid.menu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bralador.pqandroid.R;

import java.util.ArrayList;

public class PermissionActivity extends Activity
{
    ImageView permissionBtn;
    static PermissionActivity sActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        sActivity = this;

        permissionBtn = (ImageView) findViewById(R.id.permissionBtn);

        permissionBtn.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case (MotionEvent.ACTION_DOWN):
                    {
                        permissionBtn.setImageResource(R.drawable.confirm_on_background);
                        break;
                    }
                    case (MotionEvent.ACTION_UP):
                    {
                        permissionBtn.setImageResource(R.drawable.confirm_off_background);
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the click listener still fires
                // after ACTION_UP.
                return false;
            }
        });
        permissionBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When checkPermission returns false a request dialog is already showing, and
                // navigation waits for the result callback.
                if (checkPermission())
                {
                    startActivity(new Intent(PermissionActivity.this, MenuFileActivity.class));
                    // Finishing removes this screen from the back stack, so Back from the menu
                    // screen does not return here.
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Only requests what is still missing. Returns true when nothing needs asking, and no result
     * callback follows. Returns true below API 23, where permissions are granted at install.
     */
    private boolean checkPermission()
    {
        //권한 요청 되었는지 검사
        //내부 저장소 읽기
        //내부 저장소 쓰기
        //정보 폰상태 얻기
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            ArrayList<String> permissionArray = new ArrayList<>();

            String[] initArray = new String[]
                    {
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
            for (String permission : initArray)
            {
                // For example, if only READ_PHONE_STATE is missing, the list holds that one entry
                // and the dialog asks for it alone.
                if(this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                {
                    permissionArray.add(permission);
                }
            }

            if(permissionArray.size() <= 0)
            {
                return true;
            }

            String[] array = permissionArray.toArray(new String[0]);
            // Request code 1000 is what onRequestPermissionsResult checks before acting.
            ActivityCompat.requestPermissions(this, array, 1000);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored here.
        if(requestCode == 1000)
        {
            // A single denial fails the whole request, and so does a cancelled one (empty results).
            boolean isPermissionGranted = grantResults.length > 0;
            for(int a : grantResults)
            {
                if(a != PackageManager.PERMISSION_GRANTED)
                {
                    isPermissionGranted = false;
                }
            }
            if(isPermissionGranted)
            {
                Intent intent = new Intent(this, MenuFileActivity.class);
                startActivity(intent);
                // The permission screen closes in both outcomes; a denial ends it without opening
                // the menu screen.
                finish();
            }else
            {
                finish();
            }
        }
    }
}
