/*
 * Holds the texts and media address shown in the promotional dialog. They start from built-in
 * Korean defaults and are overridden from an XML file at the external storage root. Parsing is a
 * single pull-parser pass: each start tag is mapped to a type code, that code is remembered until
 * the next start tag, and each text event is sent by the code to the matching setter. Parse
 * failures are swallowed, so after a failed parse the fields keep their defaults or the values
 * read before the failure. Two static getters expose a fixed title and message that the file
 * cannot change.
 */
package com.bralador.pqandroid.adapp;

import android.os.Environment;

import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdvertiserPackageData {


    /**
     * Name of the override file, looked up directly under the external storage root and not in a
     * subfolder.
     */
    private final String ADXML				= "AdvertiserPackage.xml";

    /**
     * getTagType matches these tag names exactly and case-sensitively, so a tag written "title"
     * would not match Title.
     */
    private final String TITLE				= "Title";
    private final String DESCRIPRION		= "Description";
    private final String DOWNLOADBUTTON		= "DownloadButton";
    private final String MEDIABUTTON		= "MediaButton";
    private final String MEDIAURL	        = "MediaURL";
    private final String RECOMMANDBUTTON	= "RecommandButton";

    /**
     * Codes returned by getTagType. TYPE_ERROR marks an unknown tag, and setXMLParsingData ignores
     * its text because no case matches it.
     */
    private final int TYPE_ERROR			= -1;
    private final int TYPE_TITLE			= 0;
    private final int TYPE_DESCRIPRION		= 1;
    private final int TYPE_DOWNLOADBUTTON	= 2;
    private final int TYPE_MEDIABUTTON		= 3;
    private final int TYPE_MEDIAURL		    = 4;
    private final int TYPE_RECOMMANDBUTTON	= 5;

    /**
     * Defaults used when the file is missing or unreadable, or when it lacks a tag. Each one is
     * replaced only by a text node under its own tag that is not blank.
     */
    private String abTitle			 	= "자기만의 앱 만들기 안내";
    private String abDescription 	 	= "이 앱을 복사 및 응용해서, 자신만의 앱을 만들어보세요.워드,엑셀 사용자라면 누구나, 저작도구를 무상 다운 받아, 재미있는 자신만의 콘텐츠를 아주 쉽게 만들 수 있습니다.";
    private String abDownloadButton     = "저작도구 무료 다운";
    private String abMediaButton        = "앱 만들기 동영상";
    private String abMediaURL           = "https://youtu.be/0SrHMNkZbRE";
    private String abRecommandButton    = "친구에게 추천하기";

    /**
     * Fixed texts that are not read from XML. They are static so they can be fetched without
     * constructing an instance, which would parse the file.
     */
    private static final String FREE_TOOL_TITLE_TEXT	= "저작도구 무료 다운";
    private static final String FREE_TOOL_MSG_TEXT		= "앱과 북을 만들 수 있는 스마트메이커는 PC에서 동작이 가능하며, 네이버 검색창에서 '스마트메이커'로 확인이 가능합니다. 스마트메이커 공식 홈페이지 에서도 무료 다운로드가 가능합니다. \n http://www.authoring-tool.example ";

    /**
     * Construction parses the file at once, so the getters reflect its contents as soon as the
     * object exists.
     */
    public AdvertiserPackageData() {
        initAbXmlData();
    }

    /**
     * Can be called again to re-read the file. Fields absent from the file keep their current
     * values rather than reverting to the defaults.
     */
    public void initAbXmlData()
    {
        try
        {
            File mRootFile = Environment.getExternalStorageDirectory();
            File mXmlFile = new File(mRootFile, ADXML);
            // Throws FileNotFoundException when the file is absent; the catch below handles it and
            // all defaults stay in place.
            FileInputStream fileInputStream = new FileInputStream(mXmlFile);

            XmlPullParserFactory objFactory = null;

            objFactory = XmlPullParserFactory.newInstance();
            objFactory.setNamespaceAware(true);

            XmlPullParser objXmlParser = objFactory.newPullParser();
            objXmlParser.setInput(fileInputStream, "utf-8");

            int nEventType = objXmlParser.getEventType();
            // Starts at -1, the same value as TYPE_ERROR, so text before any start tag is ignored.
            // End tags do not reset it, so text after a closing tag is still assigned to the last
            // opened tag.
            int mTagType = -1;

            while (nEventType != XmlPullParser.END_DOCUMENT)
            {
                switch(nEventType)
                {
                    case XmlPullParser.START_TAG:
                        mTagType = getTagType(objXmlParser.getName());
                        break;
                    case XmlPullParser.TEXT:
                        setXMLParsingData(mTagType, objXmlParser.getText());
                        break;
                }
                // next() advances one event. The loop ends at END_DOCUMENT, or earlier if a parse
                // exception jumps to a catch.
                nEventType = objXmlParser.next();
            }
        }
        catch (FileNotFoundException fe)
        {
            // Only the missing-file case is printed. Any other exception, such as malformed XML or
            // a failure to create the parser, is dropped by the empty catch below.
            fe.printStackTrace();
        }
        catch ( Exception e) {  }
    }
    // XML 태그 이름을 태그 타입 값으로 변환하는 함수
    private int getTagType(String data)
    {
        // Example: "MediaURL" yields 4 and "Foo" yields -1. The order of the chain does not matter
        // because the names are all distinct.
        return data.equals(TITLE) ? TYPE_TITLE :
                data.equals(DESCRIPRION) ? TYPE_DESCRIPRION :
                        data.equals(DOWNLOADBUTTON) ? TYPE_DOWNLOADBUTTON :
                                data.equals(MEDIABUTTON) ? TYPE_MEDIABUTTON :
                                        data.equals(MEDIAURL) ? TYPE_MEDIAURL :
                                                data.equals(RECOMMANDBUTTON) ? TYPE_RECOMMANDBUTTON : TYPE_ERROR;
    }

    private void setXMLParsingData (int mTagType, String data)
    {
        // The trimmed text is used only for the emptiness test. The untrimmed text is what gets
        // stored, so whitespace around a value inside a tag is kept.
        if (StringLib.isEmpty(data.trim()) == false)
        {
            switch(mTagType)
            {
                case TYPE_TITLE:
                    setAbTitle(data);
                    break;
                case TYPE_DESCRIPRION:
                    setAbDescription(data);
                    break;
                case TYPE_DOWNLOADBUTTON:
                    setAbDownloadButton(data);
                    break;
                case TYPE_MEDIABUTTON:
                    setAbMediaButton(data);
                    break;
                case TYPE_MEDIAURL:
                    setAbMediaURL(data);
                    break;
                case TYPE_RECOMMANDBUTTON:
                    setAbRecommandButton(data);
                    break;
            }
        }
    }


    public String getAbTitle() {
        return abTitle;
    }

    public void setAbTitle(String abTitle) {
        this.abTitle = abTitle;
    }

    public String getAbDescription() {
        return abDescription;
    }

    public void setAbDescription(String abDescription) {
        this.abDescription = abDescription;
    }

    public String getAbDownloadButton() {
        return abDownloadButton;
    }

    public void setAbDownloadButton(String abDownloadButton) {
        this.abDownloadButton = abDownloadButton;
    }

    public String getAbMediaButton() {
        return abMediaButton;
    }

    public void setAbMediaButton(String abMediaButton) {
        this.abMediaButton = abMediaButton;
    }

    public String getAbMediaURL() {
        return abMediaURL;
    }

    public void setAbMediaURL(String abMediaURL) {
        this.abMediaURL = abMediaURL;
    }

    public String getAbRecommandButton() {
        return abRecommandButton;
    }

    public void setAbRecommandButton(String abRecommandButton) {
        this.abRecommandButton = abRecommandButton;
    }

    public static String getFreeToolTitleText() {
        return FREE_TOOL_TITLE_TEXT;
    }

    public static String getFreeToolMsgText() {
        return FREE_TOOL_MSG_TEXT;
    }
}
