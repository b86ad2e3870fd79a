package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Attribute node for a chart atom. Its state is filled by initTreeAttrib, initDefault or by
 * reading an archive in serialize; field order in serialize must follow the archive layout
 * exactly.
 */
public class ChartAttrib extends BrowseAttrib
{
    // 노드 속성
    private int m_nChartDataType;           // 0 - 레지스터, 1 - Xaxis, Yaxis 좌표값, 2 - 데이터 테이블
    private CObArray[] m_plistChartItems;   // 레지스터  링크 아이템
    private boolean m_bRuntime;             // 런타임시표시
    private boolean m_bAlignment;           // 정렬
    private String m_strAlignmentName;      // 정렬 참조
    private int m_nAlignmentMethod;         // 정렬 - 왼쪽, 오른쪽, 위쪽, 아래쪽
    private boolean m_b3D;                  // 3차원
    private int m_nMulti;                   // 0 단일, 2 다축
    private int m_nDirection;               // 0 수직, 1 수평
    private String m_strXAxisTitle;         // x축 타이틀
    private int m_nXAxisGrid;               // x축 그리드
    private int m_nXAxisLayout;             // x축 레이아웃 - 자동, 90도, 45도
    private String m_strYAxisTitle;         // y축 타이틀
    private int m_nYAxisGrid;               // y축 그리드
    private int m_nYAxisLayout;             // y축 레이아웃 - 자동, 가로, 세로
    public int m_nYAxisDecimal;             // y축 소수점 자리수
    private boolean m_bDirectExec;          // 연산식 즉시 실행 여부
    private boolean m_bIsRealTime;          // 실지간 갱신 여부
    private String m_strRealTime;           // 주기 갱신 시간
    private int m_nRealTimeType;            // 주기 갱신 시간 단위 (0은 sec, 1은 min, 2는 hour)
    private String m_strChartTitle;         // 차트 타이틀
    private int m_nTitlePosition;           // 차트 타이틀 위치 - 위, 아래
    private int m_nTitleAlignment;          // 차트 타이틀 정렬 - 왼쪽, 가운데, 오른쪽
    private int m_nChartBorder;             // 차트 테두리 - 없음, 빗금, 음영, 깊이
    private int m_nChartPalette;            // 차트 팔레트 (색)
    private boolean m_bLegend;              // 범례 표시 여부
    private int m_nLegendPosition;          // 범례 위치
    private int m_nLegendAlignment;         // 범례 정렬 - 수직, 수평
    private int m_nLegendBorder;            // 범례 테투리 - 없음, 빗금, 음영, 깊이
    public Color m_colorChartBackColor;     // 차트 배경
    public Color m_colorChartForeColor;     // 차트 전경
    private String m_strIsBold;             // 차트 폰트 - 굵게
    private String m_strIsItalic;           // 차트 폰트 - 이텔릭
    private String m_strIsUnderline;        // 차트 폰트 - 밑줄
    private String m_strIsStrikeout;        // 차트 폰트 - 가로줄
    private boolean m_bVisible;             // 표시 체크 값
    private boolean m_bVanish;               // Vanish attribute 값
    private boolean m_bDisable;              // disable attribute 값
    private Font m_fontChartFont;           // 폰트 (폰트 이름, Style, Size 등 저장)
    private ChartAtom m_charAtom;			// 토폴리지 아톰
    private String m_strAtrribXML;			// 그래프 추가 속성 XML

