/*
 * Runs a search for a browse atom and feeds the resulting cursor table back into that atom, its
 * charts, its column-sum fields and a follow-up script. The public executeSearch picks the target
 * atom and stores the parameter object. The protected overload builds the SQL from the atom's
 * query manager and then runs it through the enterprise service, on a worker thread, or directly.
 * Every route ends in resultProc, which reads the shared field m_objResultTable, so that field
 * must be written before resultProc runs. String helpers blank $$-delimited blocks, split a
 * statement into WHERE, GROUP BY and ORDER BY parts, and reassemble it.
 */
package com.bralador.pqbos.function.atom;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.enterprise.EnterpriseEnvironment;
import com.bralador.pqbos.enterprise.EnterpriseService;
import com.bralador.pqbos.enterprise.define.QUERY_EVENT;
import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.DBGridExAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

public class BrowseAction extends SearchAction {

    /**
     * Rows requested per page when the atom is not set to load everything; executeDBIO passes 0
     * instead when all-load is on.
     */
    protected int                   m_nCursorSize       = 50;
    protected Browse                m_objBrowseAtom;
    protected BrowseActionParam     m_objBrowseParam;
    protected EnterpriseService     m_pEnterpriseService;
    /**
     * Database index of the last search's query manager; doColumnSumQuery reuses it so the sum
     * query goes to the same database with the same module key.
     */
    protected int                   m_nDBIndex;

    /**
     * Result of the latest search, cleared before each run and written by whichever path runs. On
     * the thread path it is written from the worker and is only read after the handler receives
     * its message.
     */
    private   JCursorDBTable         m_objResultTable = null;
    /**
     * When true, and no dialog is flagged as showing, the non-service path queries on a worker
     * thread; otherwise it queries on the calling thread.
     */
    private   boolean                m_bThreadSearch = true;

    public BrowseAction(LightJDoc objDoc) {
        super(objDoc);
    }

    /**
     * Passing false makes executeSearch finish the database call and resultProc before it returns,
     * unless the service path is used.
     */
    public void setThreadSearch(boolean bThread) {
        m_bThreadSearch = bThread;
    }

    /**
     * The parameter is stored first because the overload, executeDBIO and resultProc all read
     * m_objBrowseParam. An empty name, or a name with no matching atom, falls back to the
     * document's first Browse atom. A non-Browse match does nothing and leaves m_objBrowseAtom at
     * its previous value.
     */
    public void executeSearch(String strSearchVar,
                              BrowseActionParam objParam) {
        Atom objSearchAtom = null;
        m_objBrowseParam = objParam;
        if (!StringLib.isEmpty(strSearchVar)) {
            objSearchAtom = m_objDoc.getAtomByVarName(strSearchVar);
        }
        if (objSearchAtom == null) {
            objSearchAtom = m_objDoc.getFirstBrowseAtom(Browse.class);
        }
        if (objSearchAtom != null && objSearchAtom instanceof Browse) {
            m_objBrowseAtom = (Browse) objSearchAtom;
            executeSearch(objSearchAtom);
        }
    }

