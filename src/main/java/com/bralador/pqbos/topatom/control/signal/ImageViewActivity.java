/*
 * Shows an image and returns a chosen file path to the activity that started it. onCreate reads
 * mode flags and a path from the intent extras, builds the area view, the touch view and an
 * optional thumbnail Gallery, attaches tap handlers, then either loads the given file or starts a
 * camera, picker or drawing flow chosen by open type. Those flows answer through onActivityResult
 * under request codes 11, 12, 13, 16 and 17. The options menu shows groups according to the mode
 * flags, and its select item saves the area image on a worker thread before setResult and finish
 * pass IMAGE_FILE and SCAN_VAR back.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.library.UriLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.phone.camera.CameraActivity;
import com.bralador.pqbos.topatom.control.signature.SignatureActivity;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;

/**
 * 이미지 뷰어 클래스
 */
public class ImageViewActivity extends Activity implements AdapterView.OnItemSelectedListener {

    private EngineWaitDialog           m_progressDailog;    
    
    /**
     * Mode flags taken from the intent extras. onPrepareOptionsMenu shows menu groups 0 to 3 from
     * m_bSelectMode, m_bFileSaveMode, m_bSelectRegion and m_bCanDelete in that order, and a
     * multi-file FILE_PATH clears all four.
     */
    private boolean                    m_bFileSaveMode   = false;
    private boolean                    m_bSelectMode     = false;
    private boolean                    m_bSelectRegion   = false;
    private boolean                    m_bCanDelete      = false;
    /**
     * When true, onCreate takes FILE_PATH from the extras; camera and picker results set it false
     * after they load their own file.
     */
    private boolean                    m_bOpenOnce       = true;
    /**
     * When true, onCreateOptionsMenu adds only the close item.
     */
    private boolean                    m_bReadOnly       = false; 
    
    /**
     * Scan area size. initLayout hands their ratio to ImageAreaView; getInt yields 0 for a key
     * missing from a present bundle.
     */
    private int                        m_nScanWidth      = 1;
    private int                        m_nScanHeight     = 1;
    /**
     * Thumbnail to select at start in gallery mode. SCROLL_POS reads 0 when the key is absent, so
     * -1 remains only when the intent had no extras at all.
     */
    private int                        m_nRowPos         = -1;
    
    private int                        m_nHeight  = 0;
    private int                        m_nWidth   = 0;
    /**
     * True when FILE_PATH held several '$'-separated paths; the thumbnail strip is then shown and
     * the touch view is filled from the Gallery selection instead of from onCreate.
     */
    private boolean                    m_nGallery = false;
    
    /**
     * Path of the image on screen. A non-empty value stops the tap handlers from opening the menu
     * and lets selectClose save the area image.
     */
    private String                     m_strOpenFile;    
    /**
     * Path returned to the caller as IMAGE_FILE by updateImageView.
     */
    private String                     m_strSaveFile;
    /**
     * Passed through from the SCAN_VAR extra and echoed back in the result intents built by
     * updateImageView and deleteImage.
     */
    private String                     m_strVarName;       
    
    /**
     * Thumbnail sources read by ImageAdapter and onItemSelected; the single default entry is
     * replaced by the split FILE_PATH in gallery mode.
     */
    private String[]                   m_arThumbIds      = {     
                                                                 "/sdcard/mbizengine/.temp/scan_tempimage.jpeg",
                                                             };
    /**
     * Image bytes set through setImage(byte[]); when non-null, saveImage writes them instead of
     * copying m_strOpenFile. onDestroy and deleteImage drop them.
     */
    private byte[]                     m_arNewBytes;
   
      
    /**
     * View used for area selection once a file is opened from a picker or the camera; it starts
     * hidden.
     */
    private ImageAreaView              m_objImageView; 
    /**
     * View that shows the FILE_PATH image or the selected thumbnail; setImage(String) hides it in
     * favour of the area view.
     */
    private ViewTouchImage             m_objTouchImageView;
    
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Runs before initLayout so the theme set there is in place when setContentView inflates
        // the layout.
        initActionBer();
                     
