/*
 * Builds a fixed table that maps integer ids to strings read from the app's string resources, and
 * answers lookups in both directions. The static initializer allocates a 1356-slot array and fills
 * chosen slots from resources once, during class initialization, before getName or getId can run.
 * getName reads a slot directly by id, while getId scans the whole array for the first slot equal
 * to a given string. Slots the fill step never writes stay null, so the id space has holes that
 * both lookups must tolerate.
 */
package com.bralador.pqbos.script;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

/**
 * Everything here is static, so callers use the class name directly. Touching either public method
 * for the first time triggers the static block, which fills the whole table before the method body
 * runs.
 */
public final class BOSs2Key {

    /**
     * Table indexed by id, with length 1356, so valid indexes are 0 through 1355, though the
     * highest slot written is 1349. It is assigned once in the static block and filled by
     * initKeyList; after that, every public method only reads it. A slot that initKeyList never
     * writes keeps the default null for the life of the class.
     */
    private static volatile String[] s_alKey = null;
    /**
     * Starts false and becomes true only at the end of the static block, after initKeyList has
     * returned normally. If initKeyList throws, this line is never reached and the flag stays
     * false.
     */
    private static boolean s_bInitialized = false;

    static {
        // Outer check before taking the class lock; on the first and only run of the static block
        // the flag is still false, so control always enters.
        if (!s_bInitialized) {
            // Locks on the class object, the same monitor a static synchronized method would use,
            // while the table is allocated and filled.
            synchronized(BOSs2Key.class) {
                // Second check under the lock, so the allocation and fill happen at most once even
                // if two threads pass the outer check.
                if (!s_bInitialized) {
                    // Allocation has to come before initKeyList, because initKeyList writes into
                    // slots by index and would throw NullPointerException on a null array. All
                    // 1356 slots start null; the size also caps the largest id initKeyList may
                    // write, so an entry at 1356 or above would throw
                    // ArrayIndexOutOfBoundsException here during class initialization.
                    s_alKey = new String[1356];

                    // Any exception thrown while reading resources escapes the static block. The
                    // JVM then reports it as ExceptionInInitializerError on that first use, and
                    // every later use of the class fails with NoClassDefFoundError instead of
                    // seeing a partly filled table.
                    initKeyList();

                    // Set last, so it becomes true only after every assignment in initKeyList has
                    // completed.
                    s_bInitialized = true;
                }
            }

        }
    }

    /**
     * Plain array read with no bounds or null check. Ids 0 through 1355 return the stored string,
     * or null for a slot initKeyList skipped: getName(19) through getName(29) all give null. A
     * negative id or one of 1356 or more throws ArrayIndexOutOfBoundsException. A round trip
     * getId(getName(i)) gives back i only when slot i is filled and no lower slot holds the same
     * text; for a null slot it throws, because getId then calls equals on null.
     */
    public static String getName(int i) { return s_alKey[i]; }

    // Returns the index of the first matching key, or -1 if none matches.
    public static int getId(String sKey) {
        // The result stays -1 unless the loop finds a match, so a string that is in no slot costs
        // all 1356 comparisons before -1 is returned.
        int nResult = -1;

        // Walks the full array length, not just the filled ids, so the null holes and the unused
        // tail 1350 through 1355 are visited on every miss. The cost grows with the array size,
        // not with the number of filled slots.
        for (int i = 0; i < s_alKey.length; i++) {
            // sKey is the receiver, so a null slot is just a false comparison (String.equals
            // returns false for a null argument). A null sKey throws NullPointerException on the
            // first pass. The match is exact and case-sensitive, so text that differs only in case
            // or surrounding spaces returns -1.
            if (sKey.equals(s_alKey[i])) {
                nResult = i;
                // Stopping at the first hit makes the lowest index win. If the same text sat at
                // slots 5 and 700, getId would return 5 and id 700 could never come back from a
                // lookup by text.
                break;
            }
        }
        // Only -1 or an index whose slot is non-null and equal to sKey can come out of here, so a
        // caller can pass any non-negative result straight to getName.
        return nResult;
    }

