/*
 * Builds the table that turns a numeric class ID read from a document into the Java class that
 * reads that object, and fills it once when the class is initialized. The static block stores
 * Class objects at fixed indices in ms_pIDToClass, grouped by area. An index is the whole link
 * between a stored number and its class, so changing an assigned ID makes documents that already
 * hold it resolve to another class. A new class needs an index no entry uses yet. Several indices
 * inside the ranges are left empty, such as 0x6B, 0x105 and 0x179.
 */
package com.bralador.pqbos.toplight;

import com.bralador.pqandroid.menu.MenuItem;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BindAtom;
import com.bralador.pqbos.topatom.BindAttrib;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.CheckAttrib;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.DBGridExAttrib;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DateAttrib;
import com.bralador.pqbos.topatom.DecorAttrib;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.DecorImgAttrib;
import com.bralador.pqbos.topatom.FreeLine;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqbos.topatom.LabelNum;
import com.bralador.pqbos.topatom.LabelNumAttrib;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.MapAtom;
import com.bralador.pqbos.topatom.Oval;
import com.bralador.pqbos.topatom.OvalAttrib;
import com.bralador.pqbos.topatom.PopAttrib;
import com.bralador.pqbos.topatom.Progress;
import com.bralador.pqbos.topatom.ProgressAttrib;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.RadioAttrib;
import com.bralador.pqbos.topatom.RectX;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.ReportBrowseAttrib;
import com.bralador.pqbos.topatom.RoundSquare;
import com.bralador.pqbos.topatom.RoundSquareAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScanAttrib;
import com.bralador.pqbos.topatom.Schedule;
import com.bralador.pqbos.topatom.ScheduleAttrib;
import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Search;
import com.bralador.pqbos.topatom.SearchAttrib;
import com.bralador.pqbos.topatom.See;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.topatom.SquareAttrib;
import com.bralador.pqbos.topatom.StructureGrid;
import com.bralador.pqbos.topatom.StructureGridAttrib;
import com.bralador.pqbos.topatom.StructureGridItem;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.topatom.TreeAttrib;
import com.bralador.pqbos.topatom.VHLine;
import com.bralador.pqbos.topatom.Virtual;
import com.bralador.pqbos.topatom.Visual;
import com.bralador.pqbos.topatom.dbmanager.DeleteSQL;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.topatom.dbmanager.FieldInfoEx;
import com.bralador.pqbos.topatom.dbmanager.FieldMaster;
import com.bralador.pqbos.topatom.dbmanager.InsertSQL;
import com.bralador.pqbos.topatom.dbmanager.QueryManager;
import com.bralador.pqbos.topatom.dbmanager.SQLMaster;
import com.bralador.pqbos.topatom.dbmanager.SQLSelect;
import com.bralador.pqbos.topatom.dbmanager.SelectSQL;
import com.bralador.pqbos.topatom.dbmanager.TableInfoEx;
import com.bralador.pqbos.topatom.dbmanager.TableMaster;
import com.bralador.pqbos.topatom.dbmanager.UpdateSQL;
import com.bralador.pqbos.topatom.dbmanager.WholeSQL;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAttrib;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.topebookatom.EBookAvatarImageAttrib;
import com.bralador.pqbos.topebookatom.EBookContent;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiImage;
import com.bralador.pqbos.topebookatom.EBookMultiImageAttrib;
import com.bralador.pqbos.topebookatom.EBookSingleImage;
import com.bralador.pqbos.topebookatom.EBookSingleImageAttrib;
import com.bralador.pqbos.topebookatom.EBookSlideImage;
import com.bralador.pqbos.topebookatom.EBookSlideImageAttrib;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqbos.topebookatom.EBookVoice;
import com.bralador.pqbos.topebookatom.EBookVoiceAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.QueryMgr.CBaseExpr;
import com.bralador.pqbos.toplight.QueryMgr.CBetweenExpr;
import com.bralador.pqbos.toplight.QueryMgr.CCompareExpr;
import com.bralador.pqbos.toplight.QueryMgr.CFieldInfo;
import com.bralador.pqbos.toplight.QueryMgr.CGroupExpr;
import com.bralador.pqbos.toplight.QueryMgr.CInExpr;
import com.bralador.pqbos.toplight.QueryMgr.CJoinInfo;
import com.bralador.pqbos.toplight.QueryMgr.CProcedureInfo;
import com.bralador.pqbos.toplight.QueryMgr.CQueryMgrVer2;
import com.bralador.pqbos.toplight.QueryMgr.CSortInfo;
import com.bralador.pqbos.toplight.QueryMgr.CTableInfo;
import com.bralador.pqbos.toplight.QueryMgr.CTextInfo;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ByteDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataNode;
import com.bralador.pqbos.toplight.processmanager.PMSQLInstance;
import com.bralador.pqbos.toplight.processmanager.PMStoredProcedure;
import com.bralador.pqbos.toplight.processmanager.ProcessEventInformation;
import com.bralador.pqbos.topsmartatom.AdvertiseAtom;
import com.bralador.pqbos.topsmartatom.AdvertiseAttrib;
import com.bralador.pqbos.topsmartatom.BlueTooth;
import com.bralador.pqbos.topsmartatom.BlueToothAttrib;
import com.bralador.pqbos.topsmartatom.InAppBillingAtom;
import com.bralador.pqbos.topsmartatom.InAppBillingAttrib;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topsmartatom.LocAddrAttrib;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MapViewAttrib;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqbos.topsmartatom.MatrixScrollAttrib;
import com.bralador.pqbos.topsmartatom.MessageAtom;
import com.bralador.pqbos.topsmartatom.MessageAtomAttrib;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.RecorderAttrib;
import com.bralador.pqbos.topsmartatom.SerialCom;
import com.bralador.pqbos.topsmartatom.SerialComAttrib;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqbos.topsmartatom.SmartAttachAttrib;
import com.bralador.pqbos.topverbalatom.VerbalITT;
import com.bralador.pqbos.topverbalatom.VerbalSTT;
import com.bralador.pqbos.topverbalatom.VerbalSTTAttrib;
import com.bralador.pqbos.topverbalatom.VerbalTTS;
import com.bralador.pqbos.topverbalatom.VerbalTTSAttrib;
import com.bralador.pqbos.topverbalatom.VerbalTrans;
import com.bralador.pqbos.topverbalatom.VerbalTransAttrib;
import com.bralador.pqbos.topwebatom.PGAtom;
import com.bralador.pqbos.topwebatom.PGAttrib;
import com.bralador.pqbos.topwebatom.TableOffice;
import com.bralador.pqbos.topwebatom.TableOfficeAttrib;
import com.bralador.pqbos.topwebatom.WebAtom;
import com.bralador.pqbos.topwebatom.WebAttrib;
import com.bralador.pqbos.topwebatom.WebBaseMenu;
import com.bralador.pqbos.topwebatom.WebCoverFlowMenu;
import com.bralador.pqbos.topwebatom.WebCoverFlowMenuAttrib;
import com.bralador.pqbos.topwebatom.WebDHtmlEdit;
import com.bralador.pqbos.topwebatom.WebDHtmlEditAttrib;
import com.bralador.pqbos.topwebatom.WebHtmlTag;
import com.bralador.pqbos.topwebatom.WebHtmlTagAttrib;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqbos.topwebatom.WebIFrameAttrib;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.WebMediaAttrib;
import com.bralador.pqbos.topwebatom.WebMenu;
import com.bralador.pqbos.topwebatom.WebMenuAttrib;
import com.bralador.pqbos.topwebatom.WebResizableAttrib;
import com.bralador.pqbos.topwebatom.WebSlideMenu;
import com.bralador.pqbos.topwebatom.WebSlideMenuAttrib;
import com.bralador.pqbos.topwebatom.data.BoardCondition;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqbos.topwebatom.data.ColumnParameter;
import com.bralador.pqbos.topwebatom.data.MenuImageInfo;
import com.bralador.pqbos.topwebatom.data.MenuParameter;
import com.bralador.pqbos.topwebatom.office.GridColumn;
import com.bralador.pqbos.topwebatom.office.ParagraphData;
import com.bralador.pqbos.topwebatom.office.RunElement;
import com.bralador.pqbos.topwebatom.office.TableCell;
import com.bralador.pqcore.topapp.CVarArrayX;
import com.bralador.pqcore.topapp.carrayx.CArrayX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.carrayx.CWordArrayX;
import com.bralador.pqcore.topapp.clistx.CObList;
import com.bralador.pqcore.topapp.cmapx.CMapStringToOb;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;
import com.bralador.pqcore.topapp.cmapx.CMapStringToStringX;
import com.bralador.pqcore.topapp.cmapx.CMapStringToWordX;
import com.bralador.pqcore.topapp.cmapx.CMapWordToObX;
import com.bralador.pqcore.topapp.cmapx.CMapX;
import com.bralador.pqcore.topapp.cmapx.CObMapX;