    private boolean m_bIsToolBar = false;
    private boolean m_bIsDataEditor = false;
    private boolean m_bIsPointLabel = false;
    public  int     m_nXaxisTickMark = 0;    // 0:X축, 1:X좌축(사용안함), 2:X우축(사용안함), 3:X상축(사용안함)
    private boolean m_bIsXaxisScaleStep = false;
    private boolean m_bIsXaxisScaleMin = false;
    private boolean m_bIsXaxisScaleMax = false;
    private int     m_nXaxisScaleStep = 0;
    private int     m_nXaxisScaleMin = 0;
    private int     m_nXaxisScaleMax = 0;
    public  int     m_nXaxisDecimal = 0;
    private int     m_nXaxisScaleStyle = 0;  // 0:선형, 1:로그10, 2:자연로그
    private int     m_nXaxisLabelAngle = 0;
    private boolean m_bIsXaxisLabelStaggered = false;
    private  boolean m_bIsXaxisShowGridLine = false;
    private Color   m_XaxisGridLineColor = null;
    private  int    m_nXaxisGridLineStyle = 0;
    private  int    m_nXaxisGridLineThick = 0;
    private  boolean m_bIsXaxisInterlace = false;
    private  Color   m_XaxisInterlaceColor = null;
    private  int   m_nYaxisTickMark = 0;
    public  int   m_nYaxisDivideFactor = 0; // 나누기 N 숫자 값
    public  boolean m_bShowDivideFactor = false; // 나누기 N 표시
    private boolean m_bIsYaxisScaleStep = false;
    private boolean m_bIsYaxisScaleMin = false;
    private boolean m_bIsYaxisScaleMax = false;
    public  int   m_nYaxisScaleStep = 0;
    private int   m_nYaxisScaleMin = 0;
    private int   m_nYaxisScaleMax = 0;
    public  int   m_nYaxisScaleStyle = 0;
    private  int   m_nYaxisLabelAngle = 0;
    private boolean m_bIsYaxisLabelStaggered = false;
    private  boolean m_bIsYaxisShowGridLine = false;
    public  Color   m_YaxisGridLineColor = null;
    private  int   m_nYaxisGridLineStyle = 0;
    private  int   m_nYaxisGridLineThick = 0;
    private  boolean m_bIsYaxisInterlace = false;
    private  Color   m_YaxisInterlaceColor = null;

    private  boolean m_bIsRotatedView = false;
    private  int   m_nXaxisAngle = 0;
    private  int   m_nYaxisAngle = 0;
    private  boolean m_bZAxisCluster = false;
    private  boolean m_bIsBorder = false;
    private  int   m_nBorderEffect = 0;
    private  int   m_nBorderStyle = 0;
    private  int   m_nBorderWidth = 0;
    private  int   m_nFillStyle = 0;
    private  int   m_nGapWidth = 30;
    private  int   m_nCylside = 0;
    private  int   m_nMarkerStyle = 0;
    private  int   m_nMarkerSize = 0;
    private  int   m_nChartAxesStyle = 0;
    public  Color   m_colorBackground = null;
    private  Color   m_colorChart = null;
    public  Color   m_colorXAxis = null;
    public  Color   m_colorYAxis = null;
    public  Color   m_colorLegend = null;
    private Font m_fontXAxis = new Font("Tahoma", 1, 8);
    private Font m_fontYAxis = new Font("Tahoma", 1, 8);
    private Font m_fontLegend = new Font("Tahoma", 1, 8);
    private Font m_fontTitle = new Font("Tahoma", 1, 8);
    private Font m_fontXAxisTitle = new Font("Tahoma", 1, 8);
    private Font m_fontYAxisTitle = new Font("Tahoma", 1, 8);
    public Color   m_colorFontXAxis = new Color(0);
    public Color   m_colorFontYAxis = new Color(0);
    public Color   m_colorFontLegend = new Color(0);
    public Color   m_colorFontTitle = new Color(0);
    public Color   m_colorFontXAxisTitle = new Color(0);
    public Color   m_colorFontYAxisTitle = new Color(0);
    /**
     * Starts true and is never changed by this class, including by serialize.
     */
    private boolean   m_bNullToZero = true;

    private CObArray[] m_plistChartColumns;	// X/Y, 컬럼 차트 컬럼 아이템 링크

    private String m_strRefVarName;         // 차트 참조 변수 명

