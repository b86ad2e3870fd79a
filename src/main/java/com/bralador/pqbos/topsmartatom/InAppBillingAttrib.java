package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Billing settings for InAppBillingAtom. Only the product ID, continuity and license key have
 * getters.
 */
public class InAppBillingAttrib extends LabelAttrib {

    protected boolean m_bIsBasicTemplate;//[boolean(exec)]
    protected String m_strResultAtomVar;//[variable(password)(exec)]

    protected int m_nAfterEvent;//[enum(exec)] 성공인 경우 실행할 스크립트 ·스크립트 ·페이지 이동
    private LightJDoc m_objDoc;

    /**
     * Comma-separated product IDs, split in InAppBillingAtom.makeProductList.
     */
    protected String m_strProductId;//[string(exec,template)] 상품아이디
    protected boolean m_bIsContinuity;//[boolean(exec)] 동일한 정보로 여러번 구매를 해야한다면 이옵션을 이용
    /**
     * Reaches BillingProcessor as its license key through the activity's "key" extra.
     */
    protected String m_strLicenseKey;//[string(exec)] 라이센스키를 입력하여 콜백 정보가 해당 라이센스 정보가 일치 하는지 비교한다.

    protected String m_strSuccessForm;//[form(exec)] 결제 성공시 보여질 폼
    protected String m_strSuccessMessage;//[multi(exec)] 성공시 보여질 메세지

    protected int m_nTempVar1;//[integer(exec,password)]
    protected int m_nTempVar2;//[integer(exec,password)]
    protected String m_strTempVar3;//[string(exec)]
    protected String m_strTempVar4;//[string(exec,password)]

    public InAppBillingAttrib() {
    }

    public String getProductId() {
        return m_strProductId;
    }

    public boolean isContinuity() {
        return m_bIsContinuity;
    }

    public String getLicenseKey() {
        return m_strLicenseKey;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        // Values are only read when loading, and nothing is written when storing. Each call
        // consumes the next archive value, so this order must match the archive layout exactly.
        if (!ar.isStored()) {
            m_strProductId = ar.toStringX();//[string(exec,template)]
            m_bIsContinuity = ar.toBoolean();//[boolean(exec)]
            m_strLicenseKey = ar.toStringX();//[string(exec)]
            m_nAfterEvent = ar.toInt();//[enum(exec)]
            m_bIsBasicTemplate = ar.toBoolean();//[boolean(exec)]
            m_strResultAtomVar = ar.toStringX();//[variable(exec,password)]
            m_strSuccessForm = ar.toStringX();//[form(exec)]
            m_strSuccessMessage = ar.toStringX();//[multi(exec)]
            m_nTempVar1 = ar.toInt();//[integer(exec,password)]
            m_nTempVar2 = ar.toInt();//[integer(exec,password)]
            m_strTempVar3 = ar.toStringX();//[string(exec)]
            m_strTempVar4 = ar.toStringX();//[string(exec,password)]
        }
    }
}