/**
 * 문서의 클래스 ID 표.<p>
 * CArchiveX.readObject 는 int16 클래스 ID 를 읽은 뒤 이 표(ms_pIDToClass)에서 클래스를 찾아 객체를 만들고,
 * 그 객체의 serialize 로 본문을 읽는다. 문서에 readObject 로 들어 있는 모든 ISerializeX 클래스가
 * 여기에 한 번씩, ID 와 함께 적혀 있다. 테스트나 견본 문서를 쓸 때도 이 ID 를 쓴다.<p>
 * ID 구간:
 * <pre>
 * 0x01-0x0E  컬렉션           CObArray 0x01, CObArrayX 0x02, CStringArray 0x03, CWordArrayX 0x04,
 *                              CArrayX 0x05, CObList 0x06, CMapStringToOb 0x07, CMapStringToString 0x08,
 *                              CMapStringToStringX 0x09, CMapStringToWordX 0x0A, CMapWordToObX 0x0B,
 *                              CObMapX 0x0C, CMapX 0x0D, CVarArrayX 0x0E
 *                              (NTOA Serializer 의 1 CObArray, 3 CStringArray 와 같다)
 * 0x6A-0x78  DB 매니저        QueryManager 0x6A, FieldInfoEx 0x6C, TableInfoEx 0x6D, TableMaster 0x70 ...
 * 0x80-0x82  프로세스         PMSQLInstance 0x80, PMStoredProcedure 0x81, ProcessEventInformation 0x82
 * 0x90-0x9E  문서 항목        MenuItem 0x90, StructureGridItem 0x91, BrowseAtom 0x92 ...,
 *                              StructDataNode 0x9C, ByteDataNode 0x9D, Token 0x9E
 * 0xFA-0x107 쿼리 매니저      CQueryMgrVer2 0xFA(250) ... CGroupExpr 0x106(262), DocQueryMgr 0x107
 *                              (QueryMgrConverter 가 읽는 이전 형식의 번호와 같다)
 * 0x120-0x144 아톰            Visual 0x120 ... Input 0x12B ... Label 0x144
 * 0x160-0x17E 속성            Attrib 0x160, LandAttrib 0x161, LabelAttrib 0x162 ...
 * 0x180-     스마트 아톰/속성, 0x1A0- 웹, 0x1C0- 음성, 0x1E0- e-book
 * </pre>
 * readObject 는 이전 ID 0x29 를 0x144(Label)로, 0x4F 를 0x162(LabelAttrib)로 바꾸어 읽는다.
 */