    /**
     *  tree구조에 사용될 node에 대한 Class를 선언한다<br>
     */
    public ChartAttrib()
    {
        // Both arrays must exist with two slots before initTreeAttrib runs, because it fills slots
        // 0 and 1 of each.
        m_plistChartItems = new CObArray[2];
        m_plistChartColumns = new CObArray[2];
        initTreeAttrib();
    }

    /**
     *  tree구조에 사용될 node에 대한 class값을 초기화한다.<br>
     */
    public void initTreeAttrib()
    {
        m_nChartDataType = 0;
        m_plistChartItems[0] = new CObArray();  // 레지스터  링크 아이템
        m_plistChartItems[1] = new CObArray();
        m_plistChartColumns[0] = new CObArray();  // col 링크 아이템
        m_plistChartColumns[1] = new CObArray();
        m_bRuntime= false;             // 런타임시표시
        m_strRefVarName = "";
        m_bAlignment= false;           // 정렬
        m_strAlignmentName = "";   // 정렬 참조
        m_nAlignmentMethod= 0;         // 정렬 - 왼쪽, 오른쪽, 위쪽, 아래쪽
        m_b3D= false;                  // 3차원
        m_nMulti= 0;                   // 0 단일, 2 다축
        m_nDirection= 0;               // 0 수직, 1 수평
        m_strXAxisTitle = "";      // x축 타이틀
        m_nXAxisGrid= 0;               // x축 그리드
        m_nXAxisLayout= 0;             // x축 레이아웃 - 자동, 90도, 45도
        m_strYAxisTitle = "";      // y축 타이틀
        m_nYAxisGrid= 0;               // y축 그리드
        m_nYAxisLayout= 0;             // y축 레이아웃 - 자동, 가로, 세르
        m_nYAxisDecimal= 0;            // y축 소수점 자리수
        m_bDirectExec= false;          // 연산식 즉시 실행 여부
        m_bIsRealTime= false;          // 실지간 갱신 여부
        // The default period "1" with unit 0 gives 1000 ms in getRealTimeCalc.
        m_strRealTime = "1";       // 주기 갱신 시간
        // 0 is seconds and 1 is minutes; getRealTimeCalc treats any other value as hours.
        m_nRealTimeType = 0;         // 주기 갱신 시간 단위 (Sec, Min, Hour)
        m_strChartTitle = "";      // 차트 타이틀
        m_nTitlePosition= 0;           // 차트 타이틀 위치 - 위, 아래
        // 1 is the middle entry of the left, center, right list.
        m_nTitleAlignment= 1;          // 차트 타이틀 정렬 - 왼쪽, 가운데, 오른쪽
        m_nChartBorder= 0;             // 차트 테두리 - 없음, 빗금, 음영, 깊이
        m_nChartPalette= 0;            // 차트 팔레트 (색)
        m_bLegend= false;              // 범례 표시 여부
        m_nLegendPosition= 0;          // 범례 위치
        m_nLegendAlignment= 0;         // 범례 정렬 - 수직, 수평
        m_nLegendBorder= 0;            // 범례 테투리 - 없음, 빗금, 음영, 깊이
        m_colorChartBackColor= null;   // 차트 배경
        m_colorChartForeColor= null;   // 차트 전경
        m_strIsBold = "N";         // 차트 폰트 - 굵게
        m_strIsItalic = "N";       // 차트 폰트 - 이텔릭
        m_strIsUnderline = "N";    // 차트 폰트 - 밑줄
        m_strIsStrikeout = "N";    // 차트 폰트 - 가로줄
        m_bVisible= false;
        m_bVanish= false;
        m_bDisable= false;
        // Needs the application instance and its resources to be available, so this cannot run
        // before the application context exists.
        String strFont = ContextApplication.getInstance().getResources().getString(R.string.font_attrib_1);
        int nFontsize = 9;
        m_fontChartFont = new Font(strFont, 0, nFontsize);
        m_charAtom = null;
        m_strAtrribXML = "";
    }
    /**
     * Sets display defaults for grid, background, axis and legend colours, the title text and font
     * colours. The legend font colour and m_colorChart are left as they are.
     */
    public void initDefault()
    {
        m_XaxisGridLineColor = new Color(150, 150, 150);
        m_YaxisGridLineColor = new Color(150, 150, 150);
        m_colorBackground = new Color(220, 220, 220);
        m_colorXAxis = new Color(220, 220, 220);
        m_colorYAxis = new Color(220, 220, 220);
        m_colorLegend = new Color(240, 240, 240);
        m_strChartTitle =  ContextApplication.getInstance().getResources().getString(R.string.msg_chartattrib_1);
        m_colorFontTitle = new Color(255, 255, 255);
        m_colorFontXAxisTitle = new Color(255, 255, 255);
        m_colorFontYAxisTitle = new Color(255, 255, 255);
        m_colorFontXAxis = new Color(255, 255, 255);
        m_colorFontYAxis = new Color(255, 255, 255);
    }
    /**
     * serialization 객체입니다.<br>
     *	@param ar	입출력 데이터 Buffer객체
     *	@exception PQSerializeException
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        // Storing writes nothing beyond what super.serialize writes; all chart fields below are
        // read-only.
        if (ar.isStored()) // 저장일 경우
        {
            return;
        }
        else
        {
            m_plistChartItems[0].serialize(ar);
            // The archive version under "__CAttrib" decides which optional blocks follow. Each
            // threshold is strict, so version 108 is the first to carry the second item list, 116
            // the first with the XML string, 120 the axis block, 124 the title fonts and 131 the
            // divide factor.
            int nVersion = ar.getVersion("__CAttrib");
            if(107 < nVersion)
                m_plistChartItems[1].serialize(ar);
            m_nChartDataType = ar.toInt();
            // Applies only to archives older than 108 whose data type is 1. For those, the second
            // item list was never read from the archive, so the two lists are rearranged here
            // before anything else uses them.
            if(108 > nVersion && 1 == m_nChartDataType)
            {// old paus version! X/Y plot 데이터 교체
                m_plistChartItems[1].cloneTo(m_plistChartItems[0]);
                m_plistChartItems[0].clear();
            }

            m_bRuntime = ar.toBoolean();
            m_strRefVarName = ar.toStringX();
            m_bAlignment = ar.toBoolean();
            m_strAlignmentName = ar.toStringX();
            m_nAlignmentMethod = ar.toInt();
            // The field holds the negation of the archived boolean, so an archived false loads as
            // a 3D chart. Flip both sides together if either changes.
            m_b3D = !ar.toBoolean();
            m_nMulti = ar.toInt();
            m_nDirection = ar.toInt();
            m_strXAxisTitle = ar.toStringX();
            m_nXAxisGrid = ar.toInt();
            m_nXAxisLayout = ar.toInt();
            m_strYAxisTitle = ar.toStringX();
            m_nYAxisGrid = ar.toInt();
            m_nYAxisLayout = ar.toInt();
            m_nYAxisDecimal = ar.toInt();
            m_bDirectExec = ar.toBoolean();
            m_bIsRealTime = ar.toBoolean();
            m_strRealTime = ar.toStringX();
            m_nRealTimeType = ar.toInt();
            m_strChartTitle = ar.toStringX();
            m_nTitlePosition = ar.toInt();
            m_nTitleAlignment = ar.toInt();
            m_nChartBorder = ar.toInt();
            m_nChartPalette = ar.toInt();
            m_bLegend = ar.toBoolean();
            m_nLegendPosition = ar.toInt();
            m_nLegendAlignment = ar.toInt();
            m_nLegendBorder = ar.toInt();
            // Colours are rebuilt from a single archived int each, so one toInt call consumes
            // exactly one colour.
            m_colorChartBackColor = new Color(ar.toInt());
            m_colorChartForeColor = new Color(ar.toInt());
            m_fontChartFont = ar.toFont();
            // Only styles 0, 1 and 2 rewrite the four flag strings. Any other style value leaves
            // the flags from initTreeAttrib or from an earlier load unchanged. Underline and
            // strikeout are always set to "N" here.
            switch (m_fontChartFont.getStyle())
            {
                case 0:
                    m_strIsBold = "N";
                    m_strIsItalic = "N";
                    m_strIsUnderline = "N";
                    m_strIsStrikeout = "N";
                    break;
                case 1:
                    m_strIsBold = "Y";
                    m_strIsItalic = "N";
                    m_strIsUnderline = "N";
                    m_strIsStrikeout = "N";
                    break;
                case 2:
                    m_strIsBold = "N";
                    m_strIsItalic = "Y";
                    m_strIsUnderline = "N";
                    m_strIsStrikeout = "N";
                    break;
                default:
            }

            // These copy flags that super.serialize has already loaded into the base class, so
            // they must stay after the super call.
            m_bVisible = isHidden();
            m_bVanish = isVanish();
            m_bDisable = isDisable();
            if(115 < nVersion)
                m_strAtrribXML = ar.toStringX();
            if(119 < nVersion)
            {
                m_bIsToolBar = ar.toBoolean();
                m_bIsDataEditor = ar.toBoolean();
                m_bIsPointLabel = ar.toBoolean();
                m_nXaxisTickMark = ar.toInt();
                m_bIsXaxisScaleStep = ar.toBoolean();
                m_bIsXaxisScaleMin = ar.toBoolean();
                m_bIsXaxisScaleMax = ar.toBoolean();
                m_nXaxisScaleStep = ar.toInt();
                m_nXaxisScaleMin = ar.toInt();
                m_nXaxisScaleMax = ar.toInt();
                m_nXaxisDecimal = ar.toInt();
                m_nXaxisScaleStyle = ar.toInt();
                m_nXaxisLabelAngle = ar.toInt();
                m_bIsXaxisLabelStaggered = ar.toBoolean();
                m_bIsXaxisShowGridLine = ar.toBoolean();
                m_XaxisGridLineColor = new Color(ar.toInt());
                m_nXaxisGridLineStyle = ar.toInt();
                m_nXaxisGridLineThick = ar.toInt();
                m_bIsXaxisInterlace = ar.toBoolean();
                m_XaxisInterlaceColor = new Color(ar.toInt());
                m_nYaxisTickMark = ar.toInt();
                m_bIsYaxisScaleStep = ar.toBoolean();
                m_bIsYaxisScaleMin = ar.toBoolean();
                m_bIsYaxisScaleMax = ar.toBoolean();
                m_nYaxisScaleStep = ar.toInt();
                m_nYaxisScaleMin = ar.toInt();
                m_nYaxisScaleMax = ar.toInt();
                m_nYaxisScaleStyle = ar.toInt();
                m_nYaxisLabelAngle = ar.toInt();
                m_bIsYaxisLabelStaggered = ar.toBoolean();
                m_bIsYaxisShowGridLine = ar.toBoolean();
                m_YaxisGridLineColor = new Color(ar.toInt());
                m_nYaxisGridLineStyle = ar.toInt();
                m_nYaxisGridLineThick = ar.toInt();
                m_bIsYaxisInterlace = ar.toBoolean();
                m_YaxisInterlaceColor = new Color(ar.toInt());
                m_bIsRotatedView = ar.toBoolean();
                m_nXaxisAngle = ar.toInt();
                m_nYaxisAngle = ar.toInt();
                m_bZAxisCluster = ar.toBoolean();
                m_bIsBorder	= ar.toBoolean();
                m_nBorderEffect	 = ar.toInt();
                m_nBorderStyle = ar.toInt();
                m_nBorderWidth = ar.toInt();
                m_nFillStyle = ar.toInt();
                m_nGapWidth	= ar.toInt();
                m_nCylside	= ar.toInt();
                m_nMarkerStyle	= ar.toInt();
                m_nMarkerSize = ar.toInt();
                m_nChartAxesStyle = ar.toInt();
                m_colorBackground = new Color(ar.toInt());
                m_colorChart = new Color(ar.toInt());
                m_colorXAxis = new Color(ar.toInt());
                m_colorYAxis = new Color(ar.toInt());
                m_colorLegend = new Color(ar.toInt());
                m_fontXAxis = ar.toFont();
                m_fontYAxis = ar.toFont();
                m_fontLegend = ar.toFont();
                m_colorFontXAxis = new Color(ar.toInt());
                m_colorFontYAxis = new Color(ar.toInt());
                m_colorFontLegend = new Color(ar.toInt());
                 // The column lists are read only inside the version 120+ block. For older
                 // archives they keep whatever they held before, which is empty after
                 // construction.
                 m_plistChartColumns[0].serialize(ar);
                 m_plistChartColumns[1].serialize(ar);
            }
            if(123  < nVersion)
            {
                m_fontTitle = ar.toFont();
                m_fontXAxisTitle = ar.toFont();
                m_fontYAxisTitle = ar.toFont();
                m_colorFontTitle = new Color(ar.toInt());
                m_colorFontXAxisTitle = new Color(ar.toInt());
                m_colorFontYAxisTitle = new Color(ar.toInt());
            }
            if(130 < nVersion)
            {
                m_nYaxisDivideFactor = ar.toInt();
                m_bShowDivideFactor = ar.toBoolean();
            }

            // 범위를 벗어난 팔레트 값은 기본값으로 되돌림
            if(5 < m_nChartPalette)
                m_nChartPalette = 0;

        }
    }

    public int getChartDataType()
    {
        return m_nChartDataType;
    }
    public void setChartDataType(int nChartDataType)
    {
        m_nChartDataType = nChartDataType;
    }
    /**
     * 변수 차트 Item 정보 리스트를 얻습니다.<br>
     * @return 변수 차트 Item 정보 리스트
     */
    public CObArray[] getChartItems()
    {
        // Returns the internal array itself, so changes made by the caller affect this attribute.
        return m_plistChartItems;
    }

