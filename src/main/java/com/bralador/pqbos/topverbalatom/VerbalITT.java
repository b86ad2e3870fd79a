package com.bralador.pqbos.topverbalatom;

import com.bralador.pqbos.topatom.Scan;

/**
 * 이미지 입력(ITT) 아톰: 스캔 아톰처럼 촬영하거나 고른 이미지를 받아(setValue(byte[])) 보여 준다.
 * 모델 화면이 요청 코드 56 의 결과로 이미지를 넘긴다.
 */
public class VerbalITT extends Scan {
}