    // The array index is the script string id; ids without an entry stay null.
    private static void initKeyList() {
        // Strings are resolved once, against whatever configuration is in effect when the class is
        // first initialized. Each getString value is kept in the array, so a later locale or
        // configuration change does not change what getName returns or what getId can match.
        Resources res = ContextApplication.getInstance().getResources();

        // Every assignment pairs slot N with the resource whose name ends in _N, so the index
        // always equals the resource suffix. Keeping that pairing when adding entries keeps ids
        // consistent. Resources.getString throws Resources.NotFoundException if an id has no
        // string value in the loaded resources, which would abort class initialization.
        s_alKey[0] = res.getString(R.string.key_bos_s2_0);
        s_alKey[1] = res.getString(R.string.key_bos_s2_1);
        s_alKey[2] = res.getString(R.string.key_bos_s2_2);
        s_alKey[3] = res.getString(R.string.key_bos_s2_3);
        s_alKey[4] = res.getString(R.string.key_bos_s2_4);
        s_alKey[5] = res.getString(R.string.key_bos_s2_5);
        s_alKey[6] = res.getString(R.string.key_bos_s2_6);
        s_alKey[7] = res.getString(R.string.key_bos_s2_7);
        s_alKey[8] = res.getString(R.string.key_bos_s2_8);
        s_alKey[9] = res.getString(R.string.key_bos_s2_9);
        s_alKey[10] = res.getString(R.string.key_bos_s2_10);
        s_alKey[11] = res.getString(R.string.key_bos_s2_11);
        s_alKey[12] = res.getString(R.string.key_bos_s2_12);
        s_alKey[13] = res.getString(R.string.key_bos_s2_13);
        s_alKey[14] = res.getString(R.string.key_bos_s2_14);
        s_alKey[15] = res.getString(R.string.key_bos_s2_15);
        s_alKey[16] = res.getString(R.string.key_bos_s2_16);
        s_alKey[17] = res.getString(R.string.key_bos_s2_17);
        // Last slot of the first run, 0 through 18. Slots 19 through 29 are never written, so
        // getName returns null for those eleven ids and getId can never return any of them.
        s_alKey[18] = res.getString(R.string.key_bos_s2_18);

        // A new run starts at 30. The null slots just before it still cost one comparison each in
        // every getId scan, because the loop does not skip holes.
        s_alKey[30] = res.getString(R.string.key_bos_s2_30);
        s_alKey[31] = res.getString(R.string.key_bos_s2_31);
        s_alKey[32] = res.getString(R.string.key_bos_s2_32);
        s_alKey[33] = res.getString(R.string.key_bos_s2_33);
        s_alKey[34] = res.getString(R.string.key_bos_s2_34);
        s_alKey[35] = res.getString(R.string.key_bos_s2_35);
        // Slot 36 is passed over between 35 and 37, a one-slot hole inside an otherwise unbroken
        // stretch, so getName(36) returns null while its neighbours return strings.
        s_alKey[37] = res.getString(R.string.key_bos_s2_37);
        s_alKey[38] = res.getString(R.string.key_bos_s2_38);
        s_alKey[39] = res.getString(R.string.key_bos_s2_39);
        s_alKey[40] = res.getString(R.string.key_bos_s2_40);
        s_alKey[41] = res.getString(R.string.key_bos_s2_41);
        s_alKey[42] = res.getString(R.string.key_bos_s2_42);
        s_alKey[43] = res.getString(R.string.key_bos_s2_43);
        s_alKey[44] = res.getString(R.string.key_bos_s2_44);
        s_alKey[45] = res.getString(R.string.key_bos_s2_45);
        // Run 37 through 46 ends here. Slots 47 through 50 are never assigned and stay null.
        s_alKey[46] = res.getString(R.string.key_bos_s2_46);

        // Slots 51 through 71 form one unbroken run; the blank line before 56 only separates the
        // source text, since 55 and 56 are adjacent ids.
        s_alKey[51] = res.getString(R.string.key_bos_s2_51);
        s_alKey[52] = res.getString(R.string.key_bos_s2_52);
        s_alKey[53] = res.getString(R.string.key_bos_s2_53);
        s_alKey[54] = res.getString(R.string.key_bos_s2_54);
        s_alKey[55] = res.getString(R.string.key_bos_s2_55);

        s_alKey[56] = res.getString(R.string.key_bos_s2_56);
        s_alKey[57] = res.getString(R.string.key_bos_s2_57);
        s_alKey[58] = res.getString(R.string.key_bos_s2_58);
        s_alKey[59] = res.getString(R.string.key_bos_s2_59);
        s_alKey[60] = res.getString(R.string.key_bos_s2_60);
        s_alKey[61] = res.getString(R.string.key_bos_s2_61);
        s_alKey[62] = res.getString(R.string.key_bos_s2_62);
        s_alKey[63] = res.getString(R.string.key_bos_s2_63);
        s_alKey[64] = res.getString(R.string.key_bos_s2_64);
        s_alKey[65] = res.getString(R.string.key_bos_s2_65);
        s_alKey[66] = res.getString(R.string.key_bos_s2_66);
        s_alKey[67] = res.getString(R.string.key_bos_s2_67);
        s_alKey[68] = res.getString(R.string.key_bos_s2_68);
        s_alKey[69] = res.getString(R.string.key_bos_s2_69);
        s_alKey[70] = res.getString(R.string.key_bos_s2_70);
        // After 71, slots 72 and 73 stay null, so getName(72) and getName(73) return null.
        s_alKey[71] = res.getString(R.string.key_bos_s2_71);

        // Slot 74 is filled on its own, with null holes on both sides: 72 and 73 before it, 75
        // through 78 after it.
        s_alKey[74] = res.getString(R.string.key_bos_s2_74);

        // Run 79 through 85 begins here, right after the four-slot hole 75 through 78.
        s_alKey[79] = res.getString(R.string.key_bos_s2_79);
        s_alKey[80] = res.getString(R.string.key_bos_s2_80);
        s_alKey[81] = res.getString(R.string.key_bos_s2_81);
        s_alKey[82] = res.getString(R.string.key_bos_s2_82);
        s_alKey[83] = res.getString(R.string.key_bos_s2_83);
        s_alKey[84] = res.getString(R.string.key_bos_s2_84);
        // End of run 79 through 85. The next fifteen ids, 86 through 100, are never written.
        s_alKey[85] = res.getString(R.string.key_bos_s2_85);

        // Start of the run 101 through 154, fifty-four consecutive filled slots with no holes.
        s_alKey[101] = res.getString(R.string.key_bos_s2_101);
        s_alKey[102] = res.getString(R.string.key_bos_s2_102);
        s_alKey[103] = res.getString(R.string.key_bos_s2_103);
        s_alKey[104] = res.getString(R.string.key_bos_s2_104);
        s_alKey[105] = res.getString(R.string.key_bos_s2_105);
        s_alKey[106] = res.getString(R.string.key_bos_s2_106);
        s_alKey[107] = res.getString(R.string.key_bos_s2_107);
        s_alKey[108] = res.getString(R.string.key_bos_s2_108);
        s_alKey[109] = res.getString(R.string.key_bos_s2_109);
        s_alKey[110] = res.getString(R.string.key_bos_s2_110);
        s_alKey[111] = res.getString(R.string.key_bos_s2_111);
        s_alKey[112] = res.getString(R.string.key_bos_s2_112);
        s_alKey[113] = res.getString(R.string.key_bos_s2_113);
        s_alKey[114] = res.getString(R.string.key_bos_s2_114);
        s_alKey[115] = res.getString(R.string.key_bos_s2_115);
        s_alKey[116] = res.getString(R.string.key_bos_s2_116);
        s_alKey[117] = res.getString(R.string.key_bos_s2_117);
        s_alKey[118] = res.getString(R.string.key_bos_s2_118);
        s_alKey[119] = res.getString(R.string.key_bos_s2_119);
        s_alKey[120] = res.getString(R.string.key_bos_s2_120);
        s_alKey[121] = res.getString(R.string.key_bos_s2_121);
        s_alKey[122] = res.getString(R.string.key_bos_s2_122);
        s_alKey[123] = res.getString(R.string.key_bos_s2_123);
        s_alKey[124] = res.getString(R.string.key_bos_s2_124);
        s_alKey[125] = res.getString(R.string.key_bos_s2_125);
        s_alKey[126] = res.getString(R.string.key_bos_s2_126);
        s_alKey[127] = res.getString(R.string.key_bos_s2_127);
        s_alKey[128] = res.getString(R.string.key_bos_s2_128);
        s_alKey[129] = res.getString(R.string.key_bos_s2_129);
        s_alKey[130] = res.getString(R.string.key_bos_s2_130);
        s_alKey[131] = res.getString(R.string.key_bos_s2_131);
        s_alKey[132] = res.getString(R.string.key_bos_s2_132);
        s_alKey[133] = res.getString(R.string.key_bos_s2_133);
        s_alKey[134] = res.getString(R.string.key_bos_s2_134);
        s_alKey[135] = res.getString(R.string.key_bos_s2_135);
        s_alKey[136] = res.getString(R.string.key_bos_s2_136);
        s_alKey[137] = res.getString(R.string.key_bos_s2_137);
        s_alKey[138] = res.getString(R.string.key_bos_s2_138);
        s_alKey[139] = res.getString(R.string.key_bos_s2_139);
        s_alKey[140] = res.getString(R.string.key_bos_s2_140);
        s_alKey[141] = res.getString(R.string.key_bos_s2_141);
        s_alKey[142] = res.getString(R.string.key_bos_s2_142);
        s_alKey[143] = res.getString(R.string.key_bos_s2_143);
        s_alKey[144] = res.getString(R.string.key_bos_s2_144);
        s_alKey[145] = res.getString(R.string.key_bos_s2_145);
        s_alKey[146] = res.getString(R.string.key_bos_s2_146);
        s_alKey[147] = res.getString(R.string.key_bos_s2_147);
        s_alKey[148] = res.getString(R.string.key_bos_s2_148);
        s_alKey[149] = res.getString(R.string.key_bos_s2_149);
        s_alKey[150] = res.getString(R.string.key_bos_s2_150);
        s_alKey[151] = res.getString(R.string.key_bos_s2_151);
        s_alKey[152] = res.getString(R.string.key_bos_s2_152);
        s_alKey[153] = res.getString(R.string.key_bos_s2_153);
        // Slot 154 closes that run. Ids 155 through 186, thirty-two slots, stay null, so a getId
        // miss passes through all of them.
        s_alKey[154] = res.getString(R.string.key_bos_s2_154);

        // Slots 187 and 188 are filled, and 189 through 191 are left null.
        s_alKey[187] = res.getString(R.string.key_bos_s2_187);
        s_alKey[188] = res.getString(R.string.key_bos_s2_188);

        // Slot 192 is filled alone. The eight ids 193 through 200 after it stay null.
        s_alKey[192] = res.getString(R.string.key_bos_s2_192);

        // Start of the run 201 through 247, forty-seven consecutive filled slots.
        s_alKey[201] = res.getString(R.string.key_bos_s2_201);
        s_alKey[202] = res.getString(R.string.key_bos_s2_202);
        s_alKey[203] = res.getString(R.string.key_bos_s2_203);
        s_alKey[204] = res.getString(R.string.key_bos_s2_204);
        s_alKey[205] = res.getString(R.string.key_bos_s2_205);
        s_alKey[206] = res.getString(R.string.key_bos_s2_206);
        s_alKey[207] = res.getString(R.string.key_bos_s2_207);
        s_alKey[208] = res.getString(R.string.key_bos_s2_208);
        s_alKey[209] = res.getString(R.string.key_bos_s2_209);
        s_alKey[210] = res.getString(R.string.key_bos_s2_210);
        s_alKey[211] = res.getString(R.string.key_bos_s2_211);
        s_alKey[212] = res.getString(R.string.key_bos_s2_212);
        s_alKey[213] = res.getString(R.string.key_bos_s2_213);
        s_alKey[214] = res.getString(R.string.key_bos_s2_214);
        s_alKey[215] = res.getString(R.string.key_bos_s2_215);
        s_alKey[216] = res.getString(R.string.key_bos_s2_216);
        s_alKey[217] = res.getString(R.string.key_bos_s2_217);
        s_alKey[218] = res.getString(R.string.key_bos_s2_218);
        s_alKey[219] = res.getString(R.string.key_bos_s2_219);
        s_alKey[220] = res.getString(R.string.key_bos_s2_220);
        s_alKey[221] = res.getString(R.string.key_bos_s2_221);
        s_alKey[222] = res.getString(R.string.key_bos_s2_222);
        s_alKey[223] = res.getString(R.string.key_bos_s2_223);
        s_alKey[224] = res.getString(R.string.key_bos_s2_224);
        s_alKey[225] = res.getString(R.string.key_bos_s2_225);
        s_alKey[226] = res.getString(R.string.key_bos_s2_226);
        s_alKey[227] = res.getString(R.string.key_bos_s2_227);
        s_alKey[228] = res.getString(R.string.key_bos_s2_228);
        s_alKey[229] = res.getString(R.string.key_bos_s2_229);
        s_alKey[230] = res.getString(R.string.key_bos_s2_230);
        s_alKey[231] = res.getString(R.string.key_bos_s2_231);
        s_alKey[232] = res.getString(R.string.key_bos_s2_232);
        s_alKey[233] = res.getString(R.string.key_bos_s2_233);
        s_alKey[234] = res.getString(R.string.key_bos_s2_234);
        s_alKey[235] = res.getString(R.string.key_bos_s2_235);
        s_alKey[236] = res.getString(R.string.key_bos_s2_236);
        s_alKey[237] = res.getString(R.string.key_bos_s2_237);
        s_alKey[238] = res.getString(R.string.key_bos_s2_238);
        s_alKey[239] = res.getString(R.string.key_bos_s2_239);
        s_alKey[240] = res.getString(R.string.key_bos_s2_240);
        s_alKey[241] = res.getString(R.string.key_bos_s2_241);
        s_alKey[242] = res.getString(R.string.key_bos_s2_242);
        s_alKey[243] = res.getString(R.string.key_bos_s2_243);
        s_alKey[244] = res.getString(R.string.key_bos_s2_244);
        s_alKey[245] = res.getString(R.string.key_bos_s2_245);
        s_alKey[246] = res.getString(R.string.key_bos_s2_246);
        // Slot 247 ends the run; 248, 249 and 250 stay null.
        s_alKey[247] = res.getString(R.string.key_bos_s2_247);

        // Run 251 through 271 starts here, twenty-one slots long.
        s_alKey[251] = res.getString(R.string.key_bos_s2_251);
        s_alKey[252] = res.getString(R.string.key_bos_s2_252);
        s_alKey[253] = res.getString(R.string.key_bos_s2_253);
        s_alKey[254] = res.getString(R.string.key_bos_s2_254);
        s_alKey[255] = res.getString(R.string.key_bos_s2_255);
        s_alKey[256] = res.getString(R.string.key_bos_s2_256);
        s_alKey[257] = res.getString(R.string.key_bos_s2_257);
        s_alKey[258] = res.getString(R.string.key_bos_s2_258);
        s_alKey[259] = res.getString(R.string.key_bos_s2_259);
        s_alKey[260] = res.getString(R.string.key_bos_s2_260);
        s_alKey[261] = res.getString(R.string.key_bos_s2_261);
        s_alKey[262] = res.getString(R.string.key_bos_s2_262);
        s_alKey[263] = res.getString(R.string.key_bos_s2_263);
        s_alKey[264] = res.getString(R.string.key_bos_s2_264);
        s_alKey[265] = res.getString(R.string.key_bos_s2_265);
        s_alKey[266] = res.getString(R.string.key_bos_s2_266);
        s_alKey[267] = res.getString(R.string.key_bos_s2_267);
        s_alKey[268] = res.getString(R.string.key_bos_s2_268);
        s_alKey[269] = res.getString(R.string.key_bos_s2_269);
        s_alKey[270] = res.getString(R.string.key_bos_s2_270);
        s_alKey[271] = res.getString(R.string.key_bos_s2_271);

        // Slot 272 is skipped, leaving one null between 271 and 273; getName(272) returns null.
        s_alKey[273] = res.getString(R.string.key_bos_s2_273);
        s_alKey[274] = res.getString(R.string.key_bos_s2_274);
        s_alKey[275] = res.getString(R.string.key_bos_s2_275);
        s_alKey[276] = res.getString(R.string.key_bos_s2_276);
        s_alKey[277] = res.getString(R.string.key_bos_s2_277);
        s_alKey[278] = res.getString(R.string.key_bos_s2_278);
        s_alKey[279] = res.getString(R.string.key_bos_s2_279);
        s_alKey[280] = res.getString(R.string.key_bos_s2_280);
        s_alKey[281] = res.getString(R.string.key_bos_s2_281);
        s_alKey[282] = res.getString(R.string.key_bos_s2_282);
        s_alKey[283] = res.getString(R.string.key_bos_s2_283);
        s_alKey[284] = res.getString(R.string.key_bos_s2_284);
        s_alKey[285] = res.getString(R.string.key_bos_s2_285);
        s_alKey[286] = res.getString(R.string.key_bos_s2_286);
        s_alKey[287] = res.getString(R.string.key_bos_s2_287);
        s_alKey[288] = res.getString(R.string.key_bos_s2_288);
        s_alKey[289] = res.getString(R.string.key_bos_s2_289);
        s_alKey[290] = res.getString(R.string.key_bos_s2_290);
        s_alKey[291] = res.getString(R.string.key_bos_s2_291);
        s_alKey[292] = res.getString(R.string.key_bos_s2_292);
        s_alKey[293] = res.getString(R.string.key_bos_s2_293);
        s_alKey[294] = res.getString(R.string.key_bos_s2_294);
        s_alKey[295] = res.getString(R.string.key_bos_s2_295);
        s_alKey[296] = res.getString(R.string.key_bos_s2_296);
        s_alKey[297] = res.getString(R.string.key_bos_s2_297);

        // The blank line before 298 is only layout: slots 273 through 422 are all filled without a
        // break, despite the many blank lines that split this stretch of assignments.
        s_alKey[298] = res.getString(R.string.key_bos_s2_298);
        s_alKey[299] = res.getString(R.string.key_bos_s2_299);
        s_alKey[300] = res.getString(R.string.key_bos_s2_300);
        s_alKey[301] = res.getString(R.string.key_bos_s2_301);
        s_alKey[302] = res.getString(R.string.key_bos_s2_302);
        s_alKey[303] = res.getString(R.string.key_bos_s2_303);
        s_alKey[304] = res.getString(R.string.key_bos_s2_304);
        s_alKey[305] = res.getString(R.string.key_bos_s2_305);
        s_alKey[306] = res.getString(R.string.key_bos_s2_306);
        s_alKey[307] = res.getString(R.string.key_bos_s2_307);
        s_alKey[308] = res.getString(R.string.key_bos_s2_308);
        s_alKey[309] = res.getString(R.string.key_bos_s2_309);
        s_alKey[310] = res.getString(R.string.key_bos_s2_310);
        s_alKey[311] = res.getString(R.string.key_bos_s2_311);
        s_alKey[312] = res.getString(R.string.key_bos_s2_312);
        s_alKey[313] = res.getString(R.string.key_bos_s2_313);
        s_alKey[314] = res.getString(R.string.key_bos_s2_314);

        // Slots 315 through 317 continue the same unbroken sequence from 314, so there is no hole
        // here.
        s_alKey[315] = res.getString(R.string.key_bos_s2_315);
        s_alKey[316] = res.getString(R.string.key_bos_s2_316);
        s_alKey[317] = res.getString(R.string.key_bos_s2_317);

        s_alKey[318] = res.getString(R.string.key_bos_s2_318);
        s_alKey[319] = res.getString(R.string.key_bos_s2_319);
        s_alKey[320] = res.getString(R.string.key_bos_s2_320);
        s_alKey[321] = res.getString(R.string.key_bos_s2_321);
        s_alKey[322] = res.getString(R.string.key_bos_s2_322);
        s_alKey[323] = res.getString(R.string.key_bos_s2_323);
        s_alKey[324] = res.getString(R.string.key_bos_s2_324);
        s_alKey[325] = res.getString(R.string.key_bos_s2_325);
        s_alKey[326] = res.getString(R.string.key_bos_s2_326);
        s_alKey[327] = res.getString(R.string.key_bos_s2_327);
        s_alKey[328] = res.getString(R.string.key_bos_s2_328);
        s_alKey[329] = res.getString(R.string.key_bos_s2_329);
        s_alKey[330] = res.getString(R.string.key_bos_s2_330);

        s_alKey[331] = res.getString(R.string.key_bos_s2_331);
        s_alKey[332] = res.getString(R.string.key_bos_s2_332);
        s_alKey[333] = res.getString(R.string.key_bos_s2_333);
        s_alKey[334] = res.getString(R.string.key_bos_s2_334);
        s_alKey[335] = res.getString(R.string.key_bos_s2_335);
        s_alKey[336] = res.getString(R.string.key_bos_s2_336);
        s_alKey[337] = res.getString(R.string.key_bos_s2_337);
        s_alKey[338] = res.getString(R.string.key_bos_s2_338);
        s_alKey[339] = res.getString(R.string.key_bos_s2_339);
        s_alKey[340] = res.getString(R.string.key_bos_s2_340);
        s_alKey[341] = res.getString(R.string.key_bos_s2_341);
        s_alKey[342] = res.getString(R.string.key_bos_s2_342);
        s_alKey[343] = res.getString(R.string.key_bos_s2_343);
        s_alKey[344] = res.getString(R.string.key_bos_s2_344);
        s_alKey[345] = res.getString(R.string.key_bos_s2_345);
        s_alKey[346] = res.getString(R.string.key_bos_s2_346);
        s_alKey[347] = res.getString(R.string.key_bos_s2_347);
        s_alKey[348] = res.getString(R.string.key_bos_s2_348);
        s_alKey[349] = res.getString(R.string.key_bos_s2_349);
        s_alKey[350] = res.getString(R.string.key_bos_s2_350);
        s_alKey[351] = res.getString(R.string.key_bos_s2_351);

        // Slots 352 and 353 sit between 351 and 354 and keep the sequence whole; removing either
        // would open a null hole that getName would report as null.
        s_alKey[352] = res.getString(R.string.key_bos_s2_352);
        s_alKey[353] = res.getString(R.string.key_bos_s2_353);

        s_alKey[354] = res.getString(R.string.key_bos_s2_354);
        s_alKey[355] = res.getString(R.string.key_bos_s2_355);
        s_alKey[356] = res.getString(R.string.key_bos_s2_356);
        s_alKey[357] = res.getString(R.string.key_bos_s2_357);
        s_alKey[358] = res.getString(R.string.key_bos_s2_358);
        s_alKey[359] = res.getString(R.string.key_bos_s2_359);
        s_alKey[360] = res.getString(R.string.key_bos_s2_360);
        s_alKey[361] = res.getString(R.string.key_bos_s2_361);

        s_alKey[362] = res.getString(R.string.key_bos_s2_362);
        s_alKey[363] = res.getString(R.string.key_bos_s2_363);
        s_alKey[364] = res.getString(R.string.key_bos_s2_364);
        s_alKey[365] = res.getString(R.string.key_bos_s2_365);

        s_alKey[366] = res.getString(R.string.key_bos_s2_366);
        s_alKey[367] = res.getString(R.string.key_bos_s2_367);
        s_alKey[368] = res.getString(R.string.key_bos_s2_368);
        s_alKey[369] = res.getString(R.string.key_bos_s2_369);
        s_alKey[370] = res.getString(R.string.key_bos_s2_370);
        s_alKey[371] = res.getString(R.string.key_bos_s2_371);
        s_alKey[372] = res.getString(R.string.key_bos_s2_372);
        s_alKey[373] = res.getString(R.string.key_bos_s2_373);

        s_alKey[374] = res.getString(R.string.key_bos_s2_374);
        s_alKey[375] = res.getString(R.string.key_bos_s2_375);
        s_alKey[376] = res.getString(R.string.key_bos_s2_376);
        s_alKey[377] = res.getString(R.string.key_bos_s2_377);
        s_alKey[378] = res.getString(R.string.key_bos_s2_378);
        s_alKey[379] = res.getString(R.string.key_bos_s2_379);
        s_alKey[380] = res.getString(R.string.key_bos_s2_380);
        s_alKey[381] = res.getString(R.string.key_bos_s2_381);

        s_alKey[382] = res.getString(R.string.key_bos_s2_382);
        s_alKey[383] = res.getString(R.string.key_bos_s2_383);
        s_alKey[384] = res.getString(R.string.key_bos_s2_384);
        s_alKey[385] = res.getString(R.string.key_bos_s2_385);
        s_alKey[386] = res.getString(R.string.key_bos_s2_386);

        s_alKey[387] = res.getString(R.string.key_bos_s2_387);
        s_alKey[388] = res.getString(R.string.key_bos_s2_388);
        s_alKey[389] = res.getString(R.string.key_bos_s2_389);
        s_alKey[390] = res.getString(R.string.key_bos_s2_390);
        s_alKey[391] = res.getString(R.string.key_bos_s2_391);
        s_alKey[392] = res.getString(R.string.key_bos_s2_392);
        s_alKey[393] = res.getString(R.string.key_bos_s2_393);
        s_alKey[394] = res.getString(R.string.key_bos_s2_394);

        s_alKey[395] = res.getString(R.string.key_bos_s2_395);
        s_alKey[396] = res.getString(R.string.key_bos_s2_396);

        s_alKey[397] = res.getString(R.string.key_bos_s2_397);
        s_alKey[398] = res.getString(R.string.key_bos_s2_398);
        s_alKey[399] = res.getString(R.string.key_bos_s2_399);
        s_alKey[400] = res.getString(R.string.key_bos_s2_400);

        // Slots 401 and 402 are written on separate lines but are still part of the same
        // contiguous run of ids.
        s_alKey[401] = res.getString(R.string.key_bos_s2_401);

        s_alKey[402] = res.getString(R.string.key_bos_s2_402);

        s_alKey[403] = res.getString(R.string.key_bos_s2_403);
        s_alKey[404] = res.getString(R.string.key_bos_s2_404);

        s_alKey[405] = res.getString(R.string.key_bos_s2_405);
        s_alKey[406] = res.getString(R.string.key_bos_s2_406);
        s_alKey[407] = res.getString(R.string.key_bos_s2_407);

        s_alKey[408] = res.getString(R.string.key_bos_s2_408);

        s_alKey[409] = res.getString(R.string.key_bos_s2_409);
        s_alKey[410] = res.getString(R.string.key_bos_s2_410);

        s_alKey[411] = res.getString(R.string.key_bos_s2_411);
        s_alKey[412] = res.getString(R.string.key_bos_s2_412);
        s_alKey[413] = res.getString(R.string.key_bos_s2_413);
        s_alKey[414] = res.getString(R.string.key_bos_s2_414);

        s_alKey[415] = res.getString(R.string.key_bos_s2_415);
        s_alKey[416] = res.getString(R.string.key_bos_s2_416);

        s_alKey[417] = res.getString(R.string.key_bos_s2_417);
        s_alKey[418] = res.getString(R.string.key_bos_s2_418);
        s_alKey[419] = res.getString(R.string.key_bos_s2_419);
        s_alKey[420] = res.getString(R.string.key_bos_s2_420);
        s_alKey[421] = res.getString(R.string.key_bos_s2_421);

        s_alKey[422] = res.getString(R.string.key_bos_s2_422);
        // Slot 423 is skipped between 422 and 424, so getName(423) returns null and getId never
        // returns 423.
        s_alKey[424] = res.getString(R.string.key_bos_s2_424);
        s_alKey[425] = res.getString(R.string.key_bos_s2_425);
        s_alKey[426] = res.getString(R.string.key_bos_s2_426);

        s_alKey[427] = res.getString(R.string.key_bos_s2_427);
        s_alKey[428] = res.getString(R.string.key_bos_s2_428);
        s_alKey[429] = res.getString(R.string.key_bos_s2_429);

        s_alKey[430] = res.getString(R.string.key_bos_s2_430);

        s_alKey[431] = res.getString(R.string.key_bos_s2_431);
        s_alKey[432] = res.getString(R.string.key_bos_s2_432);
        s_alKey[433] = res.getString(R.string.key_bos_s2_433);
        s_alKey[434] = res.getString(R.string.key_bos_s2_434);

        s_alKey[435] = res.getString(R.string.key_bos_s2_435);

        s_alKey[436] = res.getString(R.string.key_bos_s2_436);
        s_alKey[437] = res.getString(R.string.key_bos_s2_437);
        s_alKey[438] = res.getString(R.string.key_bos_s2_438);
        s_alKey[439] = res.getString(R.string.key_bos_s2_439);
        s_alKey[440] = res.getString(R.string.key_bos_s2_440);

        s_alKey[441] = res.getString(R.string.key_bos_s2_441);
        s_alKey[442] = res.getString(R.string.key_bos_s2_442);
        s_alKey[443] = res.getString(R.string.key_bos_s2_443);
        s_alKey[444] = res.getString(R.string.key_bos_s2_444);
        s_alKey[445] = res.getString(R.string.key_bos_s2_445);
        // Slot 446 is skipped between 445 and 447, another single null inside an otherwise full
        // stretch.
        s_alKey[447] = res.getString(R.string.key_bos_s2_447);

        s_alKey[448] = res.getString(R.string.key_bos_s2_448);
        s_alKey[449] = res.getString(R.string.key_bos_s2_449);

        s_alKey[450] = res.getString(R.string.key_bos_s2_450);
        s_alKey[451] = res.getString(R.string.key_bos_s2_451);

        s_alKey[452] = res.getString(R.string.key_bos_s2_452);
        s_alKey[453] = res.getString(R.string.key_bos_s2_453);
        s_alKey[454] = res.getString(R.string.key_bos_s2_454);
        s_alKey[455] = res.getString(R.string.key_bos_s2_455);
        s_alKey[456] = res.getString(R.string.key_bos_s2_456);
        s_alKey[457] = res.getString(R.string.key_bos_s2_457);

        s_alKey[458] = res.getString(R.string.key_bos_s2_458);
        s_alKey[459] = res.getString(R.string.key_bos_s2_459);
        s_alKey[460] = res.getString(R.string.key_bos_s2_460);
        s_alKey[461] = res.getString(R.string.key_bos_s2_461);

        s_alKey[462] = res.getString(R.string.key_bos_s2_462);
        s_alKey[463] = res.getString(R.string.key_bos_s2_463);
        s_alKey[464] = res.getString(R.string.key_bos_s2_464);
        // Slot 465 is skipped between 464 and 466; the blank lines around it do not mark this
        // hole, only the jump in indexes does.
        s_alKey[466] = res.getString(R.string.key_bos_s2_466);

        s_alKey[467] = res.getString(R.string.key_bos_s2_467);
        s_alKey[468] = res.getString(R.string.key_bos_s2_468);
        s_alKey[469] = res.getString(R.string.key_bos_s2_469);
        s_alKey[470] = res.getString(R.string.key_bos_s2_470);

        s_alKey[471] = res.getString(R.string.key_bos_s2_471);
        s_alKey[472] = res.getString(R.string.key_bos_s2_472);
        s_alKey[473] = res.getString(R.string.key_bos_s2_473);
        // Slot 474 is skipped between 473 and 475.
        s_alKey[475] = res.getString(R.string.key_bos_s2_475);

        s_alKey[476] = res.getString(R.string.key_bos_s2_476);
        s_alKey[477] = res.getString(R.string.key_bos_s2_477);
        s_alKey[478] = res.getString(R.string.key_bos_s2_478);
        s_alKey[479] = res.getString(R.string.key_bos_s2_479);

        s_alKey[480] = res.getString(R.string.key_bos_s2_480);
        s_alKey[481] = res.getString(R.string.key_bos_s2_481);

        s_alKey[482] = res.getString(R.string.key_bos_s2_482);
        s_alKey[483] = res.getString(R.string.key_bos_s2_483);
        s_alKey[484] = res.getString(R.string.key_bos_s2_484);

        s_alKey[485] = res.getString(R.string.key_bos_s2_485);
        s_alKey[486] = res.getString(R.string.key_bos_s2_486);
        s_alKey[487] = res.getString(R.string.key_bos_s2_487);
        // Slot 488 is skipped between 487 and 489.
        s_alKey[489] = res.getString(R.string.key_bos_s2_489);
        s_alKey[490] = res.getString(R.string.key_bos_s2_490);

        // Slot 491 is skipped between 490 and 492, the last single-slot hole before the long run
        // that ends at 549.
        s_alKey[492] = res.getString(R.string.key_bos_s2_492);

        s_alKey[493] = res.getString(R.string.key_bos_s2_493);
        s_alKey[494] = res.getString(R.string.key_bos_s2_494);
        s_alKey[495] = res.getString(R.string.key_bos_s2_495);
        s_alKey[496] = res.getString(R.string.key_bos_s2_496);
        s_alKey[497] = res.getString(R.string.key_bos_s2_497);
        s_alKey[498] = res.getString(R.string.key_bos_s2_498);

        // From 492 onward the slots are filled without a break up to 549, even though blank lines
        // split the text into groups.
        s_alKey[499] = res.getString(R.string.key_bos_s2_499);
        s_alKey[500] = res.getString(R.string.key_bos_s2_500);
        s_alKey[501] = res.getString(R.string.key_bos_s2_501);
        s_alKey[502] = res.getString(R.string.key_bos_s2_502);
        s_alKey[503] = res.getString(R.string.key_bos_s2_503);
        s_alKey[504] = res.getString(R.string.key_bos_s2_504);
        s_alKey[505] = res.getString(R.string.key_bos_s2_505);
        s_alKey[506] = res.getString(R.string.key_bos_s2_506);
        s_alKey[507] = res.getString(R.string.key_bos_s2_507);
        s_alKey[508] = res.getString(R.string.key_bos_s2_508);
        s_alKey[509] = res.getString(R.string.key_bos_s2_509);
        s_alKey[510] = res.getString(R.string.key_bos_s2_510);
        s_alKey[511] = res.getString(R.string.key_bos_s2_511);
        s_alKey[512] = res.getString(R.string.key_bos_s2_512);

        s_alKey[513] = res.getString(R.string.key_bos_s2_513);
        s_alKey[514] = res.getString(R.string.key_bos_s2_514);
        s_alKey[515] = res.getString(R.string.key_bos_s2_515);
        s_alKey[516] = res.getString(R.string.key_bos_s2_516);
        s_alKey[517] = res.getString(R.string.key_bos_s2_517);
        s_alKey[518] = res.getString(R.string.key_bos_s2_518);
        s_alKey[519] = res.getString(R.string.key_bos_s2_519);
        s_alKey[520] = res.getString(R.string.key_bos_s2_520);

        s_alKey[521] = res.getString(R.string.key_bos_s2_521);
        s_alKey[522] = res.getString(R.string.key_bos_s2_522);
        s_alKey[523] = res.getString(R.string.key_bos_s2_523);
        s_alKey[524] = res.getString(R.string.key_bos_s2_524);
        s_alKey[525] = res.getString(R.string.key_bos_s2_525);
        s_alKey[526] = res.getString(R.string.key_bos_s2_526);
        s_alKey[527] = res.getString(R.string.key_bos_s2_527);
        s_alKey[528] = res.getString(R.string.key_bos_s2_528);

        s_alKey[529] = res.getString(R.string.key_bos_s2_529);
        s_alKey[530] = res.getString(R.string.key_bos_s2_530);
        s_alKey[531] = res.getString(R.string.key_bos_s2_531);
        s_alKey[532] = res.getString(R.string.key_bos_s2_532);
        s_alKey[533] = res.getString(R.string.key_bos_s2_533);
        s_alKey[534] = res.getString(R.string.key_bos_s2_534);
        s_alKey[535] = res.getString(R.string.key_bos_s2_535);
        s_alKey[536] = res.getString(R.string.key_bos_s2_536);
        s_alKey[537] = res.getString(R.string.key_bos_s2_537);
        s_alKey[538] = res.getString(R.string.key_bos_s2_538);
        s_alKey[539] = res.getString(R.string.key_bos_s2_539);
        s_alKey[540] = res.getString(R.string.key_bos_s2_540);
        s_alKey[541] = res.getString(R.string.key_bos_s2_541);
        s_alKey[542] = res.getString(R.string.key_bos_s2_542);
        s_alKey[543] = res.getString(R.string.key_bos_s2_543);
        s_alKey[544] = res.getString(R.string.key_bos_s2_544);
        s_alKey[545] = res.getString(R.string.key_bos_s2_545);
        s_alKey[546] = res.getString(R.string.key_bos_s2_546);
        s_alKey[547] = res.getString(R.string.key_bos_s2_547);
        s_alKey[548] = res.getString(R.string.key_bos_s2_548);
        // Slot 549 ends this region. The next 150 ids, 550 through 699, are never written, the
        // largest hole below 1000; every getId miss still compares against each of them.
        s_alKey[549] = res.getString(R.string.key_bos_s2_549);

        // Start of the run 700 through 758, fifty-nine consecutive filled slots.
        s_alKey[700] = res.getString(R.string.key_bos_s2_700);
        s_alKey[701] = res.getString(R.string.key_bos_s2_701);
        s_alKey[702] = res.getString(R.string.key_bos_s2_702);
        s_alKey[703] = res.getString(R.string.key_bos_s2_703);
        s_alKey[704] = res.getString(R.string.key_bos_s2_704);
        s_alKey[705] = res.getString(R.string.key_bos_s2_705);
        s_alKey[706] = res.getString(R.string.key_bos_s2_706);
        s_alKey[707] = res.getString(R.string.key_bos_s2_707);
        s_alKey[708] = res.getString(R.string.key_bos_s2_708);
        s_alKey[709] = res.getString(R.string.key_bos_s2_709);
        s_alKey[710] = res.getString(R.string.key_bos_s2_710);
        s_alKey[711] = res.getString(R.string.key_bos_s2_711);
        s_alKey[712] = res.getString(R.string.key_bos_s2_712);
        s_alKey[713] = res.getString(R.string.key_bos_s2_713);
        s_alKey[714] = res.getString(R.string.key_bos_s2_714);
        s_alKey[715] = res.getString(R.string.key_bos_s2_715);
        s_alKey[716] = res.getString(R.string.key_bos_s2_716);
        s_alKey[717] = res.getString(R.string.key_bos_s2_717);
        s_alKey[718] = res.getString(R.string.key_bos_s2_718);
        s_alKey[719] = res.getString(R.string.key_bos_s2_719);
        s_alKey[720] = res.getString(R.string.key_bos_s2_720);
        s_alKey[721] = res.getString(R.string.key_bos_s2_721);
        s_alKey[722] = res.getString(R.string.key_bos_s2_722);
        s_alKey[723] = res.getString(R.string.key_bos_s2_723);
        s_alKey[724] = res.getString(R.string.key_bos_s2_724);
        s_alKey[725] = res.getString(R.string.key_bos_s2_725);
        s_alKey[726] = res.getString(R.string.key_bos_s2_726);
        s_alKey[727] = res.getString(R.string.key_bos_s2_727);
        s_alKey[728] = res.getString(R.string.key_bos_s2_728);
        s_alKey[729] = res.getString(R.string.key_bos_s2_729);
        s_alKey[730] = res.getString(R.string.key_bos_s2_730);
        s_alKey[731] = res.getString(R.string.key_bos_s2_731);
        s_alKey[732] = res.getString(R.string.key_bos_s2_732);
        s_alKey[733] = res.getString(R.string.key_bos_s2_733);
        s_alKey[734] = res.getString(R.string.key_bos_s2_734);
        s_alKey[735] = res.getString(R.string.key_bos_s2_735);
        s_alKey[736] = res.getString(R.string.key_bos_s2_736);
        s_alKey[737] = res.getString(R.string.key_bos_s2_737);
        s_alKey[738] = res.getString(R.string.key_bos_s2_738);
        s_alKey[739] = res.getString(R.string.key_bos_s2_739);
        s_alKey[740] = res.getString(R.string.key_bos_s2_740);
        s_alKey[741] = res.getString(R.string.key_bos_s2_741);
        s_alKey[742] = res.getString(R.string.key_bos_s2_742);
        s_alKey[743] = res.getString(R.string.key_bos_s2_743);
        s_alKey[744] = res.getString(R.string.key_bos_s2_744);
        s_alKey[745] = res.getString(R.string.key_bos_s2_745);
        s_alKey[746] = res.getString(R.string.key_bos_s2_746);
        s_alKey[747] = res.getString(R.string.key_bos_s2_747);
        s_alKey[748] = res.getString(R.string.key_bos_s2_748);
        s_alKey[749] = res.getString(R.string.key_bos_s2_749);
        s_alKey[750] = res.getString(R.string.key_bos_s2_750);
        s_alKey[751] = res.getString(R.string.key_bos_s2_751);
        s_alKey[752] = res.getString(R.string.key_bos_s2_752);
        s_alKey[753] = res.getString(R.string.key_bos_s2_753);
        s_alKey[754] = res.getString(R.string.key_bos_s2_754);
        s_alKey[755] = res.getString(R.string.key_bos_s2_755);
        s_alKey[756] = res.getString(R.string.key_bos_s2_756);
        s_alKey[757] = res.getString(R.string.key_bos_s2_757);
        // Slot 758 ends that run. Ids 759 through 834, seventy-six slots, stay null.
        s_alKey[758] = res.getString(R.string.key_bos_s2_758);

        // Slot 835 is filled on its own. A further 164 null ids follow it, 836 through 999, before
        // the next filled slot.
        s_alKey[835] = res.getString(R.string.key_bos_s2_835);

        // Start of the longest run, 1000 through 1245: 246 consecutive filled slots, continuous
        // across every blank line below.
        s_alKey[1000] = res.getString(R.string.key_bos_s2_1000);
        s_alKey[1001] = res.getString(R.string.key_bos_s2_1001);
        s_alKey[1002] = res.getString(R.string.key_bos_s2_1002);
        s_alKey[1003] = res.getString(R.string.key_bos_s2_1003);
        s_alKey[1004] = res.getString(R.string.key_bos_s2_1004);
        s_alKey[1005] = res.getString(R.string.key_bos_s2_1005);
        s_alKey[1006] = res.getString(R.string.key_bos_s2_1006);
        s_alKey[1007] = res.getString(R.string.key_bos_s2_1007);
        s_alKey[1008] = res.getString(R.string.key_bos_s2_1008);
        s_alKey[1009] = res.getString(R.string.key_bos_s2_1009);
        s_alKey[1010] = res.getString(R.string.key_bos_s2_1010);
        s_alKey[1011] = res.getString(R.string.key_bos_s2_1011);
        s_alKey[1012] = res.getString(R.string.key_bos_s2_1012);
        s_alKey[1013] = res.getString(R.string.key_bos_s2_1013);
        s_alKey[1014] = res.getString(R.string.key_bos_s2_1014);
        s_alKey[1015] = res.getString(R.string.key_bos_s2_1015);
        s_alKey[1016] = res.getString(R.string.key_bos_s2_1016);
        s_alKey[1017] = res.getString(R.string.key_bos_s2_1017);
        s_alKey[1018] = res.getString(R.string.key_bos_s2_1018);
        s_alKey[1019] = res.getString(R.string.key_bos_s2_1019);
        s_alKey[1020] = res.getString(R.string.key_bos_s2_1020);
        s_alKey[1021] = res.getString(R.string.key_bos_s2_1021);
        s_alKey[1022] = res.getString(R.string.key_bos_s2_1022);
        s_alKey[1023] = res.getString(R.string.key_bos_s2_1023);
        s_alKey[1024] = res.getString(R.string.key_bos_s2_1024);
        s_alKey[1025] = res.getString(R.string.key_bos_s2_1025);
        s_alKey[1026] = res.getString(R.string.key_bos_s2_1026);
        s_alKey[1027] = res.getString(R.string.key_bos_s2_1027);
        s_alKey[1028] = res.getString(R.string.key_bos_s2_1028);
        s_alKey[1029] = res.getString(R.string.key_bos_s2_1029);
        s_alKey[1030] = res.getString(R.string.key_bos_s2_1030);
        s_alKey[1031] = res.getString(R.string.key_bos_s2_1031);
        s_alKey[1032] = res.getString(R.string.key_bos_s2_1032);
        s_alKey[1033] = res.getString(R.string.key_bos_s2_1033);
        s_alKey[1034] = res.getString(R.string.key_bos_s2_1034);
        s_alKey[1035] = res.getString(R.string.key_bos_s2_1035);
        s_alKey[1036] = res.getString(R.string.key_bos_s2_1036);
        s_alKey[1037] = res.getString(R.string.key_bos_s2_1037);
        s_alKey[1038] = res.getString(R.string.key_bos_s2_1038);
        s_alKey[1039] = res.getString(R.string.key_bos_s2_1039);
        s_alKey[1040] = res.getString(R.string.key_bos_s2_1040);
        s_alKey[1041] = res.getString(R.string.key_bos_s2_1041);
        s_alKey[1042] = res.getString(R.string.key_bos_s2_1042);
        s_alKey[1043] = res.getString(R.string.key_bos_s2_1043);
        s_alKey[1044] = res.getString(R.string.key_bos_s2_1044);
        s_alKey[1045] = res.getString(R.string.key_bos_s2_1045);
        s_alKey[1046] = res.getString(R.string.key_bos_s2_1046);
        s_alKey[1047] = res.getString(R.string.key_bos_s2_1047);
        s_alKey[1048] = res.getString(R.string.key_bos_s2_1048);
        s_alKey[1049] = res.getString(R.string.key_bos_s2_1049);
        s_alKey[1050] = res.getString(R.string.key_bos_s2_1050);
        s_alKey[1051] = res.getString(R.string.key_bos_s2_1051);
        s_alKey[1052] = res.getString(R.string.key_bos_s2_1052);
        s_alKey[1053] = res.getString(R.string.key_bos_s2_1053);
        s_alKey[1054] = res.getString(R.string.key_bos_s2_1054);
        s_alKey[1055] = res.getString(R.string.key_bos_s2_1055);
        s_alKey[1056] = res.getString(R.string.key_bos_s2_1056);
        s_alKey[1057] = res.getString(R.string.key_bos_s2_1057);
        s_alKey[1058] = res.getString(R.string.key_bos_s2_1058);
        s_alKey[1059] = res.getString(R.string.key_bos_s2_1059);
        s_alKey[1060] = res.getString(R.string.key_bos_s2_1060);
        s_alKey[1061] = res.getString(R.string.key_bos_s2_1061);
        s_alKey[1062] = res.getString(R.string.key_bos_s2_1062);
        s_alKey[1063] = res.getString(R.string.key_bos_s2_1063);
        s_alKey[1064] = res.getString(R.string.key_bos_s2_1064);
        s_alKey[1065] = res.getString(R.string.key_bos_s2_1065);
        s_alKey[1066] = res.getString(R.string.key_bos_s2_1066);
        s_alKey[1067] = res.getString(R.string.key_bos_s2_1067);
        s_alKey[1068] = res.getString(R.string.key_bos_s2_1068);
        s_alKey[1069] = res.getString(R.string.key_bos_s2_1069);
        s_alKey[1070] = res.getString(R.string.key_bos_s2_1070);
        s_alKey[1071] = res.getString(R.string.key_bos_s2_1071);
        s_alKey[1072] = res.getString(R.string.key_bos_s2_1072);
        s_alKey[1073] = res.getString(R.string.key_bos_s2_1073);
        s_alKey[1074] = res.getString(R.string.key_bos_s2_1074);
        s_alKey[1075] = res.getString(R.string.key_bos_s2_1075);
        s_alKey[1076] = res.getString(R.string.key_bos_s2_1076);
        s_alKey[1077] = res.getString(R.string.key_bos_s2_1077);
        s_alKey[1078] = res.getString(R.string.key_bos_s2_1078);
        s_alKey[1079] = res.getString(R.string.key_bos_s2_1079);
        s_alKey[1080] = res.getString(R.string.key_bos_s2_1080);
        s_alKey[1081] = res.getString(R.string.key_bos_s2_1081);
        s_alKey[1082] = res.getString(R.string.key_bos_s2_1082);
        s_alKey[1083] = res.getString(R.string.key_bos_s2_1083);
        s_alKey[1084] = res.getString(R.string.key_bos_s2_1084);
        s_alKey[1085] = res.getString(R.string.key_bos_s2_1085);
        s_alKey[1086] = res.getString(R.string.key_bos_s2_1086);
        s_alKey[1087] = res.getString(R.string.key_bos_s2_1087);
        s_alKey[1088] = res.getString(R.string.key_bos_s2_1088);
        s_alKey[1089] = res.getString(R.string.key_bos_s2_1089);
        s_alKey[1090] = res.getString(R.string.key_bos_s2_1090);
        s_alKey[1091] = res.getString(R.string.key_bos_s2_1091);
        s_alKey[1092] = res.getString(R.string.key_bos_s2_1092);
        s_alKey[1093] = res.getString(R.string.key_bos_s2_1093);
        s_alKey[1094] = res.getString(R.string.key_bos_s2_1094);
        s_alKey[1095] = res.getString(R.string.key_bos_s2_1095);
        s_alKey[1096] = res.getString(R.string.key_bos_s2_1096);
        s_alKey[1097] = res.getString(R.string.key_bos_s2_1097);
        s_alKey[1098] = res.getString(R.string.key_bos_s2_1098);
        s_alKey[1099] = res.getString(R.string.key_bos_s2_1099);
        s_alKey[1100] = res.getString(R.string.key_bos_s2_1100);
        s_alKey[1101] = res.getString(R.string.key_bos_s2_1101);
        s_alKey[1102] = res.getString(R.string.key_bos_s2_1102);
        s_alKey[1103] = res.getString(R.string.key_bos_s2_1103);
        s_alKey[1104] = res.getString(R.string.key_bos_s2_1104);
        s_alKey[1105] = res.getString(R.string.key_bos_s2_1105);
        s_alKey[1106] = res.getString(R.string.key_bos_s2_1106);
        s_alKey[1107] = res.getString(R.string.key_bos_s2_1107);
        s_alKey[1108] = res.getString(R.string.key_bos_s2_1108);
        s_alKey[1109] = res.getString(R.string.key_bos_s2_1109);
        s_alKey[1110] = res.getString(R.string.key_bos_s2_1110);
        s_alKey[1111] = res.getString(R.string.key_bos_s2_1111);
        s_alKey[1112] = res.getString(R.string.key_bos_s2_1112);
        s_alKey[1113] = res.getString(R.string.key_bos_s2_1113);
        s_alKey[1114] = res.getString(R.string.key_bos_s2_1114);
        s_alKey[1115] = res.getString(R.string.key_bos_s2_1115);
        s_alKey[1116] = res.getString(R.string.key_bos_s2_1116);
        s_alKey[1117] = res.getString(R.string.key_bos_s2_1117);
        s_alKey[1118] = res.getString(R.string.key_bos_s2_1118);
        s_alKey[1119] = res.getString(R.string.key_bos_s2_1119);
        s_alKey[1120] = res.getString(R.string.key_bos_s2_1120);
        s_alKey[1121] = res.getString(R.string.key_bos_s2_1121);
        s_alKey[1122] = res.getString(R.string.key_bos_s2_1122);
        s_alKey[1123] = res.getString(R.string.key_bos_s2_1123);
        s_alKey[1124] = res.getString(R.string.key_bos_s2_1124);
        s_alKey[1125] = res.getString(R.string.key_bos_s2_1125);
        s_alKey[1126] = res.getString(R.string.key_bos_s2_1126);
        s_alKey[1127] = res.getString(R.string.key_bos_s2_1127);
        s_alKey[1128] = res.getString(R.string.key_bos_s2_1128);
        s_alKey[1129] = res.getString(R.string.key_bos_s2_1129);
        s_alKey[1130] = res.getString(R.string.key_bos_s2_1130);
        s_alKey[1131] = res.getString(R.string.key_bos_s2_1131);
        s_alKey[1132] = res.getString(R.string.key_bos_s2_1132);
        s_alKey[1133] = res.getString(R.string.key_bos_s2_1133);
        s_alKey[1134] = res.getString(R.string.key_bos_s2_1134);
        s_alKey[1135] = res.getString(R.string.key_bos_s2_1135);
        s_alKey[1136] = res.getString(R.string.key_bos_s2_1136);
        s_alKey[1137] = res.getString(R.string.key_bos_s2_1137);
        s_alKey[1138] = res.getString(R.string.key_bos_s2_1138);
        s_alKey[1139] = res.getString(R.string.key_bos_s2_1139);
        s_alKey[1140] = res.getString(R.string.key_bos_s2_1140);
        s_alKey[1141] = res.getString(R.string.key_bos_s2_1141);
        s_alKey[1142] = res.getString(R.string.key_bos_s2_1142);
        s_alKey[1143] = res.getString(R.string.key_bos_s2_1143);
        s_alKey[1144] = res.getString(R.string.key_bos_s2_1144);
        s_alKey[1145] = res.getString(R.string.key_bos_s2_1145);
        s_alKey[1146] = res.getString(R.string.key_bos_s2_1146);
        s_alKey[1147] = res.getString(R.string.key_bos_s2_1147);
        s_alKey[1148] = res.getString(R.string.key_bos_s2_1148);
        s_alKey[1149] = res.getString(R.string.key_bos_s2_1149);
        s_alKey[1150] = res.getString(R.string.key_bos_s2_1150);

        // Slot 1151 carries straight on from 1150, so the blank line above it marks no hole; the
        // same holds for each blank-line break down to 1245.
        s_alKey[1151] = res.getString(R.string.key_bos_s2_1151);
        s_alKey[1152] = res.getString(R.string.key_bos_s2_1152);
        s_alKey[1153] = res.getString(R.string.key_bos_s2_1153);
        s_alKey[1154] = res.getString(R.string.key_bos_s2_1154);
        s_alKey[1155] = res.getString(R.string.key_bos_s2_1155);
        s_alKey[1156] = res.getString(R.string.key_bos_s2_1156);
        s_alKey[1157] = res.getString(R.string.key_bos_s2_1157);
        s_alKey[1158] = res.getString(R.string.key_bos_s2_1158);
        s_alKey[1159] = res.getString(R.string.key_bos_s2_1159);
        s_alKey[1160] = res.getString(R.string.key_bos_s2_1160);

        s_alKey[1161] = res.getString(R.string.key_bos_s2_1161);
        s_alKey[1162] = res.getString(R.string.key_bos_s2_1162);
        s_alKey[1163] = res.getString(R.string.key_bos_s2_1163);
        s_alKey[1164] = res.getString(R.string.key_bos_s2_1164);

        s_alKey[1165] = res.getString(R.string.key_bos_s2_1165);
        s_alKey[1166] = res.getString(R.string.key_bos_s2_1166);

        s_alKey[1167] = res.getString(R.string.key_bos_s2_1167);
        s_alKey[1168] = res.getString(R.string.key_bos_s2_1168);
        s_alKey[1169] = res.getString(R.string.key_bos_s2_1169);

        s_alKey[1170] = res.getString(R.string.key_bos_s2_1170);
        s_alKey[1171] = res.getString(R.string.key_bos_s2_1171);
        s_alKey[1172] = res.getString(R.string.key_bos_s2_1172);
        s_alKey[1173] = res.getString(R.string.key_bos_s2_1173);
        s_alKey[1174] = res.getString(R.string.key_bos_s2_1174);
        s_alKey[1175] = res.getString(R.string.key_bos_s2_1175);
        s_alKey[1176] = res.getString(R.string.key_bos_s2_1176);
        s_alKey[1177] = res.getString(R.string.key_bos_s2_1177);

        s_alKey[1178] = res.getString(R.string.key_bos_s2_1178);
        s_alKey[1179] = res.getString(R.string.key_bos_s2_1179);
        s_alKey[1180] = res.getString(R.string.key_bos_s2_1180);
        s_alKey[1181] = res.getString(R.string.key_bos_s2_1181);
        s_alKey[1182] = res.getString(R.string.key_bos_s2_1182);
        s_alKey[1183] = res.getString(R.string.key_bos_s2_1183);
        s_alKey[1184] = res.getString(R.string.key_bos_s2_1184);
        s_alKey[1185] = res.getString(R.string.key_bos_s2_1185);
        s_alKey[1186] = res.getString(R.string.key_bos_s2_1186);

        s_alKey[1187] = res.getString(R.string.key_bos_s2_1187);

        s_alKey[1188] = res.getString(R.string.key_bos_s2_1188);

        s_alKey[1189] = res.getString(R.string.key_bos_s2_1189);
        s_alKey[1190] = res.getString(R.string.key_bos_s2_1190);
        s_alKey[1191] = res.getString(R.string.key_bos_s2_1191);
        s_alKey[1192] = res.getString(R.string.key_bos_s2_1192);
        s_alKey[1193] = res.getString(R.string.key_bos_s2_1193);
        s_alKey[1194] = res.getString(R.string.key_bos_s2_1194);
        s_alKey[1195] = res.getString(R.string.key_bos_s2_1195);
        s_alKey[1196] = res.getString(R.string.key_bos_s2_1196);
        s_alKey[1197] = res.getString(R.string.key_bos_s2_1197);
        s_alKey[1198] = res.getString(R.string.key_bos_s2_1198);
        s_alKey[1199] = res.getString(R.string.key_bos_s2_1199);
        s_alKey[1200] = res.getString(R.string.key_bos_s2_1200);
        s_alKey[1201] = res.getString(R.string.key_bos_s2_1201);
        s_alKey[1202] = res.getString(R.string.key_bos_s2_1202);
        s_alKey[1203] = res.getString(R.string.key_bos_s2_1203);

        s_alKey[1204] = res.getString(R.string.key_bos_s2_1204);
        s_alKey[1205] = res.getString(R.string.key_bos_s2_1205);

        s_alKey[1206] = res.getString(R.string.key_bos_s2_1206);
        s_alKey[1207] = res.getString(R.string.key_bos_s2_1207);
        s_alKey[1208] = res.getString(R.string.key_bos_s2_1208);
        s_alKey[1209] = res.getString(R.string.key_bos_s2_1209);
        s_alKey[1210] = res.getString(R.string.key_bos_s2_1210);
        s_alKey[1211] = res.getString(R.string.key_bos_s2_1211);
        s_alKey[1212] = res.getString(R.string.key_bos_s2_1212);

        s_alKey[1213] = res.getString(R.string.key_bos_s2_1213);
        s_alKey[1214] = res.getString(R.string.key_bos_s2_1214);
        s_alKey[1215] = res.getString(R.string.key_bos_s2_1215);
        s_alKey[1216] = res.getString(R.string.key_bos_s2_1216);
        s_alKey[1217] = res.getString(R.string.key_bos_s2_1217);
        s_alKey[1218] = res.getString(R.string.key_bos_s2_1218);
        s_alKey[1219] = res.getString(R.string.key_bos_s2_1219);
        s_alKey[1220] = res.getString(R.string.key_bos_s2_1220);
        s_alKey[1221] = res.getString(R.string.key_bos_s2_1221);
        s_alKey[1222] = res.getString(R.string.key_bos_s2_1222);
        s_alKey[1223] = res.getString(R.string.key_bos_s2_1223);
        s_alKey[1224] = res.getString(R.string.key_bos_s2_1224);
        s_alKey[1225] = res.getString(R.string.key_bos_s2_1225);
        s_alKey[1226] = res.getString(R.string.key_bos_s2_1226);
        s_alKey[1227] = res.getString(R.string.key_bos_s2_1227);
        s_alKey[1228] = res.getString(R.string.key_bos_s2_1228);
        s_alKey[1229] = res.getString(R.string.key_bos_s2_1229);
        s_alKey[1230] = res.getString(R.string.key_bos_s2_1230);
        s_alKey[1231] = res.getString(R.string.key_bos_s2_1231);
        s_alKey[1232] = res.getString(R.string.key_bos_s2_1232);
        s_alKey[1233] = res.getString(R.string.key_bos_s2_1233);
        s_alKey[1234] = res.getString(R.string.key_bos_s2_1234);
        s_alKey[1235] = res.getString(R.string.key_bos_s2_1235);
        s_alKey[1236] = res.getString(R.string.key_bos_s2_1236);
        s_alKey[1237] = res.getString(R.string.key_bos_s2_1237);
        s_alKey[1238] = res.getString(R.string.key_bos_s2_1238);
        s_alKey[1239] = res.getString(R.string.key_bos_s2_1239);
        s_alKey[1240] = res.getString(R.string.key_bos_s2_1240);
        s_alKey[1241] = res.getString(R.string.key_bos_s2_1241);
        s_alKey[1242] = res.getString(R.string.key_bos_s2_1242);
        s_alKey[1243] = res.getString(R.string.key_bos_s2_1243);
        s_alKey[1244] = res.getString(R.string.key_bos_s2_1244);
        // Slot 1245 closes the long run. Ids 1246 through 1299, fifty-four slots, stay null.
        s_alKey[1245] = res.getString(R.string.key_bos_s2_1245);

        // Run 1300 through 1335 starts here, thirty-six consecutive slots.
        s_alKey[1300] = res.getString(R.string.key_bos_s2_1300);
        s_alKey[1301] = res.getString(R.string.key_bos_s2_1301);
        s_alKey[1302] = res.getString(R.string.key_bos_s2_1302);
        s_alKey[1303] = res.getString(R.string.key_bos_s2_1303);
        s_alKey[1304] = res.getString(R.string.key_bos_s2_1304);
        s_alKey[1305] = res.getString(R.string.key_bos_s2_1305);
        s_alKey[1306] = res.getString(R.string.key_bos_s2_1306);
        s_alKey[1307] = res.getString(R.string.key_bos_s2_1307);
        s_alKey[1308] = res.getString(R.string.key_bos_s2_1308);
        s_alKey[1309] = res.getString(R.string.key_bos_s2_1309);
        s_alKey[1310] = res.getString(R.string.key_bos_s2_1310);
        s_alKey[1311] = res.getString(R.string.key_bos_s2_1311);
        s_alKey[1312] = res.getString(R.string.key_bos_s2_1312);
        s_alKey[1313] = res.getString(R.string.key_bos_s2_1313);
        s_alKey[1314] = res.getString(R.string.key_bos_s2_1314);
        s_alKey[1315] = res.getString(R.string.key_bos_s2_1315);
        s_alKey[1316] = res.getString(R.string.key_bos_s2_1316);
        s_alKey[1317] = res.getString(R.string.key_bos_s2_1317);
        s_alKey[1318] = res.getString(R.string.key_bos_s2_1318);
        s_alKey[1319] = res.getString(R.string.key_bos_s2_1319);
        s_alKey[1320] = res.getString(R.string.key_bos_s2_1320);
        s_alKey[1321] = res.getString(R.string.key_bos_s2_1321);
        s_alKey[1322] = res.getString(R.string.key_bos_s2_1322);
        s_alKey[1323] = res.getString(R.string.key_bos_s2_1323);
        s_alKey[1324] = res.getString(R.string.key_bos_s2_1324);
        s_alKey[1325] = res.getString(R.string.key_bos_s2_1325);
        s_alKey[1326] = res.getString(R.string.key_bos_s2_1326);
        s_alKey[1327] = res.getString(R.string.key_bos_s2_1327);
        s_alKey[1328] = res.getString(R.string.key_bos_s2_1328);
        s_alKey[1329] = res.getString(R.string.key_bos_s2_1329);
        s_alKey[1330] = res.getString(R.string.key_bos_s2_1330);
        s_alKey[1331] = res.getString(R.string.key_bos_s2_1331);
        s_alKey[1332] = res.getString(R.string.key_bos_s2_1332);
        s_alKey[1333] = res.getString(R.string.key_bos_s2_1333);
        s_alKey[1334] = res.getString(R.string.key_bos_s2_1334);

        s_alKey[1335] = res.getString(R.string.key_bos_s2_1335);
        // After 1335, the eleven ids 1336 through 1346 stay null, and filling resumes at 1347.
        s_alKey[1347] = res.getString(R.string.key_bos_s2_1347);
        s_alKey[1348] = res.getString(R.string.key_bos_s2_1348);
        // Slot 1349 is the highest one written, so 1350 through 1355 stay null to the end of the
        // array. An entry above 1355 would need a larger array at allocation time, or
        // initialization would throw ArrayIndexOutOfBoundsException.
        s_alKey[1349] = res.getString(R.string.key_bos_s2_1349);
    }
}