    /**
     * 차트 컬럼 링크 아이템 리스트를 얻습니다.<br>
     * @return 차트 컬럼 링크 아이템 리스트
     */
    public CObArray[] getChanrtColumns()
    {
        // Returns the internal array itself. Index 0 and index 1 are each read from the archive in
        // turn.
        return m_plistChartColumns;
    }

    /**
     * 차트 제목을 얻습니다.<br>
     * @return 차트 제목
     */
    public String getChartTitle()
    {
        return m_strChartTitle;
    }

    /**
     * 차트 제목을 저장합니다<br>
     * @param strTitle 저장할 차트 제목
     */
    public void setChartTitle(String strTitle)
    {
        m_strChartTitle = strTitle;
    }

    /**
     * 차트 X축 타이틀을 리턴합니다.
     * @return 차트 X축 타이틀
     */
    public String getXAxisTitle()
    {
        return m_strXAxisTitle;
    }
    /**
     * 차트 X축 타이틀을 입력합니다.
     * @param strTitle 차트 X축 타이틀
     */
    public void setXAxisTitle(String strTitle)
    {
        m_strXAxisTitle = strTitle;
    }
    /**
     * 차트 Y축 타이틀을 리턴합니다.
     * @return 차트 Y축 타이틀
     */
    public String getYAxisTitle()
    {
        return m_strYAxisTitle;
    }
    /**
     * 차트 Y축 타이틀을 입력합니다.
     * @param strTitle 차트 Y축 타이틀
     */
    public void setYAxisTitle(String strTitle)
    {
        m_strYAxisTitle = strTitle;
    }

