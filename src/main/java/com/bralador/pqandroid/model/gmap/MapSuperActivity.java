/*
 * Base for map screens built on FragmentActivity. It counts live base activities in
 * SuperActivity.s_liveCount, registers itself with ActivityStack and removes the progress bar on
 * pause. openThreadChildModel opens a child model on a worker thread, either from a stream or from
 * a file path, with an extra e-book route for paths ending in .QEB. The worker reduces the outcome
 * to an integer code in a Message and sends it to a Handler made on the calling thread, which
 * shows a toast or calls the openChildActivity hook and then removes the progress bar.
 */
package com.bralador.pqandroid.model.gmap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.bralador.pqandroid.EBook.DMTFrame;
import com.bralador.pqandroid.EBook.EBookZipHelper;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.adapp.AdEventButton;
import com.bralador.pqandroid.model.ActivityStack;
import com.bralador.pqandroid.model.WaitDialog;
import com.bralador.pqandroid.model.normal.SuperActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqcore.exception.PQSerializeException;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class MapSuperActivity extends FragmentActivity
{

    protected WaitDialog m_waitDialog;
    // 백그라운드 관리 스레드
    protected Handler m_handler;
    /**
     * Created on first use by startAdButton or stopAdButton and reused after that.
     */
    AdEventButton adEventButton;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The counter is shared with SuperActivity, so the dialog flag covers live activities of
        // both families; it is raised before super.onCreate.
        MessageDialog.s_SuperActivityOn = true;
        SuperActivity.s_liveCount++;
        super.onCreate(savedInstanceState);

        // 스택 관리
        ActivityStack.pushActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        SuperActivity.s_liveCount--;
        // The flag is cleared only when the last counted activity goes; with two live, one destroy
        // leaves a count of 1 and the flag stays true.
        MessageDialog.s_SuperActivityOn = SuperActivity.s_liveCount > 0;

        MessageDialog.builderClose();

        super.onDestroy();

        // 스택 관리
        ActivityStack.popActivity();

    }

    public MapSuperActivity getSuperActivity()
    {
        return this;
    }

    @Override
    protected void onResume()
    {

        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The flag is cleared on every pause, whether or not a dialog was showing.
        MessageDialog.s_SuperActivityDailogOn = false;

        destroyProgressDialog();
    }

    @Override
    protected void onStart()
    {
        try
        {
            // Any exception from the framework start is printed and swallowed, so the lifecycle
            // goes on.
            super.onStart();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop()
    {
        try
        {
            super.onStop();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void destroyProgressDialog()
    {
        ProgressLibrary.destroyProgressBar(this);
        // This is only a hint to the VM to collect garbage; it does not force a collection.
        System.gc();
    }

    protected void openThreadChildModel(final String strFilePath, final String strRefVar,
                                        final String strFormStatus, final InputStream objStream,
                                        final EnvironmentInfo objEnvironmentInfo)
    {
        // 백그라운드 자식 만들기
        ProgressLibrary.showProgressBar(this);

        // A Handler made with no Looper argument binds to the calling thread's Looper, so
        // handleMessage runs on that thread; it is assigned before the worker starts because run
        // reads m_handler.
        m_handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                // Codes from the worker: 0 opened, 2 serialize error reported with the exception
                // in obj, 3 file not found, 4 serialize error matching msg_modelactivity_3; 1 or
                // any other value falls to the last branch.
                super.handleMessage(msg);

                // 성공
                if (msg.what == 0)
                    openChildActivity(strFilePath, strRefVar, strFormStatus);
                    // PQException
                else if (2 == msg.what)
                {
                    showToast(getText(R.string.msg_superactivity_2).toString());
                    ReportManager.reportException("1000", getText(R.string.msg_superactivity_4).toString(), "", (Exception) msg.obj);
                }
                // FileNotFoundException
                else if (3 == msg.what)
                {
                    showToast(getText(R.string.msg_superactivity_3).toString());
                }
                else if (4 == msg.what)
                {
                    showToast(getString(R.string.msg_modelactivity_3));
                }
                // model not created
                else
                    showToast(getText(R.string.msg_modelactivity_1).toString());

                // This runs after every message, so on success it follows openChildActivity.
                ProgressLibrary.destroyProgressBar(MapSuperActivity.this);
            }
        };

        Thread thread = new Thread()
        {
            public void run()
            {
                Message objMsg = new Message();
                try
                {
                    boolean bDocMade;
                    // A stream takes priority; the path is then not used here and only reaches
                    // openChildActivity on success.
                    if (objStream != null)
                    {
                        bDocMade = LauncherApplication.getInstance().openChildModel(objStream, objEnvironmentInfo);
                    }
                    else
                    {
                        // The QPM name is the last path segment: "data/books/guide.QEB" splits
                        // into three parts and gives "guide.QEB"; a path with no slash gives
                        // itself.
                        String[] strPatharr = strFilePath.split("/");
                        objEnvironmentInfo.setstrQPMname(strPatharr[strPatharr.length - 1]);
                        // The test is case-sensitive, so a path ending in ".qeb" takes the plain
                        // file branch.
                        if (strFilePath.endsWith(".QEB"))
                        {
                            objEnvironmentInfo.setEbook(true);
                            EngineWaitDialog.m_bIsEbook = true;
                            objEnvironmentInfo.setDispalyMode(1);
                            // The e-book is loaded first, but the model actually opened is page 1,
                            // whose path joins the page path for this QPM name with the entry name
                            // of page 1.
                            DMTFrame mDMTFrame = new DMTFrame(objEnvironmentInfo);
                            mDMTFrame.OnLoadEBookModel(strFilePath);

                            //Ebook 상태 표시
                            EbookInfo.s_nPage = 1;
                            EngineWaitDialog.m_bIsEbook = true;

                            String tPath = EBookZipHelper.getPagePath(EbookInfo.s_strPagePath,
                                    objEnvironmentInfo.getstrQPMname()) + EBookZipHelper.GetPageEntryName(1);

                            bDocMade = LauncherApplication.getInstance().openChildModel(tPath, objEnvironmentInfo);
                        }
                        else
                        {
                            bDocMade = LauncherApplication.getInstance().openChildModel(strFilePath, objEnvironmentInfo);
                        }
                    }
                    // A false result without an exception becomes code 1, the same as a runtime
                    // failure.
                    objMsg.what = (bDocMade == true) ? 0 : 1;
                }
                catch (PQSerializeException e)
                {
                    // A serialize error whose message contains the msg_modelactivity_3 text gets
                    // code 4 and its own toast; any other one gets code 2 and is reported.
                    if (e.getMessage().contains(getString(R.string.msg_modelactivity_3)))
                    {
                        objMsg.what = 4;
                    }
                    else
                        objMsg.what = 2;
                    objMsg.obj = e;
                    e.printStackTrace();
                }
                catch (FileNotFoundException e)
                {
                    // Only these two exception types get their own codes; any other runtime
                    // exception is reported as model not created.
                    objMsg.what = 3;
                }
                catch (RuntimeException e)
                {
                    objMsg.what = 1;
                    e.printStackTrace();
                }

                // 메시지
                m_handler.sendMessage(objMsg);
            }
        };

        // The method returns at once; the result comes later through m_handler.
        thread.start(); // 스레드 시작
    }

    /**
     * Empty here; a subclass overrides it to act on a model that opened, and gets the same three
     * strings that were passed to openThreadChildModel.
     */
    protected void openChildActivity(String strPath, String strRefVar, String strFormStatus)
    {

    }

    protected void showToast(String strText)
    {
        Toast.makeText(this, strText, Toast.LENGTH_SHORT).show();
    }

    // 엔진 종료
    public void forceEngineExit()
    {

    }

    // AdEvent
    protected void startAdButton()
    {
        // Both ad methods create the button if needed, so stopAdButton works even if startAdButton
        // was never called.
        if (adEventButton == null)
        {
            adEventButton = new AdEventButton(this);
        }

        adEventButton.startAdEventButton();
    }

    protected void stopAdButton()
    {
        if (adEventButton == null)
        {
            adEventButton = new AdEventButton(this);
        }

        adEventButton.stopAdEventButton();
    }
}