    /**
     * Expects m_objBrowseParam and m_objBrowseAtom to be set already, as the public executeSearch
     * does before calling this.
     */
    protected void executeSearch(Atom objSearchAtom) {
        boolean bCursor = m_objBrowseParam.isCursor();
        int nSqlIndex = objSearchAtom.getSQLIndex();
        // DBGridEx atoms read their SQL index from slot 1 instead of the default slot.
        if (objSearchAtom instanceof DBGridEx) {
            nSqlIndex = objSearchAtom.getSQLIndex(1);
        }

        // When no query manager exists for this index, the search, result handling and scripts are
        // all skipped.
        DocQueryMgr objQueryMgr = objSearchAtom.getDBMaster().getAtSQLManager(4, nSqlIndex);
        if (objQueryMgr != null) {
            int nDBIndex = objQueryMgr.getDBIndex();
            m_nDBIndex = nDBIndex;

            String strQuery = "";
            // Continuing an open cursor is only kept while the condition is unchanged or the
            // browse loads everything. Example: isCursor true, condition changed, all-load false
            // gives bCursor false, so a fresh query is built. When the cursor is kept, strQuery
            // stays empty and rows come from the existing cursor.
            if (true == bCursor && m_objBrowseAtom.isChangedCondition() && !((BrowseAttrib) m_objBrowseAtom.getAttrib()).getIsAllLoad()) {
                bCursor = false;
            }

            if (!bCursor) {
                // Mode 5 takes the user-defined SQL, blanks its $$ blocks and rebuilds its
                // clauses. Other modes assemble the statement from the manager with the condition
                // WHERE and the optional ORDER BY.
                if (objQueryMgr.getSqlMode() == 5) {
                    objQueryMgr.MakeFieldQuery();
                    strQuery = getCheckSQL(objQueryMgr);
                } else {
                    strQuery = getQuery(objSearchAtom.getDBMaster(), objQueryMgr);
                }

                strQuery = getPreProcessedQuery(strQuery, nDBIndex);
            }

            boolean bAllLoad = false;
            if (objSearchAtom instanceof DBGridEx) {
                bAllLoad = ((DBGridExAttrib) (objSearchAtom.getAttrib())).getIsAllLoad();
            } else if (objSearchAtom instanceof Browse) {
                bAllLoad = ((BrowseAttrib) (objSearchAtom.getAttrib())).getIsAllLoad();
            }

            // Cleared so that a failed or skipped run leaves null rather than the previous rows.
            m_objResultTable = null;
            // The service call runs synchronously. resultProc runs only when the service returns a
            // cursor table, so a null result refreshes nothing.
            if (EnterpriseEnvironment.getUseService()) {
                ServiceParameter serviceParameter =(ServiceParameter)  m_objDoc.MakeServiceParameter();
                serviceParameter.setEventVarName(objSearchAtom.getVarName());
                serviceParameter.setEventName(QUERY_EVENT.OPENCURSOR);
                m_pEnterpriseService = new EnterpriseService();
                m_pEnterpriseService.SetFilterAtomMap(serviceParameter, objSearchAtom, objQueryMgr);
                m_pEnterpriseService.ExecuteService(serviceParameter, SERVICE_DEFINE.SEARCH, SERVICE_EVENT_DEFINE.BROWSE);
                m_objResultTable = m_pEnterpriseService.getQueryHelper().getCursorTable();
                if (m_objResultTable != null) {
                    m_pEnterpriseService.getQueryHelper().getCursorStatus();
                    resultProc(strQuery);
                }
            } else{
                if(true == m_bThreadSearch && false == Action.s_DialogShow) {
                    threadSearch(strQuery, objSearchAtom.getVarName(), nDBIndex, bAllLoad);
                } else{
                    normalSearch(strQuery, objSearchAtom.getVarName(), nDBIndex, bAllLoad);
                }
            }
            // Parts 1, 7 and 3 are reset after dispatch so that edits made for this search, such
            // as the WHERE text getQuery stores in part 1, do not carry into the next query built
            // from this manager. The query string was already built, so the worker thread does not
            // depend on these parts.
            objQueryMgr.setModifyPartSQL(1, true, "");
            objQueryMgr.setModifyPartSQL(7, true, "");
            objQueryMgr.setModifyPartSQL(3, true, "");
        }
    }