public class RuntimeClasses
{
	/**
	 * The table is indexed by class ID, and its values are Class objects, not instances. This
	 * initializer comes before the static block in the text, so it runs first and the block always
	 * starts from an empty array. The final modifier fixes only the reference: entries can still
	 * be set through the array.
	 */
	public static final CArrayX ms_pIDToClass = new CArrayX();

	/**
	 * Naming a class with X.class loads it but does not run its static initializers. Those run
	 * only when an instance is first created, so filling the table stays cheap even with well over
	 * a hundred classes.
	 */
	static
	{
		// 컬렉션
		ms_pIDToClass.setAtGrow(0x01, CObArray.class);
		ms_pIDToClass.setAtGrow(0x02, CObArrayX.class);
		ms_pIDToClass.setAtGrow(0x03, CStringArray.class);
		ms_pIDToClass.setAtGrow(0x04, CWordArrayX.class);
		// Index 0x05 names CArrayX, the same type as this table, so a document can hold arrays of
		// that type as objects of its own.
		ms_pIDToClass.setAtGrow(0x05, CArrayX.class);
		ms_pIDToClass.setAtGrow(0x06, CObList.class);
		ms_pIDToClass.setAtGrow(0x07, CMapStringToOb.class);
		ms_pIDToClass.setAtGrow(0x08, CMapStringToString.class);
		ms_pIDToClass.setAtGrow(0x09, CMapStringToStringX.class);
		ms_pIDToClass.setAtGrow(0x0A, CMapStringToWordX.class);
		ms_pIDToClass.setAtGrow(0x0B, CMapWordToObX.class);
		ms_pIDToClass.setAtGrow(0x0C, CObMapX.class);
		ms_pIDToClass.setAtGrow(0x0D, CMapX.class);
		// CVarArrayX comes from the topapp package, not carrayx like the rest, yet it is numbered
		// with the collections as 0x0E = 14.
		ms_pIDToClass.setAtGrow(0x0E, CVarArrayX.class);

		// DB 매니저
		ms_pIDToClass.setAtGrow(0x6A, QueryManager.class);
		ms_pIDToClass.setAtGrow(0x6C, FieldInfoEx.class);
		ms_pIDToClass.setAtGrow(0x6D, TableInfoEx.class);
		// 0x6E and 0x6F are left unset, and TableMaster starts a dense run from 0x70 = 112 to 0x78
		// = 120.
		ms_pIDToClass.setAtGrow(0x70, TableMaster.class);
		ms_pIDToClass.setAtGrow(0x71, FieldMaster.class);
		ms_pIDToClass.setAtGrow(0x72, SQLMaster.class);
		// SQLSelect (0x73) and SelectSQL (0x74) are different classes with near-identical names. A
		// sample document that swaps the two numbers reads its body with the wrong class.
		ms_pIDToClass.setAtGrow(0x73, SQLSelect.class);
		ms_pIDToClass.setAtGrow(0x74, SelectSQL.class);
		ms_pIDToClass.setAtGrow(0x75, InsertSQL.class);
		ms_pIDToClass.setAtGrow(0x76, UpdateSQL.class);
		ms_pIDToClass.setAtGrow(0x77, DeleteSQL.class);
		// WholeSQL at 0x78 closes the DB manager range. 0x79 to 0x7F hold no class before the
		// process entries.
		ms_pIDToClass.setAtGrow(0x78, WholeSQL.class);

		// 프로세스 매니저
		ms_pIDToClass.setAtGrow(0x80, PMSQLInstance.class);
		ms_pIDToClass.setAtGrow(0x81, PMStoredProcedure.class);
		ms_pIDToClass.setAtGrow(0x82, ProcessEventInformation.class);

		// 문서 항목
		ms_pIDToClass.setAtGrow(0x90, MenuItem.class);
		ms_pIDToClass.setAtGrow(0x91, StructureGridItem.class);
		// BrowseAtom here at 0x92 and Browse at 0x132 in the atom range are different classes,
		// each with its own ID.
		ms_pIDToClass.setAtGrow(0x92, BrowseAtom.class);
		ms_pIDToClass.setAtGrow(0x93, BoardCondition.class);
		ms_pIDToClass.setAtGrow(0x94, BoundsStatus.class);
		ms_pIDToClass.setAtGrow(0x95, ColumnParameter.class);
		ms_pIDToClass.setAtGrow(0x96, MenuImageInfo.class);
		ms_pIDToClass.setAtGrow(0x97, MenuParameter.class);
		ms_pIDToClass.setAtGrow(0x98, GridColumn.class);
		ms_pIDToClass.setAtGrow(0x99, ParagraphData.class);
		ms_pIDToClass.setAtGrow(0x9A, RunElement.class);
		ms_pIDToClass.setAtGrow(0x9B, TableCell.class);
		ms_pIDToClass.setAtGrow(0x9C, StructDataNode.class);
		ms_pIDToClass.setAtGrow(0x9D, ByteDataNode.class);
		// Token is the last document item. Nothing is registered from 0x9F up to 0xF9.
		ms_pIDToClass.setAtGrow(0x9E, Token.class);

		// 쿼리 매니저
		ms_pIDToClass.setAtGrow(0xFA, CQueryMgrVer2.class);
		ms_pIDToClass.setAtGrow(0xFB, CTableInfo.class);
		ms_pIDToClass.setAtGrow(0xFC, CFieldInfo.class);
		ms_pIDToClass.setAtGrow(0xFD, CJoinInfo.class);
		ms_pIDToClass.setAtGrow(0xFE, CSortInfo.class);
		// CBaseExpr is 0xFF = 255, the last ID that fits in one unsigned byte. Every class from
		// CCompareExpr on needs the wider field.
		ms_pIDToClass.setAtGrow(0xFF, CBaseExpr.class);
		ms_pIDToClass.setAtGrow(0x100, CCompareExpr.class);
		ms_pIDToClass.setAtGrow(0x101, CBetweenExpr.class);
		ms_pIDToClass.setAtGrow(0x102, CInExpr.class);
		ms_pIDToClass.setAtGrow(0x103, CTextInfo.class);
		// After CProcedureInfo at 0x104 = 260, index 0x105 = 261 is left empty. CGroupExpr follows
		// at 0x106 = 262.
		ms_pIDToClass.setAtGrow(0x104, CProcedureInfo.class);
		ms_pIDToClass.setAtGrow(0x106, CGroupExpr.class);
		// DocQueryMgr belongs to the DocQueryMgr package, not QueryMgr, but takes the next number
		// in this range, 0x107 = 263.
		ms_pIDToClass.setAtGrow(0x107, DocQueryMgr.class);

		// 아톰
		ms_pIDToClass.setAtGrow(0x120, Visual.class);
		ms_pIDToClass.setAtGrow(0x121, RectX.class);
		ms_pIDToClass.setAtGrow(0x122, BindAtom.class);
		ms_pIDToClass.setAtGrow(0x123, Virtual.class);
		ms_pIDToClass.setAtGrow(0x124, BindPopup.class);
		ms_pIDToClass.setAtGrow(0x125, Scrollable.class);
		ms_pIDToClass.setAtGrow(0x126, Land.class);
		ms_pIDToClass.setAtGrow(0x127, Touch.class);
		ms_pIDToClass.setAtGrow(0x128, Look.class);
		ms_pIDToClass.setAtGrow(0x129, See.class);
		ms_pIDToClass.setAtGrow(0x12A, Action.class);
		ms_pIDToClass.setAtGrow(0x12B, Input.class);
		ms_pIDToClass.setAtGrow(0x12C, Check.class);
		ms_pIDToClass.setAtGrow(0x12D, Combo.class);
		ms_pIDToClass.setAtGrow(0x12E, Radio.class);
		ms_pIDToClass.setAtGrow(0x12F, DateAtom.class);
		ms_pIDToClass.setAtGrow(0x130, Scan.class);
		// LabelNum is at 0x131, while Label itself sits at the end of the range at 0x144. Atoms
		// with related names are not numbered side by side.
		ms_pIDToClass.setAtGrow(0x131, LabelNum.class);
		ms_pIDToClass.setAtGrow(0x132, Browse.class);
		ms_pIDToClass.setAtGrow(0x133, ReportBrowse.class);
		ms_pIDToClass.setAtGrow(0x134, DBGridEx.class);
		ms_pIDToClass.setAtGrow(0x135, ChartAtom.class);
		ms_pIDToClass.setAtGrow(0x136, Tree.class);
		ms_pIDToClass.setAtGrow(0x137, Progress.class);
		ms_pIDToClass.setAtGrow(0x138, TabView.class);
		ms_pIDToClass.setAtGrow(0x139, StructureGrid.class);
		ms_pIDToClass.setAtGrow(0x13A, MapAtom.class);
		ms_pIDToClass.setAtGrow(0x13B, Square.class);
		ms_pIDToClass.setAtGrow(0x13C, RoundSquare.class);
		ms_pIDToClass.setAtGrow(0x13D, Oval.class);
		ms_pIDToClass.setAtGrow(0x13E, VHLine.class);
		// The drawing atoms Square, RoundSquare, Oval, VHLine and FreeLine take 0x13B to 0x13F.
		// Their attribute classes, where they have one, are numbered apart in the 0x17A block.
		ms_pIDToClass.setAtGrow(0x13F, FreeLine.class);
		ms_pIDToClass.setAtGrow(0x140, DecorImage.class);
		ms_pIDToClass.setAtGrow(0x141, Schedule.class);
		ms_pIDToClass.setAtGrow(0x142, Search.class);
		ms_pIDToClass.setAtGrow(0x143, Signal.class);
		// Label closes the atom range. 0x145 to 0x15F are left unset before the attribute classes
		// begin.
		ms_pIDToClass.setAtGrow(0x144, Label.class);

		// 속성
		ms_pIDToClass.setAtGrow(0x160, Attrib.class);
		ms_pIDToClass.setAtGrow(0x161, LandAttrib.class);
		ms_pIDToClass.setAtGrow(0x162, LabelAttrib.class);
		ms_pIDToClass.setAtGrow(0x163, BindAttrib.class);
		ms_pIDToClass.setAtGrow(0x164, ActionAttrib.class);
		// InputScndAttrib (0x165) comes before InputAttrib (0x166). Both are separate classes, and
		// neither number can be taken from the other.
		ms_pIDToClass.setAtGrow(0x165, InputScndAttrib.class);
		ms_pIDToClass.setAtGrow(0x166, InputAttrib.class);
		ms_pIDToClass.setAtGrow(0x167, CheckAttrib.class);
		ms_pIDToClass.setAtGrow(0x168, ComboAttrib.class);
		ms_pIDToClass.setAtGrow(0x169, RadioAttrib.class);
		ms_pIDToClass.setAtGrow(0x16A, DateAttrib.class);
		ms_pIDToClass.setAtGrow(0x16B, ScanAttrib.class);
		ms_pIDToClass.setAtGrow(0x16C, LabelNumAttrib.class);
		ms_pIDToClass.setAtGrow(0x16D, BrowseAttrib.class);
		ms_pIDToClass.setAtGrow(0x16E, ReportBrowseAttrib.class);
		ms_pIDToClass.setAtGrow(0x16F, DBGridExAttrib.class);
		ms_pIDToClass.setAtGrow(0x170, ChartAttrib.class);
		ms_pIDToClass.setAtGrow(0x171, TreeAttrib.class);
		ms_pIDToClass.setAtGrow(0x172, ProgressAttrib.class);
		ms_pIDToClass.setAtGrow(0x173, TabViewAttrib.class);
		ms_pIDToClass.setAtGrow(0x174, StructureGridAttrib.class);
		ms_pIDToClass.setAtGrow(0x175, PopAttrib.class);
		ms_pIDToClass.setAtGrow(0x176, ScrollAttrib.class);
		ms_pIDToClass.setAtGrow(0x177, DecorAttrib.class);
		// After DecorImgAttrib at 0x178, index 0x179 is skipped. SquareAttrib continues at 0x17A.
		ms_pIDToClass.setAtGrow(0x178, DecorImgAttrib.class);
		ms_pIDToClass.setAtGrow(0x17A, SquareAttrib.class);
		ms_pIDToClass.setAtGrow(0x17B, RoundSquareAttrib.class);
		ms_pIDToClass.setAtGrow(0x17C, OvalAttrib.class);
		ms_pIDToClass.setAtGrow(0x17D, ScheduleAttrib.class);
		// SearchAttrib at 0x17E = 382 ends the attribute range, and 0x17F is unset.
		ms_pIDToClass.setAtGrow(0x17E, SearchAttrib.class);

		// 스마트 아톰
		ms_pIDToClass.setAtGrow(0x180, AdvertiseAtom.class);
		ms_pIDToClass.setAtGrow(0x181, AdvertiseAttrib.class);
		ms_pIDToClass.setAtGrow(0x182, BlueTooth.class);
		ms_pIDToClass.setAtGrow(0x183, BlueToothAttrib.class);
		ms_pIDToClass.setAtGrow(0x184, InAppBillingAtom.class);
		ms_pIDToClass.setAtGrow(0x185, InAppBillingAttrib.class);
		ms_pIDToClass.setAtGrow(0x186, LocAddr.class);
		ms_pIDToClass.setAtGrow(0x187, LocAddrAttrib.class);
		ms_pIDToClass.setAtGrow(0x188, MapViewAtom.class);
		ms_pIDToClass.setAtGrow(0x189, MapViewAttrib.class);
		ms_pIDToClass.setAtGrow(0x18A, MatrixScrollAtom.class);
		ms_pIDToClass.setAtGrow(0x18B, MatrixScrollAttrib.class);
		ms_pIDToClass.setAtGrow(0x18C, MessageAtom.class);
		ms_pIDToClass.setAtGrow(0x18D, MessageAtomAttrib.class);
		ms_pIDToClass.setAtGrow(0x18E, Recorder.class);
		ms_pIDToClass.setAtGrow(0x18F, RecorderAttrib.class);
		ms_pIDToClass.setAtGrow(0x190, SerialCom.class);
		ms_pIDToClass.setAtGrow(0x191, SerialComAttrib.class);
		ms_pIDToClass.setAtGrow(0x192, SmartAttach.class);
		ms_pIDToClass.setAtGrow(0x193, SmartAttachAttrib.class);

		// 웹 아톰
		ms_pIDToClass.setAtGrow(0x1A0, WebAtom.class);
		ms_pIDToClass.setAtGrow(0x1A1, WebAttrib.class);
		ms_pIDToClass.setAtGrow(0x1A2, WebResizableAttrib.class);
		ms_pIDToClass.setAtGrow(0x1A3, WebHtmlTag.class);
		ms_pIDToClass.setAtGrow(0x1A4, WebHtmlTagAttrib.class);
		ms_pIDToClass.setAtGrow(0x1A5, WebIFrame.class);
		ms_pIDToClass.setAtGrow(0x1A6, WebIFrameAttrib.class);
		ms_pIDToClass.setAtGrow(0x1A7, WebMedia.class);
		ms_pIDToClass.setAtGrow(0x1A8, WebMediaAttrib.class);
		ms_pIDToClass.setAtGrow(0x1A9, WebMenu.class);
		ms_pIDToClass.setAtGrow(0x1AA, WebMenuAttrib.class);
		ms_pIDToClass.setAtGrow(0x1AB, WebBaseMenu.class);
		ms_pIDToClass.setAtGrow(0x1AC, WebCoverFlowMenu.class);
		ms_pIDToClass.setAtGrow(0x1AD, WebCoverFlowMenuAttrib.class);
		ms_pIDToClass.setAtGrow(0x1AE, WebSlideMenu.class);
		ms_pIDToClass.setAtGrow(0x1AF, WebSlideMenuAttrib.class);
		ms_pIDToClass.setAtGrow(0x1B0, WebDHtmlEdit.class);
		ms_pIDToClass.setAtGrow(0x1B1, WebDHtmlEditAttrib.class);
		ms_pIDToClass.setAtGrow(0x1B2, PGAtom.class);
		ms_pIDToClass.setAtGrow(0x1B3, PGAttrib.class);
		ms_pIDToClass.setAtGrow(0x1B4, TableOffice.class);
		// TableOfficeAttrib at 0x1B5 = 437 is the last web entry. 0x1B6 to 0x1BF are unset.
		ms_pIDToClass.setAtGrow(0x1B5, TableOfficeAttrib.class);

		// 음성 아톰
		ms_pIDToClass.setAtGrow(0x1C0, VerbalTTS.class);
		ms_pIDToClass.setAtGrow(0x1C1, VerbalTTSAttrib.class);
		ms_pIDToClass.setAtGrow(0x1C2, VerbalSTT.class);
		ms_pIDToClass.setAtGrow(0x1C3, VerbalSTTAttrib.class);
		ms_pIDToClass.setAtGrow(0x1C4, VerbalTrans.class);
		ms_pIDToClass.setAtGrow(0x1C5, VerbalTransAttrib.class);
		ms_pIDToClass.setAtGrow(0x1C6, VerbalITT.class);

		// e-book 아톰
		ms_pIDToClass.setAtGrow(0x1E0, EBookContent.class);
		ms_pIDToClass.setAtGrow(0x1E1, EBookText.class);
		ms_pIDToClass.setAtGrow(0x1E2, EBookTextAttrib.class);
		ms_pIDToClass.setAtGrow(0x1E3, EBookFigure.class);
		ms_pIDToClass.setAtGrow(0x1E4, EBookFigureAttrib.class);
		ms_pIDToClass.setAtGrow(0x1E5, EBookImage.class);
		ms_pIDToClass.setAtGrow(0x1E6, EBookImageAttrib.class);
		ms_pIDToClass.setAtGrow(0x1E7, EBookSingleImage.class);
		ms_pIDToClass.setAtGrow(0x1E8, EBookSingleImageAttrib.class);
		ms_pIDToClass.setAtGrow(0x1E9, EBookMultiImage.class);
		ms_pIDToClass.setAtGrow(0x1EA, EBookMultiImageAttrib.class);
		ms_pIDToClass.setAtGrow(0x1EB, EBookSlideImage.class);
		ms_pIDToClass.setAtGrow(0x1EC, EBookSlideImageAttrib.class);
		ms_pIDToClass.setAtGrow(0x1ED, EBookVoice.class);
		ms_pIDToClass.setAtGrow(0x1EE, EBookVoiceAttrib.class);
		ms_pIDToClass.setAtGrow(0x1EF, EBookAvatarImage.class);
		ms_pIDToClass.setAtGrow(0x1F0, EBookAvatarImageAttrib.class);
		// EBookAnimationGroupAttrib at 0x1F2 = 498 is the highest ID in the table, which still
		// fits easily in a signed 16-bit value, whose maximum is 32767.
		ms_pIDToClass.setAtGrow(0x1F1, EBookAnimationGroupAtom.class);
		ms_pIDToClass.setAtGrow(0x1F2, EBookAnimationGroupAttrib.class);
	}
}
