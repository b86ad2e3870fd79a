/*
 * Gathers the query module's constant codes: table, function, conjunction, IN/LIKE, text and
 * SQL-mode kinds, keyword strings, and procedure parameter direction and type codes. The nested
 * classes hold only static constants and act as namespaces, as in QMDefine.SQLMODE.SELECT. Only
 * SUBSQL and USERTABLE need an instance.
 */
package com.bralador.pqbos.toplight.QueryMgr.Define;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

public class QMDefine {

    /**
     * These labels start as fixed Korean text, and the constructor replaces both with resource
     * strings.
     */
    public String SUBSQL = "(부질의)";
    public String USERTABLE = "(사용자지정)";

    public QMDefine(){
        SUBSQL = ContextApplication.getInstance().getResources().getString(R.string.val_true);
        USERTABLE = ContextApplication.getInstance().getResources().getString(R.string.val_usertable);
    }

    public static final int BASE_TABID      = 9423;  // 동적으로 추가되는 TableID (Alias) 기본값 Base
    public static final String NULLVALUE    = "NULL";

    public class TABLE_KIND{
        public static final int TB_NORMAL = 0;    // 테이블명 (가장먼저)
        public static final int TB_SUBSQL =  1;    // (부질의)
        public static final int TB_USER =  2;    // (사용자지정)
        public static final int TB_PROCEDURE =  3;
    }
    // 함수
    public class FUNC_KIND{
        public static final int NONE=0;
        public static final int FIELD_AVG=1;
        public static final int FIELD_CNT=2;
        public static final int FIELD_SUM=3;
        public static final int FIELD_MIN=4;                // MIN
        public static final int FIELD_MAX=5;                // MAX
        public static final int FIELD_SUBSTRING=6;          // SUBSTRING
        public static final int FIELD_ISNULL=7;             // ISNULL
    }

    public class CONJUNCT_KIND{
        /**
         * -1 keeps NONE outside the AND/OR range of 0 to 1, and its text marker matches NONELINK.
         */
        public static final int NONE=-1;                // #NONE#
        public static final int AND=0;
        public static final int OR=1;
    }

    public static final String COND_AND = "AND";
    public static final String COND_OR = "OR";

    public class IN_KIND{
        public static final int IN=0;
        public static final int NOTIN=1;
        public static final int LIKE_START=2;
        public static final int LIKE_END=3;
    }

    public static final String NONELINK = "#NONE#";

    public class TEXT_KIND{
        public static final int NORMAL=0;
        public static final int SUBSQL=1;
        public static final int PROPVAR=2;                  // 특성변수
    }

    public class SQLMODE{
        /**
         * -1 keeps NONE apart from every real mode. CTableInfo compares against SELECT to choose
         * between full column expressions and bare field names.
         */
        public static final int NONE=-1;
        public static final int SELECT=0;
        public static final int INSERT=1;
        public static final int UPDATE=2;
        public static final int DELETE=3;
        public static final int TEXT=4;                 // 전부 Text mode (SQL문)
        public static final int PROCEDURE=5;            // 시스템 Procedure
    }

    public static final String SORT_ASC = "ASC";
    public static final String SORT_DESC = "DESC";

    /**
     * The direction codes here and the type codes in PARAM_TYPE are all distinct, so no value
     * could be read as both a direction and a type.
     */
    public class PARAM_DIR{
        public static final int _ReturnValue=1091;
        public static final int _Input=1327;
        public static final int _Output=1328;
        public static final int _InputOutput=1329;
    }

    public class PARAM_TYPE{
        public static final int _Int=1080;
        public static final int _Double=1081;
        public static final int _String=1082;
        public static final int _Date=1029;
        public static final int _Cursor=1330;
    }
}