    /**
     * Each of the four failure types nulls the result and shows a message or fires LOGIN_AGAIN.
     * resultProc still runs in every case, so on failure the atom is given null data.
     */
    protected void normalSearch(String strQuery, String strVarName, int nDBIndex, boolean bAllLoad) {
        try {
            m_objResultTable = executeDBIO(strQuery, strVarName, nDBIndex, bAllLoad);
        } catch (PQRemoteException e) {
            String strMsg = e.getMessage();
            m_objResultTable = null;
            Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
        } catch (PQDataServiceException e) {
            m_objResultTable = null;
            String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_browseaction_2).toString();
            Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
        } catch (PQLocalDBException e) {
            m_objResultTable = null;
            String strMsg = e.getMessage();
            Toast.makeText(m_objDoc.getActivityCtx(),strMsg, Toast.LENGTH_LONG).show();
        } catch (PQSessionTimeOutException e) {
            m_objResultTable = null;
            m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
        }
        resultProc(strQuery);
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so handleMessage and
     * resultProc run back on that thread, normally the UI thread. The worker only reports a code
     * and message text.
     */
    protected void threadSearch(final String strQuery, final String strVarName, final int nDBIndex, final boolean bAllLoad) {
        ProgressLibrary.showProgressBar(m_objDoc.getActivityCtx());
        // 검색 결과를 UI 스레드에서 처리
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String strMsg = (String) msg.obj;
                // The codes match the worker's catch blocks: 1 is remote, 2 is data service, 3 is
                // local DB and 4 is session timeout. 0 means success and shows nothing.
                if (0 != msg.what) {
                    if (1 == msg.what) {
                        // 원격 에러 처리
                        Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
                    } else if (2 == msg.what) {
                        // server 에러 처리
                        Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                    } else if (3 == msg.what) {
                        // local DB 에러 처리
                        Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
                    } else if (4 == msg.what) {
                        // Login again
                        m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
                    }
                }

                // Runs for success and for every error code, then removes the progress bar shown
                // before the thread started.
                resultProc(strQuery);
                ProgressLibrary.destroyProgressBar(m_objDoc.getActivityCtx());
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                // Defaults to success code 0 with empty text; each catch block overwrites both.
                Message objMsg = new Message();
                objMsg.what = 0;
                objMsg.obj = "";

                try {
                    // Written on the worker thread; the handler reads it only after sendMessage
                    // below.
                    m_objResultTable = executeDBIO(strQuery, strVarName, nDBIndex, bAllLoad);
                } catch (PQRemoteException e) {
                    m_objResultTable = null;
                    objMsg.what = 1;
                    objMsg.obj = e.getMessage();
                } catch (PQDataServiceException e) {
                    m_objResultTable = null;
                    objMsg.what = 2;
                    objMsg.obj = e.getMessage();
                } catch (PQLocalDBException e) {
                    m_objResultTable = null;
                    objMsg.what = 3;
                    objMsg.obj = e.getMessage();
                } catch (PQSessionTimeOutException e) {
                    m_objResultTable = null;
                    objMsg.what = 4;
                    objMsg.obj = e.getMessage();
                }

                handler.sendMessage(objMsg);
            }
        };
        thread.start();
    }

    /**
     * Looks up the query manager from m_objBrowseAtom the same way executeSearch did. It then
     * hands the result and select-atom list to handleResult, computes column sums, and fires
     * script event 80.
     */
    private void resultProc(String strQuery) {
        int nSqlIndex = m_objBrowseAtom.getSQLIndex();
        if (m_objBrowseAtom instanceof DBGridEx) {
            nSqlIndex = m_objBrowseAtom.getSQLIndex(1);
        }

        DocQueryMgr objQueryMgr = m_objBrowseAtom.getDBMaster().getAtSQLManager(4, nSqlIndex);
        if (objQueryMgr != null) {
            handleResult(m_objResultTable, objQueryMgr.getSelectAtomList());

            ArrayList<String> alColSum = m_objBrowseAtom.getColumnSumInfo();
            // Sums are only computed when the atom defines column-sum entries. They reuse the same
            // query text the search built.
            if (alColSum != null && alColSum.size() > 0) {
                doColumnSumQuery(alColSum, strQuery);
            }

            int nScriptIndex = m_objBrowseAtom.getScriptIndex();
            // The after-action runs only when the script action does not return -1.
            if (-1 != m_objDoc.executeScriptAction(nScriptIndex, 80, new String[]{""}, true)) {
                m_objDoc.executeScriptAfterAction(nScriptIndex, 80, new String[]{""});
            }
        }
    }

    /**
     * Passes an empty ORDER BY override, so any ORDER BY written in the user SQL is kept as
     * parsed.
     */
    protected String getCheckSQL (DocQueryMgr objQueryMgr) {
        String strUserDefinedSQL = objQueryMgr.getUserDefineSQL();

        String strOrderBy = "";
        String strQuery = processCustomWhere(strUserDefinedSQL);
        strQuery = getWholeQueryStmt(strQuery,strOrderBy);
        return strQuery;
    }

    /**
     * Replace_CustomWhere is called only when an opening $$ is followed by a closing one. A lone
     * $$ leaves the text unchanged; for example, "A $$x$$ B" gives positions 2 and 5, so it is
     * processed.
     */
    protected String processCustomWhere(String strWhere) {
        int nFirst = strWhere.indexOf("$$");
        int nSecond = strWhere.indexOf("$$", nFirst+2);

        if (-1 != nFirst && -1 != nSecond && nFirst < nSecond) {
            strWhere = Replace_CustomWhere(strWhere);
        }
        return strWhere;
    }


    /**
     * Each $$...$$ span, markers included, becomes one space. For example, "WHERE a=1 $$AND b=2$$"
     * becomes "WHERE a=1  ". String.replace also replaces any identical span further on. The next
     * search restarts at nStart because the text after it has shifted. The loop ends once fewer
     * than two markers remain.
     */
    public String Replace_CustomWhere(String strSQLComment) {
        int nStart = strSQLComment.indexOf("$$");
        int nEnd = strSQLComment.indexOf("$$", nStart + 2);

        while (-1 != nStart && -1 != nEnd) {
            if (nStart > nEnd) {
                nEnd = strSQLComment.indexOf("$$", nStart + 2);
                continue;
            }

            int nLen = nEnd - nStart + 2;
            String strTagToken = strSQLComment.substring(nStart, nStart + nLen);
            strTagToken.substring(2, nLen - 2).trim();

            String strReplace = " ";

            strSQLComment = strSQLComment.replace(strTagToken, strReplace);
            nStart = strSQLComment.indexOf("$$", nStart);
            nEnd = strSQLComment.indexOf("$$", nStart + 2);
        }

        return strSQLComment;
    }


    /**
     * Keywords are searched in a copy that is upper-cased, with CR and LF turned into spaces, so
     * case and line breaks don't matter. Each change keeps the length, so positions found in the
     * copy index the original string. The parsed parts are then merged with getWhereStmt() and
     * sOrderBy and reassembled.
     */
    public String getWholeQueryStmt(String strSQLComment, String sOrderBy) {    //질의문을 WHERE/GROUP BY/ORDER BY 로 분리한 뒤 다시 조합

        String strSQLCommentTemp = strSQLComment;
        int nLeft = 0;
        int nRight = 0;
        // posLast marks where the base statement ends; it stays at the full length when no
        // top-level clause keyword is found.
        int nMaxLen = strSQLComment.length();
        int posStart = -1;              //시작 cursor [WHERE/GROUP BY/ORDER BY]
        int posLast = nMaxLen;          //마지막 cursor [WHERE/GROUP BY/ORDER BY]

        boolean bWhere = false;
        boolean bGroup = false;
        boolean bOrder = false;

        int posWhere;
        int posGroup;
        int posOrder;

        String strWhere = "";
        String strGroupBy = "";
        String strOrderBy = "";
        String strHaving = "";

        strSQLCommentTemp = strSQLCommentTemp.toUpperCase();
        strSQLCommentTemp = strSQLCommentTemp.replace("\r", " ");
        strSQLCommentTemp = strSQLCommentTemp.replace("\n", " ");

        // Only the first occurrence of each keyword is found here; the loop moves on to later
        // occurrences when one lies inside parentheses.
        posWhere = strSQLCommentTemp.indexOf(" WHERE ");
        posGroup = strSQLCommentTemp.indexOf(" GROUP BY ");
        posOrder = strSQLCommentTemp.indexOf(" ORDER BY ");

        if (-1 != posWhere || -1 != posGroup || -1 != posOrder) {
            // Counts of "(" and ")" seen so far decide nesting: a keyword is top-level only when
            // the counts are equal. Example: in "SELECT * FROM (SELECT a FROM t WHERE x=1) s WHERE
            // y=2" the first " WHERE " has 1 open and 0 closed, so posWhere advances to the
            // second, which is at depth 0.
            for (int posCur = 0; posCur < nMaxLen; posCur++) {        //괄호 안의 Where/Group by/Order by 는 건너뜀
                String strChar = strSQLCommentTemp.substring(posCur, posCur + 1);
                if (strChar.equals("(")) {
                    nLeft = nLeft + 1;

                } else if (strChar.equals(")")) {
                    nRight = nRight + 1;

                } else {
                    if (posCur == posWhere) {
                        if (nLeft == nRight) {
                            bWhere = true;
                            // 7 is the length of " WHERE ", so posStart lands on the condition's
                            // first character, while posLast cuts the base statement at the
                            // leading space.
                            posStart = posCur + 7;
                            posLast = posCur;
                        } else {
                            posWhere = strSQLCommentTemp.indexOf(" WHERE ", posCur + 7);
                        }
                    } else if (posCur == posGroup) {
                        if (nLeft == nRight) {
                            if (bWhere) {
                                // The WHERE text ends at the space before GROUP BY, and posStart
                                // then lands on the space after BY; both spaces are trimmed later.
                                strWhere = strSQLComment.substring(posStart, posCur + 1);
                                bWhere = false;
                            } else {
                                posLast = posCur;
                            }

                            bGroup = true;
                            posStart = posCur + 9;
                        } else {
                            posGroup = strSQLCommentTemp.indexOf(" GROUP BY ", posCur + 9);
                        }
                    } else if (posCur == posOrder) {
                        if (nLeft == nRight) {
                            // Whichever clause is still open is closed at ORDER BY, so the clauses
                            // are expected in WHERE, GROUP BY, ORDER BY order.
                            if (bWhere) {
                                strWhere = strSQLComment.substring(posStart, posCur + 1);
                                bWhere = false;
                            } else if (bGroup) {
                                strGroupBy = strSQLComment.substring(posStart, posCur + 1);
                                bGroup = false;
                            } else {
                                posLast = posCur;
                            }

                            bOrder = true;
                            posStart = posCur + 9;
                        } else {
                            posOrder = strSQLCommentTemp.indexOf(" ORDER BY ", posCur + 9);
                        }
                    }
                }
            }

            // The clause still open at the end takes the rest of the string. Example: "SELECT a
            // FROM t WHERE x=1 ORDER BY a" gives base "SELECT a FROM t", WHERE "x=1" and ORDER BY
            // "a".
            if (bWhere) {
                strWhere = strSQLComment.substring(posStart);
            } else if (bGroup) {
                strGroupBy = strSQLComment.substring(posStart);
            } else if (bOrder) {
                strOrderBy = strSQLComment.substring(posStart);
            }

            strSQLComment = strSQLComment.substring(0, posLast).trim();
            strWhere = strWhere.trim();
            strGroupBy = strGroupBy.trim();
            strOrderBy = strOrderBy.trim();
        }


        // The extra condition from getWhereStmt() is used alone when no WHERE was parsed.
        // Otherwise it is ANDed on as a parenthesized group; when it is empty, nothing changes.
        String sWhere = getWhereStmt();
         if (StringLib.isEmpty(sWhere)) {

         } else if (StringLib.isEmpty(strWhere)) {
             strWhere = sWhere;
         } else {
             strWhere = strWhere + " AND (" + sWhere + ")";
         }

         strWhere = strWhere.trim();
         String strTempWhere = strWhere;
         int nLen = 4;
         // A trailing " AND" or " OR" is dropped so that no dangling operator reaches the SQL.
         // Example: "a=1 AND" becomes "a=1 ". The length checks keep substring in range for short
         // strings such as "OR".
         if (nLen <= strTempWhere.length() && " AND".compareTo(strTempWhere.substring(strTempWhere.length() - nLen)) == 0) {
         strWhere = strWhere.substring(0, strWhere.length() - 4);
         } else {
             nLen = 3;
             if (nLen <= strTempWhere.length() && " OR".compareTo(strTempWhere.substring(strTempWhere.length() - nLen)) == 0) {
                 strWhere = strWhere.substring(0, strWhere.length() - 3);
             }
         }

         // A non-empty sOrderBy always replaces the parsed ORDER BY; an empty one keeps the parsed
         // clause.
         if (strOrderBy.length() == 0) {
             strOrderBy = sOrderBy;

         } else if (sOrderBy.length() > 0) {
             strOrderBy = sOrderBy;
         }

         strWhere = strWhere.trim();
         strGroupBy = strGroupBy.trim();
         strOrderBy = strOrderBy.trim();

        strWhere = strWhere.trim();
        strGroupBy = strGroupBy.trim();
        strOrderBy = strOrderBy.trim();

        if (strWhere.length() > 0) {
            strSQLComment += " WHERE " + strWhere;
        }

        if (strGroupBy.length() > 0) {
            strSQLComment += " GROUP BY " + strGroupBy;
        }

        if (-1 < strHaving.indexOf("#_HAVING_#")) {
            strHaving = strHaving.replace("#_HAVING_#", "");
            strSQLComment += " HAVING " + strHaving;
        }

        String strTempOrderBy = "";
        if (strOrderBy.length() > 0) {
            strTempOrderBy = strTempOrderBy + " ORDER BY " + strOrderBy;
            strSQLComment += strTempOrderBy;
        }
        return strSQLComment;
    }

    /**
     * Hook for subclasses to add a condition; this one adds none, so getWholeQueryStmt keeps only
     * the parsed WHERE.
     */
    protected String getWhereStmt() {
        String strWhere = "";
        return strWhere;
    }

    /**
     * With more than one table, aliases in the condition text are rewritten by the manager. The
     * WHERE is also stored in modify part 1, which executeSearch clears afterwards. ORDER BY is
     * set only when the parameter asks for it.
     */
    protected String getQuery(DBMaster objMaster, DocQueryMgr objQueryMgr) {
        String strWhere = processWhereStatement();

        if (!StringLib.isEmpty(strWhere) && 1 < objQueryMgr.getTableCount()) {
            strWhere = objQueryMgr.replaceAliasTableString(strWhere);
        }

        objQueryMgr.setWhere(strWhere);
        if (!StringLib.isEmpty(strWhere)) {
            objQueryMgr.setModifyPartSQL(1, true, strWhere);
        }

        if (m_objBrowseParam.isOrderBy()) {
            String  strOrderBy = m_objBrowseParam.getOrderByStatement();
            objQueryMgr.setOrderBy(strOrderBy);
        }

        return objQueryMgr.toQuery(objMaster, 0, false, false, false);
    }

    protected String processWhereStatement() {
        return processConditionWhere();
    }

    /**
     * Joins element 0 and element 2 of each entry in list order; element 1 is not read. Example:
     * ["a=1", x, " AND "] and ["b=2", y, ""] give "a=1 AND b=2". A null or empty list gives "".
     */
    protected String processConditionWhere() {
        String strWhere;
        ArrayList<String[]> arConditionWhere = m_objBrowseParam.getConditionWhere();

        if (arConditionWhere != null && arConditionWhere.size() != 0) {
            strWhere = "";
            for (int i = 0; i < arConditionWhere.size(); i++) {
                String[] strTemp = arConditionWhere.get(i);
                strWhere += strTemp[0] + strTemp[2];
            }
        } else {
            strWhere = "";
        }

        return strWhere;
    }

    /**
     * Returns null when there is no SQL model. Otherwise it returns the table filled by a
     * procedure call or the cursor table from DataService.
     */
    protected JCursorDBTable executeDBIO(String strQuery, String strVarName, int nDBIndex, boolean bAllLoad)
                        throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException  {
        JCursorDBTable objCursorTable = new JCursorDBTable();
        int nCursorAction = 0;
        int nPage;

        if (bAllLoad == true) {
            nPage = 0;
        } else {
            nPage = m_nCursorSize;
        }

        if (m_objSQLModel == null) {
            objCursorTable = null;
        } else {
            boolean bLocal = m_objSQLModel.isLocalDB(nDBIndex);
            CursorHandler objCursorHandler = m_objDoc.getCursorHandler();
            CursorInfo objCursorInfo = null;

            // Cursor mode reuses the atom's cursor info with action 1, meaning continue. A changed
            // condition without all-load resets position and remaining flag and uses action 0,
            // mirroring the check in executeSearch. Non-cursor mode takes fresh cursor info and
            // clears the atom's sums.
            if (m_objBrowseParam.isCursor()) {
                objCursorInfo = objCursorHandler.getCursorInfo(strVarName);
                nCursorAction = 1;

                if (m_objBrowseAtom.isChangedCondition() && !((BrowseAttrib) (m_objBrowseAtom.getAttrib())).getIsAllLoad()) {
                    nCursorAction = 0;
                    objCursorInfo.setCursorRemain(false);
                    objCursorInfo.setCursorPosition(0);
                }
            } else {
                objCursorInfo = objCursorHandler.getNewCursorInfo(strVarName);
                m_objBrowseAtom.clearSumInfo();
            }

            try {
                    String nModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
                    String strModelUID;

                    // 프로시저 실행
                    if (strQuery.startsWith("EXEC")) {
                        // Statements starting with EXEC run as a procedure and fill only TABLE of
                        // the empty table created above. Other statements get a new table from
                        // executeCusor, with a fixed model UID for a local database and
                        // getModelUID() for a remote one.
                        objCursorTable.TABLE = DataService.executeProcedure(strQuery, (String[][]) null, nDBIndex, nModuleKey, "19");
                    } else {
                        DataService.setAtomInfo(strVarName);
                        if (bLocal) {
                            strModelUID = "20";
                        } else {
                            strModelUID = getModelUID();
                        }
                        objCursorInfo.setModelUID(strModelUID);
                        objCursorTable = DataService.executeCusor(strQuery, m_objCursorHandler, strVarName, nCursorAction, nPage, nDBIndex, nModuleKey, strModelUID, bLocal);
                    }
            } catch (NumberFormatException e) {
                // Only NumberFormatException is caught here; the four declared exceptions
                // propagate to normalSearch or to the worker thread.
                e.printStackTrace();
            }
            // Hands the cursor back with the remaining-rows flag from the fetch, so that a later
            // cursor-mode search can continue from it.
            if (objCursorInfo != null && objCursorTable != null) {
                boolean bRemain = objCursorTable.CURSOR_REMAIN;
                m_objCursorHandler.returnCursor(strVarName, bRemain);
            }
        }
        return objCursorTable;
    }

    /**
     * The atom receives the result even when it is null. Charts of data type 1 are rebuilt only
     * when the table has at least one row.
     */
    public void handleResult(JCursorDBTable objResult, String[] arSelectAtoms) {
        m_objBrowseAtom.setSearchData(objResult, m_objBrowseParam.isCursor(), arSelectAtoms);

        // chart refresh
        if (objResult != null && objResult.TABLE != null && objResult.TABLE.rowCount > 0) {
            ArrayList<ChartAtom> alChart = m_objDoc.getChartAtomList();
            for (ChartAtom objChart : alChart) {
                if (1 == ((ChartAttrib) (objChart.getAttrib())).getChartDataType()) {
                    objChart.makeChart(objResult.TABLE, arSelectAtoms);
                }
            }
        }
    }

    /**
     * Uses the same atom lookup and fallback as executeSearch; a match that is not a Browse is
     * ignored.
     */
    public void executeShowChart(String strSearchVar) {
        Atom objSearchAtom = null;

        if (!StringLib.isEmpty(strSearchVar)) {
            objSearchAtom = m_objDoc.getAtomByVarName(strSearchVar);
        }

        if (objSearchAtom == null) {
            objSearchAtom = m_objDoc.getFirstBrowseAtom(Browse.class);
        }

        if (objSearchAtom != null) {
            if (objSearchAtom instanceof Browse) {
                executeShowChart((Browse) objSearchAtom);
            }
        }
    }

    /**
     * Only charts of data type 1 whose reference variable equals this browse's name are rebuilt.
     * They use a table the browse builds from its current data, and are skipped when that table is
     * null. Unlike handleResult, no select list is passed.
     */
    protected void executeShowChart(Browse objBrowseAtom) {
        String strTargetName = objBrowseAtom.getVarName();
        ArrayList<ChartAtom> alChartAtoms = m_objDoc.getChartAtomList();

        for (ChartAtom objChart : alChartAtoms) {
            ChartAttrib objChartAttrib = (ChartAttrib) (objChart.getAttrib());
            if (1 == objChartAttrib.getChartDataType()) {
                String strBrowseVar = objChartAttrib.getRefChartVar();
                if (strTargetName.compareTo(strBrowseVar) == 0) {
                    JBinDataTable dataTable = objBrowseAtom.makeChartDataTable();
                    if (dataTable != null) {
                        objChart.makeChart(dataTable, null);
                    }
                }
            }
        }
    }

    // 합계부분 처리...
    private void doColumnSumQuery(ArrayList<String> alColSum, String strQuery) {
        // Each entry has the form "field$atomVar". The sums are fetched as one row from "SELECT
        // SUM(f1),SUM(f2)" plus the search's FROM and WHERE, and each value is written into its
        // named atom.
        String strSumField;
        // FROM 절부터 ORDER BY/GROUP BY 앞까지만 사용
        int nFromIndex = strQuery.indexOf(" FROM ");
        // The query is trimmed only when " FROM " appears after position 0: ORDER BY is cut first,
        // then GROUP BY is cut from what remains. Example: "SELECT a FROM t WHERE x=1 GROUP BY a
        // ORDER BY a" becomes " FROM t WHERE x=1".
        if (nFromIndex > 0) {
            int nOrderIndex = strQuery.indexOf(" ORDER BY");
            if (nOrderIndex > 0) {
                strQuery = strQuery.substring(nFromIndex, nOrderIndex);
            } else {
                strQuery = strQuery.substring(nFromIndex);
            }

            int nGroupIndex = strQuery.indexOf(" GROUP BY");
            if (nGroupIndex > 0) {
                strQuery = strQuery.substring(0, nGroupIndex);
            }
        }

        strSumField = "";
        for (String strInfo : alColSum) {
            // "$" is put in a character class because on its own it is a regex anchor; arInfo[0]
            // is the expression to sum.
            String[] arInfo = strInfo.split("[$]");
            String strField = String.format("SUM(%s)", arInfo[0]);
            strSumField += strField + ",";
        }

        if (strSumField != null && strSumField.length() > 0) {
            // Removes the trailing comma left by the loop above.
            strSumField = strSumField.substring(0, strSumField.length() - 1);
            String strCompleteSumQuery = "SELECT " + strSumField + strQuery;


            strCompleteSumQuery = getPreProcessedQuery(strCompleteSumQuery, m_nDBIndex);

            boolean bLocal = m_objSQLModel.isLocalDB(m_nDBIndex);
            String nModuleKey = m_objSQLModel.getModuleKey(m_nDBIndex);
            Object[] arSumData = null;

            try {
                // Any of the four failures is swallowed: arSumData stays null and no atom is
                // updated.
                arSumData = DataService.executeOpenRowX(strCompleteSumQuery, "69", m_nDBIndex, nModuleKey, bLocal);
            } catch (PQRemoteException e) {
            } catch (PQDataServiceException e) {
            } catch (PQLocalDBException e) {
            } catch (PQSessionTimeOutException e) {
            }

            if (arSumData != null) {
                // Sum values are matched to entries by position, the same order in which the SUM
                // columns were built. Example: "amt$txtTotal" then "qty$txtQty" sends arSumData[0]
                // to txtTotal and arSumData[1] to txtQty.
                for (int i = 0; i < alColSum.size(); i++) {
                    String strResultAtom = alColSum.get(i).split("[$]")[1];
                    Atom objAtom = m_objDoc.getAtomByVarName(strResultAtom);
                    if (objAtom != null) {
                        // Each value goes through double before it becomes text, so the atom gets
                        // TypeX's numeric string form.
                        double dSum = TypeX.toDouble(arSumData[i]);
                        objAtom.setValue(TypeX.toString(dSum));

                        // Input atoms also run their atom operation after the new value is set.
                        if (objAtom.isClassOf(Input.class)) {
                            m_objDoc.executeAtomOperation(objAtom);
                        }
                    }
                }
            }
        }
    }
}
