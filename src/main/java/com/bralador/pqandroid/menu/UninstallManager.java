/*
 * Holds an Activity and uses it for two cleanup jobs. It launches the system uninstall screen for
 * a package, and it deletes a file or a whole directory tree.
 */
package com.bralador.pqandroid.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class UninstallManager
{
    private Activity m_objActivity = null;
    public UninstallManager(Activity objActivity)
    {
        m_objActivity = objActivity;
    }
    // 패키지 (어플리케이션) 를 삭제한다
    public boolean uninstallPackage(String strPackageName)
    {
        boolean bUninstall = false;
        try
        {
            // The package name is put after the "package:" scheme, which is the URI form that
            // ACTION_DELETE expects.
            Uri packageUri = Uri.parse("package:" + strPackageName);
            Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
            // Request code 3 sends the result to the held activity's onActivityResult; this method
            // returns without waiting for the user.
            m_objActivity.startActivityForResult(intent, 3);
        }
        catch (Exception e)
        {
            Log.d("Uninstall", e.getMessage());
        }
        return bUninstall;
    }
    // 파일 (폴더) 를 삭제 한다
    public boolean deleteFiles(String strFileName)
    {
        File file = new File(strFileName);
        if(file != null)
        {
            String strPath = strFileName;
            // Children go first because File.delete fails on a directory that is not empty.
            if(file.isDirectory())
            {
                String[] fileList = file.list();
                if(fileList != null)
                {
                    for(int nIndex = 0; nIndex < fileList.length; nIndex++)
                    {
                        // Each child path joins the parent path and the entry name with "/", and
                        // the recursion goes down any depth.
                        deleteFiles(strPath + "/" + fileList[nIndex]);
                    }
                }
            }
            try
            {
                // Entries that are missing or unreadable are left in place and give false. For a
                // directory, the result reflects only its own deletion; the children's results are
                // ignored.
                if (file.exists() && (file.canRead() == true))
                {
                    return file.delete();
                }
            }
            catch (Exception e)
            {
                Log.e("deleteFiles", e.getMessage());
            }
        }
        return false;
    }
}
