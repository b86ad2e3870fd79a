package com.bralador.pqbos.topdbmanager;

/**
 * 쿼리와 연결된 항목(아톰, 스크립트 변수)을 나타내는 인터페이스.
 */
public interface ILinkedItem
{
}
