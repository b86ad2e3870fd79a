/*
 * Listener callback that receives animation events as untyped objects.
 */
package com.bralador.pqbos.topanimation.event;

import java.util.EventListener;

public interface AnimationEventListener extends EventListener {
    //애니메이션 이벤트
    void animationEventOccured(Object event);
}