        int      nOpenType        = 0;
        Bundle   objBundle        = getIntent().getExtras();
        if(null != objBundle) {
            m_bFileSaveMode   = objBundle.getBoolean("FILE_SAVE_MODE");            
            m_bSelectMode     = objBundle.getBoolean("SELECT_MODE");
            m_bCanDelete      = objBundle.getBoolean("DELETE_MODE");            
            m_strVarName      = objBundle.getString("SCAN_VAR"); 
            m_nScanWidth      = objBundle.getInt("SCAN_WIDTH");
            m_nScanHeight     = objBundle.getInt("SCAN_HEIGHT"); 
            m_nRowPos         = objBundle.getInt("SCROLL_POS");
            
            if(true == m_bOpenOnce) {
                m_strOpenFile     = objBundle.getString("FILE_PATH");  
                
                // '$'로 구분된 여러 파일이면 갤러리 보기 모드
                if(!StringLib.isEmpty(m_strOpenFile) && -1 != m_strOpenFile.indexOf("$")) {
                    m_nGallery   = true;
                    // split takes a regular expression, so '$' is bracketed to match it literally;
                    // for example "a.jpg$b.jpg" gives the two entries "a.jpg" and "b.jpg".
                    m_arThumbIds = m_strOpenFile.split("[$]");
                    
                    // Gallery mode is view-only: clearing the four flags hides every option group
                    // except close.
                    m_bSelectMode     = false;
                    m_bFileSaveMode   = false; 
                    m_bSelectRegion   = false; 
                    m_bCanDelete      = false;
                }
            }
            
            // OPEN_TYPE is only used when no FILE_PATH was given; absent keys read as 0 and false.
            nOpenType  = objBundle.getInt("OPEN_TYPE");
            m_bReadOnly = objBundle.getBoolean("READ_TYPE");
        }
        
        // The views must exist before setEventHandler attaches listeners and before initImage or
        // an open flow uses them.
        initLayout();         
        setEventHandler();

