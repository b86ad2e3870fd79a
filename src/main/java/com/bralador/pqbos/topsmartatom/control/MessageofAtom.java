/*
 * Image button whose icon depends on nMessageType: 0 shows the mail icon and any other value the
 * SMS icon. It has pressed and normal backgrounds.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;

public class MessageofAtom extends ImageButton {

    public MessageofAtom(Context objContext, int nMessageType) {
        super(objContext);

        GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (nMessageType == 0) {

            setImageResource(R.drawable.message_atom_mail);
        } else {
            setImageResource(R.drawable.message_atom_sms);
        }
    }
}