    /**
     * 차트 X축 폰트 색상을 얻습니다<br>
     * @return 차트 X축 폰트 색상
     */
    public Color getColorXaxis()
    {
        return m_colorFontXAxis;
    }
    public Color getColorYaxis()
    {
        return m_colorFontYAxis;
    }
    /**
     *  차트 X, Y축 라벨 그리드가 있는지 여부를 알려준다<br>
     * @return 차트 x축라벨, y축라벨 그리드 존재시 true, 존재하지 않을 경우 false
     */
    public boolean isXYAxisGrid()
    {
        // True if either axis grid value is positive, so one axis alone is enough.
        return m_nYAxisGrid > 0 || m_nXAxisGrid > 0;
    }
    /**
     * 차트 X, Y 라벨 그리드 사용 여부를 입력합니다<br>
     * @param bGrid 차트 x, y축 라벨 그리드 사용시 true, 미사용시 false
     */
    public void setXYAxisGrid(boolean bGrid)
    {
        if (bGrid == true)
        {
            m_nYAxisGrid = 1;
            m_nXAxisGrid = 1;
        }
        else
        {
            m_nYAxisGrid = 0;
            m_nXAxisGrid = 0;
        }
    }
    /**
     * 차트 방향을 얻습니다<br>
     * @return 차트 방향 (0:수직 / 1:수평)
     */
    public int getDirection()
    {
        return m_nDirection;
    }
    /**
     * 차트 X축 폰트 정보를 얻습니다<br>
     * @return 차트 X축 폰트 정보
     */
    public Font getFontXaxis()
    {
        return m_fontXAxis;
    }
    /**
     * 차트 Y축 폰트 정보를 얻습니다<br>
     * @return 차트 Y축 폰트 정보
     */
    public Font getFontYaxis()
    {
        return m_fontYAxis;
    }
    public Font getFontXaxisTitle()
    {
        return m_fontXAxisTitle;
    }
    public Font getFontYaxisTitle()
    {
        return m_fontYAxisTitle;
    }
    public Font getFontTitle()
    {
        return m_fontTitle;
    }
    public int getTitleAlignment()
    {
        return m_nTitleAlignment;
    }
    public int getTitlePosition()
    {
        return m_nTitlePosition;
    }
    public boolean is3D()
    {
        return m_b3D;
    }
    public boolean isDirectExec()
    {
        return m_bDirectExec;
    }
    public boolean isLegend()
    {
        return m_bLegend;
    }
    public int getLegendPosition()
    {
        return m_nLegendPosition;
    }
    public String getRefChartVar()
    {
        return m_strRefVarName;
    }
    public void setRefChartVar(String strVar)
    {
        m_strRefVarName = strVar;
    }
    public int getChartPallette()
    {
        return m_nChartPalette;
    }
    public void setChartPallette(int nPal)
    {
        m_nChartPalette = nPal;
    }
    public boolean isXaxisLabelStaggered()
    {
        return m_bIsXaxisLabelStaggered;
    }

    public void setXaxisLabelStraggered(boolean bStrag)
    {
        m_bIsXaxisLabelStaggered = bStrag;
    }
    public boolean isPointLabel()
    {
        return m_bIsPointLabel;
    }
    public void setPointLabel(boolean bLabel)
    {
        m_bIsPointLabel = bLabel;
    }
    public boolean isNullToZero()
    {
        return m_bNullToZero;
    }
    public int getMulti()
    {
        return m_nMulti;
    }

    public boolean isRealTime()
    {
        return m_bIsRealTime;
    }
    public long getRealTimeCalc()
    {
        // The period is stored as text and parsed on every call, so a non-numeric string yields
        // whatever TypeX.toInt returns for it.
        int nTime = TypeX.toInt(m_strRealTime);
        // Converts the period to milliseconds. Unit 0 is seconds, unit 1 is minutes and any other
        // unit is treated as hours. For example, "5" with unit 1 gives 60000 * 5 = 300000. The
        // multiplication is done in int before the result widens to long.
        return m_nRealTimeType == 0 ? nTime * 1000
                : 1 == m_nRealTimeType ? 60000 * nTime
                        : 3600000 * nTime;
    }

    public  boolean isToolBar()
    {
        return m_bIsToolBar;
    }
}