        // With no file an acquisition flow starts; a single file is loaded into the touch view
        // now, while in gallery mode onItemSelected loads the selected path.
        if(StringLib.isEmpty(m_strOpenFile)) {
            openDirect(nOpenType);
        } 
        else {
            if(false == m_nGallery) {
                initImage(null);
            }
        }
    } 
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {        
        // Drops the byte copy and lets the area view run its own teardown before the framework's.
        m_arNewBytes = null;        
        if(null != m_objImageView) {
            m_objImageView.onDestroyProc();
        }
        super.onDestroy();   
    }

    /**
     * 액션바 구성
     */
    private void initActionBer() {              
        setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);        
        // getActionBar returns null when the window has no action bar, which this check covers.
        if(null != getActionBar()) {
            getActionBar().show();
            getActionBar().setTitle("");
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowHomeEnabled(false);       
        }
    }
    
    /**
     *  이미지 오픈 타입(카메라, 갤러리, 그리기)
     */
    private void openDirect(int nType) {
        // Type 1 opens the menu. Because 1 is tested first, 0, 2 and any negative value start the
        // camera; 3 opens the document picker, 4 the drawing screen, and larger values do nothing.
        if(1 == nType) {
            showDelayContextMenu();
        }
        else if(nType < 3) {   // 카메라 바로 호출 
            openCameraActivity();
        }
        else if(3 == nType) { // 갤러리바로 호출
            showGalleryFileSelect();
        }
        else if(4 == nType) {
            showSignatureDraw();
        }
    }
    
    protected void setEventHandler() {  
        // On both views a tap while nothing is loaded (no bytes and no open file) opens the
        // options menu; long clicks return false so they are not consumed.
        if(null != m_objImageView) {
            m_objImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            
            m_objImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null == m_arNewBytes && StringLib.isEmpty(m_strOpenFile)) {
                        showMenuPopup();
                    }
                }
            });
        }
        
        if(null != m_objTouchImageView) {
            m_objTouchImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            
            m_objTouchImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null == m_arNewBytes && StringLib.isEmpty(m_strOpenFile)) {
                        showMenuPopup();
                    }
                    else if(true == m_bFileSaveMode) {
                        saveProc();
                    }
                }
            });
        }
    }

    protected void showDelayContextMenu() {
        // The Handler posts to the calling thread's looper, so the menu opens 150 ms after the
        // current callback such as onCreate or onActivityResult has returned.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMenuPopup();
            }
        }, 150);
    }    

    /**
     * 레이아웃 설정을 한다.
     */
    private void initLayout() {        
        setContentView(R.layout.image_gallery_activity);

        LinearLayout objLayout = (LinearLayout)findViewById(R.id.Layout01);                
        // Ratio computed in float, for example 640 by 480 gives about 1.333.
        m_objImageView = new ImageAreaView(this, (float)m_nScanWidth / m_nScanHeight);          
        m_objImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        objLayout.addView(m_objImageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Hidden until setImage(String) shows it after a picker or camera result.
        m_objImageView.setVisibility(View.GONE);
        
        // Get display pixels
        WindowManager wm   = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
        Display       disp = wm.getDefaultDisplay();                
        
        m_nHeight = disp.getHeight();
        m_nWidth  = disp.getWidth();
        
        m_objTouchImageView = new ViewTouchImage(this);   
        objLayout.addView(m_objTouchImageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        
        Gallery g = (Gallery)findViewById(R.id.Gallery01);
        if(m_nGallery) {
            g.setAdapter(new ImageAdapter(this));
            g.setOnItemSelectedListener(this);
            if(-1 != m_nRowPos) {
                g.setSelection(m_nRowPos);
            }
        }
        else {
            // Without a thumbnail strip the image layout's current params are copied with all
            // margins set to zero and applied as RelativeLayout params.
            g.setVisibility(View.GONE);            
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(objLayout.getLayoutParams());
            margin.setMargins(0, 0, 0, 0);
            objLayout.setLayoutParams(new RelativeLayout.LayoutParams(margin));
        }
        
        // setEventHandler runs after initLayout and replaces this listener; its touch view
        // listener also saves on a tap in file-save mode.
        m_objTouchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(true == m_bFileSaveMode) {
                    saveProc();
                }                            
            }
        });                        
    }
    
    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // position indexes m_arThumbIds, matching the count ImageAdapter reports.
        setTouchImage(m_arThumbIds[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Feeds the Gallery one ImageView per entry in m_arThumbIds; items and ids are just their
     * positions.
     */
    public class ImageAdapter extends BaseAdapter {

        private Context mContext;
        
        public ImageAdapter(Context c) {
            mContext = c;
        }
        
        @Override
        public int getCount() {
            return m_arThumbIds.length;
        }
        
        @Override
        public Object getItem(int position) {
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is built on every call without reusing convertView, sized 160 by 120
            // pixels and loaded from the file URI.
            ImageView imageView = new ImageView(mContext);            
            imageView.setImageURI(setThumbImage(m_arThumbIds[position]));
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new Gallery.LayoutParams(160, 120));           
            return imageView;
        }        
    }

    /**
     * 썸네일로 보여줄 파일의 Uri를 구한다.
     * @param file_path
     * @return 파일 Uri
     */
    private Uri setThumbImage(String file_path) {
        // Wraps the path as a file URI; no existence check is done here.
        File file = new File(file_path);
        Uri  uri  = Uri.fromFile(file);         
        return uri;
    }
        
    /**
     * 이미지 종류에 위해 이미지를 설정한다.
     * @param arImages
     */
    private void initImage(byte[] arImages){        
        // A file path takes priority over bytes; with neither, nothing is shown. onCreate passes
        // null, so from there only the path branch can run.
        if(!StringLib.isEmpty(m_strOpenFile)){            
            setTouchImage(m_strOpenFile);
        }
        else if(null != arImages){
            setImage(arImages);
        }        
    }
    
    /**
     * Touch   Image를 설정한다.
     * @param strFilePath
     */
    private void setTouchImage(String strFilePath) {
        Bitmap bitmap = null;
        try {
            File file   = new File(strFilePath);
            Uri  uri    = Uri.fromFile(file);            
            // Decodes the whole file through the content resolver; an unreadable file ends in the
            // IOException branch and leaves the previous image in place.
            bitmap      = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);       
            if(null != bitmap) {                       
                m_objTouchImageView.setImageBitmap(bitmap);
                m_objTouchImageView.setEnableArea(true);    
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
        
    /**
     * Cursol Image를 설정한다.
     * @param strFilePath
     */
    private void setImage(String strFilePath) {        
        // Swaps which view is visible: the area view shows the file and the touch view is hidden.
        m_objImageView.setImage(strFilePath);                    
        m_objImageView.setVisibility(View.VISIBLE);
        m_objTouchImageView.setVisibility(View.GONE);
    }
    
    /**
     * Cursol Image를 설정한다.
     * @param arBytes
     */
    private void setImage(byte[] arBytes) {        
        // Keeps the bytes so saveImage and the tap handlers see that an image is loaded; view
        // visibility is not changed here.
        m_arNewBytes = arBytes;
        m_objImageView.setImage(arBytes);                          
    }
    
    /**
     * 이미지 저장 처리
     */
    private void saveProc() {        
        // Asks for confirmation; only OK leads on to the folder picker, whose answer returns as
        // request 11.
        AlertDialogEx.Builder alert = new AlertDialogEx.Builder(this);        
        alert.setTitle(getText(R.string.msg_imageviewactivity_1).toString());
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {                            
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();   
                showFileSelectForSave();
            }
        });
        
        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {                            
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();               
            }
        });        
        alert.show();
    } 
    
    /**
     * 지정한 디렉토리만 선택할 수 있는 파일 선택창 호출
     */
    private void showFileSelectForSave() {       
        // The answer arrives in onActivityResult as request 11, which reads SELECT_PATH and passes
        // it to saveImage.
        Intent  intent = new Intent(this, FileSelectActivity.class);
        intent.putExtra("SELECT_MODE", "ImageSave");
        startActivityForResult(intent, 11);
    } 
    
    /**
     * 지정한 디렉토리만 선택 할 수있는 파일 선택창 호출
     */
    private void showFileSelectForOpen() {
        // The answer arrives as request 12, which opens SELECT_PATH in the area view with area
        // selection on.
        Intent  intent = new Intent(this, FileSelectActivity.class);
        intent.putExtra("SELECT_MODE", "ImageSelectScan");
        startActivityForResult(intent, 12);
    }  
    
    /**
     * 갤러리 파일 선택을 위해 다른 앱 호출
     */
    private void showGalleryFileSelect() {
        // Below KitKat ACTION_GET_CONTENT is used, from KitKat on ACTION_OPEN_DOCUMENT; both
        // return as request 16, and onActivityResult picks the matching UriLib converter with the
        // same version test.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 16);    
        }
        else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 16);
        }
    }
    
    /**
     * Signature를 실행 한다.
     */
    private void showSignatureDraw(){
        // The answer arrives as request 17, whose IMAGE_FILE is returned to the caller at once.
        Intent objSignature = new Intent(this, SignatureActivity.class);
        startActivityForResult(objSignature, 17);
    }
    
    /**
     * 작업후 callback을 받는 함수.
     * @param nRequestCode
     * @param nResultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int nRequestCode, int nResultCode, Intent data) {
        // Only OK results with data are handled; any other result for the camera, file-open or
        // picker requests reopens the menu after a short delay so another source can be chosen.
        if(RESULT_OK == nResultCode && null != data) {
            Bundle objBundle = data.getExtras();
            
            // Request 16 carries its answer as a URI in getData rather than in extras, so it is
            // handled separately and needs no bundle.
            if(null != objBundle && 16 != nRequestCode) {
                if(11 == nRequestCode) { // 이미지 저장시 선택한 폴더 명
                    String strPath = objBundle.getString("SELECT_PATH");                    
                    saveImage(strPath);
                }
                else if(12 == nRequestCode) {  // 스캔 이미지 선택
                    String strPath  = objBundle.getString("SELECT_PATH");
                    
                    m_bCanDelete    = false;
                    m_bSelectRegion = true;                    
                    openImage(strPath);
                    
                    if(null != m_objImageView) {
                        m_objImageView.setEnableArea(true);
                    }
                }
                else if(13 == nRequestCode) {  // 카메라                   
                    String strPath  = objBundle.getString("CAMERA_FILE");
                    if(!StringLib.isEmpty(strPath)) {
                        // With DIRECT_SELECT the camera file is returned unchanged and the
                        // activity closes; otherwise the photo is opened for area selection with
                        // deletion turned off.
                        if(objBundle.getBoolean("DIRECT_SELECT")) {
                            m_strSaveFile = strPath;
                            updateImageView();
                            finish();
                        }
                        else {
                            m_bSelectRegion = true;
                            m_bCanDelete    = false;               
                            m_bOpenOnce     = false;
                            openImage(strPath);
                            
                            if(null != m_objImageView) {
                                m_objImageView.setEnableArea(true);
                            }
                        }
                    }
                }
                else if(17 == nRequestCode) {
                    String strPath  = objBundle.getString("IMAGE_FILE");
                    m_strSaveFile = strPath;
                    updateImageView();
                    finish();                    
                }
            }
            else if(16 == nRequestCode){
                Uri   imageUri = data.getData();                
                if(imageUri != null) {
                    File  objFile = null;
                    
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {                    
                        // Turns the content URI into a local File; when no File comes back nothing
                        // changes.
                        objFile = UriLib.convertImageUriToFile(imageUri, this);
                    }
                    else {
                        objFile = UriLib.convertImageUriToFile_aboveKitkat(imageUri, this);
                    }
                    
                    if(null != objFile) {
                        try {
                            // getCanonicalPath can throw IOException, which leaves the views as
                            // they were.
                            String strPath = objFile.getCanonicalPath();
                            
                            m_bOpenOnce   = false;
                            m_objImageView.setImageAreaCheck(true);
                            openImage(strPath);
                            m_objImageView.setEnableArea(true);
                            m_bSelectRegion = true;
                            m_bCanDelete    = false;                        
                        } 
                        catch (IOException e) { }
                    }                       
                }
            }
        }
        else {
            if(13==nRequestCode || 12 == nRequestCode || 16 == nRequestCode) {
                showDelayContextMenu();
            }            
        }                 
    }
    
    /**
     * 이미지 저장 처리 
     * @param strPath
     */
    private void saveImage(String strPath) {
        String strMessage = "File Save: "+strPath;      
        // A path naming an existing file, or a name not yet on disk, is written to as is.
        File   objFile    = new File(strPath);
                          
        // When a folder is chosen, the file takes the name of m_strOpenFile inside it; when
        // m_arNewBytes is null, the file shown, m_strOpenFile, is copied.
        if(objFile.exists() && objFile.isDirectory()) {                            
            objFile = new File(objFile, new File(m_strOpenFile).getName());
        }
            
        // Write or copy errors are only logged; the user sees no message.
        try {                            
            if(null != m_arNewBytes) {
                FileLib.writeFile(objFile, m_arNewBytes);
            }
            else {
                FileLib.copy(new File(m_strOpenFile), objFile);
            }
        } 
        catch (IOException e) {
            e.printStackTrace();
        } 
    }
    
    /**
     * 이미지를 스캔 영역 선택후 오픈한다.
     * @param strPath
     */
    private void openImage(String strPath) {
        File  objFile = new File(strPath);
        // Only an existing regular file is taken; a directory or missing path leaves m_strOpenFile
        // and the views unchanged.
        if(objFile.exists() && !objFile.isDirectory()) {
            m_strOpenFile = strPath;
            setImage(strPath);
        }
    }    
    
    /**
     * Menu Popup을 보여 준다.
     */    
    protected void showMenuPopup() {
        // Opening the menu calls onPrepareOptionsMenu, so the visible groups follow the flags at
        // the moment of this call.
        openOptionsMenu();
    }
        
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {    
        super.onCreateOptionsMenu(menu);         
        
        // Item ids 0 to 6 match the cases in menuEventHandelr; groups 0 to 3 are toggled in
        // onPrepareOptionsMenu, and close sits in group 4, which is never hidden.
        if(!m_bReadOnly) {
            // Group 0 holds the three image sources: camera, gallery and drawing.
            menu.add(0, 0, 0, getText(R.string.msg_imageviewactivity_2).toString()).setIcon(android.R.drawable.ic_menu_camera);
            menu.add(0, 1, 1, getText(R.string.msg_imageviewactivity_3).toString()).setIcon(android.R.drawable.ic_menu_gallery);  
            menu.add(0, 2, 2, getText(R.string.msg_imageviewactivity_4).toString()).setIcon(android.R.drawable.ic_menu_edit); 
            menu.add(1, 3, 3, getText(R.string.msg_imageviewactivity_5).toString()).setIcon(android.R.drawable.ic_menu_save);
            // Item 4 in group 2 leads to selectClose, which returns the selected area.
            menu.add(2, 4, 4, getText(R.string.msg_imageviewactivity_6).toString()).setIcon(android.R.drawable.ic_menu_save);
            menu.add(3, 5, 5, getText(R.string.msg_imageviewactivity_7).toString()).setIcon(android.R.drawable.ic_menu_delete);
        }
        
        menu.add(4, 6, 6, getText(R.string.msg_imageviewactivity_8).toString()).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        
        return true;
    }
    
    /**
     * Menu Item을 초기화 한다.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // In read-only mode these groups were never added, so these calls change nothing.
        menu.setGroupVisible(0, m_bSelectMode);
        menu.setGroupVisible(1, m_bFileSaveMode);
        menu.setGroupVisible(2, m_bSelectRegion);
        menu.setGroupVisible(3, m_bCanDelete);   
       
        return true;
    }
    
    /**
     * 메뉴 선택 이벤트 처리
     */
    @Override    
    public boolean onOptionsItemSelected(MenuItem item) { 
        // The handler's return value is ignored; the framework's default answer is returned.
        menuEventHandelr(item.getItemId());
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * 메뉴 선택시 처리 
     * @param nId
     * @return 항상 true
     */
    protected boolean menuEventHandelr(int nId) {
        // Any id other than 0 to 6 falls through to default and does nothing.
        switch(nId) {
            case 0: {//camera
                openCameraActivity();              
                break;
            }
            case 1: { //image path select
                showGalleryFileSelect();                
                break;
            }
            case 2:{ //draw
                showSignatureDraw();
                break;
            }
            case 3: { // savetofile
                showFileSelectForSave();   
                break;
            }
            case 4: {  //select
                selectClose();
                break;
            }
            case 5: {   // Image Clear
                deleteImage();
                break;
            }
            case 6: { // close               
                finish();  
                break;
            }
            
            default: {

            }
        }
        return true;
    }
    /**
     * 이미지를 삭제한다.
     */
    private void deleteImage(){
        // Clears the area view and the bytes, then returns the literal EMPTY_IMAGE in place of a
        // path, together with SCAN_VAR, and closes.
        m_objImageView.setEnableArea(false);
        m_arNewBytes = null;
        m_objImageView.setImageDrawable(null);

        Intent objIntent = new Intent();        
        objIntent.putExtra("IMAGE_FILE", "EMPTY_IMAGE");
        objIntent.putExtra("SCAN_VAR", m_strVarName);
                            
        setResult(Activity.RESULT_OK, objIntent);        
        finish();
    }
    
    /**
     * 카메라 기동
     */
    private void openCameraActivity() {
        // From Marshmallow on, a missing permission 1 is only requested here; the camera starts on
        // a later call once it has been granted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionLib.CheckPermission(1, this)) {
            PermissionLib.GetPermission(1, this);
        }
        else {
            Intent  objIntent = new Intent(this, CameraActivity.class);
            startActivityForResult(objIntent, 13);   
        }             
    }
    
    /**
     * 선택할때 도한곳에서 파일명을 가져온다.
     */
    private void selectClose() {        
        // With a file open, the area image is saved in the background and the activity finishes
        // when that succeeds; with none, it closes without setting a result here.
        if(!StringLib.isEmpty(m_strOpenFile)) {
            threadSaveImageFile();            
        }
        else {     
            finish();
        }        
    }
    
    /**
     * 이미지 전송
     */
    private void updateImageView() {
        // Only sets the result; each caller finishes the activity right afterwards.
        Intent objIntent = new Intent();        
        objIntent.putExtra("IMAGE_FILE"  , m_strSaveFile);
        objIntent.putExtra("SCAN_VAR"    , m_strVarName);
                
        setResult(Activity.RESULT_OK, objIntent);
    }
    
    /**
     * 파일을 저장한다.
     */
    protected void threadSaveImageFile() { 
        // Cleared first so that a save returning no path is reported as failure.
        m_strSaveFile = "";

        ProgressLibrary.showProgressBar(this);
        
        final String   strMsg1 = getText(R.string.msg_error).toString();
        final String   strMsg2 = getText(R.string.msg_imageviewactivity_9).toString();
          
        // Created on the UI thread, so handleMessage runs there: it hides the progress bar, then
        // on what 1 returns the path and finishes, otherwise shows the error dialog.
        final Handler  handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                ProgressLibrary.destroyProgressBar(ImageViewActivity.this);                              
                
                if(1 == msg.what) {                 
                    updateImageView();
                    finish();
                }
                else{  
                    MessageDialog.showAlertDialog(ImageViewActivity.this, strMsg1, strMsg2);                    
                }                
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                                        
                    if(null != m_objImageView) {
                        // The save runs off the UI thread; the path it returns becomes the result,
                        // and an empty one counts as failure.
                        m_strSaveFile = m_objImageView.getSaveImageFile(getResources());
                    }
                    
                    if(StringLib.isEmpty(m_strSaveFile)) {                                                                        
                        handler.sendEmptyMessage(0);
                    }
                    else {
                        handler.sendEmptyMessage(1);                                 
                    }
                }
                catch(Exception e) {                    
                    // No message is sent on an exception, so the handler never runs; the progress
                    // bar is closed here and the activity stays open.
                    ProgressLibrary.destroyProgressBar(ImageViewActivity.this);  
                }
            }
        };
        
        thread.start();
    }
}
