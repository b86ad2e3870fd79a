/*
 * Integer IDs for animation detail events, held only as constants. Generic atom events start at
 * 100. Each atom type gets its own block of 100 from 2000 up, form events use 10–12, and the
 * AnimationObject pair uses 0 and 1. All of the values here are distinct, which the comment above
 * the atom IDs requires.
 */
package com.bralador.pqbos.define;

public class AnimationDetailEventDefine {

    /************************************************************************************************
     * Animation 종류에 대한 ID
     ***********************************************************************************************/

    /************************************************************************************************
     * 사용하는 Atom에 대한 Event ID는 100번부터 시작한다.
     * 중복이 되어서는 안된다.
     ***********************************************************************************************/
    public static final int ADE_Atom_Click                                       = 100;


    /**
     * These are the only two generic atom IDs. The next one would be 102.
     */
    public static final int ADE_Atom_DoubleClick                                 = 101;

    /**
     * InputAtom event
     **/
    public static final int ADE_InputAtom_ValueChanged                           = 2000;


    /**
     * ScanAtom event
     **/
    public static final int ADE_ScanAtom_ImageChanged                            = 2100;

    /**
     * ComboBoxAtom event
     **/
    public static final int ADE_ComboAtom_SelectionChanged                       = 2200;

    /**
     * PopupAtom event
     **/
    public static final int ADE_PopupAtom_ValueSelected                          = 2300;

    /**
     * BrowseAtom event
     **/
    public static final int ADE_BrowseAtom_SelectionChanged                      = 2400;
    /**
     * New BrowseAtom events continue from 2402 inside the 2400 block.
     */
    public static final int ADE_BrowseAtom_BrowseEnd                             = 2401;

    /**
     * ScrollAtom event
     **/
    public static final int ADE_ScrollAtom_FirstRow                              = 2500;
    /**
     * The ScrollAtom block holds 2500 and 2501, with 2502 as the next free value.
     */
    public static final int ADE_ScrollAtom_EndRow                                = 2501;

    /**
     * EBookImageAtom event
     **/

    public static final int ADE_EBookImageAtom_CheckAnswer_Right                 = 2600;
    /**
     * Right and wrong answers are separate IDs in the 2600 block, with 2602 as the next free
     * value.
     */
    public static final int ADE_EBookImageAtom_CheckAnswer_Wrong                 = 2601;


    /**
     * Form event
     **/
    public static final int ADE_Form_Loaded                                      = 10;
    /**
     * The form IDs 10, 11 and 12 lie below 100, so they can't clash with atom event IDs.
     */
    public static final int ADE_Form_Click                                       = 11;
    public static final int ADE_Form_DoubleClick                                 = 12;


    /**
     * AnimationObject event
     **/
    public static final int ADE_With_TargetAnimation                             = 1;
    /**
     * 0 and 1 are the lowest values here, and no other constant in this class uses them.
     */
    public static final int ADE_After_TargetAnimation                            = 0;
}
