/*
 * Turns a key-to-value HashMap, or a single ISerializeX object, into a tagged byte stream through
 * a shared SerializeConverter, and rebuilds a HashMap or an AttachData from such bytes. Writing
 * emits a header string and version 1, then for a map each entry as a type char, its key and its
 * value, ending with 'Z'. Lists are written as a count followed by a type char and value per
 * element, recursively. Reading mirrors this: the type char picks a class from SerializeTypes, an
 * empty instance is created, and its value is read in the same order it was written, so a change
 * to one side's order must be made on the other.
 */
package com.bralador.pqcore.ntoa.serialize;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.atom.AddedAtom;
import com.bralador.pqcore.ntoa.atom.AttachData;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CArrayX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Serializer {
    /**
     * One converter reused by every call; serialize and deserialize each replace its class table,
     * buffer and stored mode at the start, so calls on one instance from several threads would
     * share this state.
     */
    private SerializeConverter m_converter = new SerializeConverter();


    /**
     * Output order: the version map, then the header string and version 1, then the payload (the
     * stored version map goes before what was already written). A PQSerializeException gives an
     * empty array, not null.
     */
    public byte[] serialize(Object object) {
        byte[] byteResult = new byte[0];

        try {
            // Runtime class IDs 3 and 1 map to CStringArray and CObArray; deserialize builds the
            // identical table, and the two must stay in step for IDs to resolve to the same
            // classes in both directions.
            CArrayX pIDToClass = new CArrayX();
            pIDToClass.setAtGrow(3, CStringArray.class);
            pIDToClass.setAtGrow(1, CObArray.class);

            m_converter.setRuntimeClassList(pIDToClass);

            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            m_converter.setSaveBuffer(byteBuffer);
            // Stored mode true makes addValue and ISerializeX.serialize write; deserialize sets it
            // false so the same serialize calls read instead.
            m_converter.setStored(true);
            // Recorded in the converter's version map, which is emitted only by
            // serializeVersionMap at the end.
            m_converter.setVersion("ValueType", 1);
            setVersion();

            // Only a HashMap gets the keyed layout and 'Z' terminator; any other object must
            // implement ISerializeX, or the cast in excuteSerialize throws ClassCastException,
            // which is not caught here.
            if (TypeX.isKindOf(object, HashMap.class)) {

                HashMap hmData = (HashMap) object;
                executeSerialize(hmData);

                setEnd();
            } else {
                excuteSerialize(object, false);
            }

            // deserialize finds this map by rewinding to position 0 when the header is not read
            // first.
            m_converter.serializeVersionMap();
            byteResult = m_converter.getSaveBuffer().toByteArray();
        } catch (PQSerializeException ex) {
            byteResult = new byte[0];
        }

        return byteResult;
    }

    /**
     * Each entry is written as type char, key, value; keys must be Strings or the cast fails.
     * Output order follows HashMap iteration, which is harmless because the reader stores entries
     * by key.
     */
    private void executeSerialize(HashMap hmData) throws PQSerializeException {
        for (Iterator it = hmData.keySet().iterator(); it.hasNext(); ) {
            Object key = it.next();
            Object item = hmData.get(key);

            // The tag comes from SerializeTypes, while the value itself is then written according
            // to its Java class in excuteSerialize(Object).
            char type = getType(item);
            setType(type);

            setKey((String) key);

            excuteSerialize(item);
        }
    }

    /**
     * A null value writes nothing, so its entry holds only its type char and key.
     */
    private void excuteSerialize(Object object) throws PQSerializeException {
        if (object == null)
            return;

        // Lists take the count-prefixed form; String and Integer are written raw with no further
        // tag, and anything else must be an ISerializeX.
        if (TypeX.isKindOf(object, ArrayList.class)) {
            excuteSerialize((ArrayList) object);
        } else if (TypeX.isKindOf(object, String.class)) {
            String strValue = (String) object;
            m_converter.addValue(strValue);
        } else if (TypeX.isKindOf(object, Integer.class)) {
            int nValue = (Integer) object;
            m_converter.addValue(nValue);
        } else {
            excuteSerialize(object, false);
        }
    }
    /**
     * Example: ["x", ["y"]] is written as count 2, '5', "x", '4', count 1, '5', "y". Each element
     * carries its own tag, unlike map values whose tag the caller already wrote.
     */
    private void excuteSerialize(ArrayList alArray) throws PQSerializeException {
        if (alArray == null)
            return;
        int nArray = alArray.size();
        setCount(nArray);

        for (Iterator itt = alArray.iterator(); itt.hasNext(); ) {
            Object item = itt.next();
            if (TypeX.isKindOf(item, String.class)) {
                String strValue = (String) item;
                setType('5');
                m_converter.addValue(strValue);
            } else if (TypeX.isKindOf(item, InputStream.class)) {
                InputStream isStream = (InputStream) item;
                setType('F');
                m_converter.addValue(isStream);
            } else if (TypeX.isKindOf(item, ArrayList.class)) {
                ArrayList alPenArray = (ArrayList) item;
                setType('4');
                excuteSerialize(alPenArray);
            } else {
                char type = getType(item);
                setType(type);

                // Tags 'a' to 'e' store only a rectangle and a variable name via setRuntimeAtom;
                // other tags let the object write its own fields.
                if (isRuntimeAtom(type))
                    excuteSerialize(item, true);
                else
                    excuteSerialize(item, false);
            }
        }
    }

    /**
     * bRuntimeAtom chooses the short atom form; otherwise item must implement ISerializeX.
     */
    private void excuteSerialize(Object item, boolean bRuntimeAtom) throws PQSerializeException {
        if (item == null)
            return;

        if (bRuntimeAtom) {
            setRuntimeAtom(item);
        } else {
            ISerializeX object = (ISerializeX) item;
            object.serialize(m_converter);
        }
    }

    private void setRuntimeAtom(Object item) {
        AddedAtom objAtom = (AddedAtom) item;
        if (objAtom != null) {
            setRectangle(objAtom.getRect());
            m_converter.addValue(objAtom.getVarName());
        }
    }

    private char getType(Object object) {
        SerializeTypes pNtoaTypes = new SerializeTypes();
        return pNtoaTypes.getNtoaType(object);
    }

    /**
     * setType, setKey, setCount and setVersion swallow any converter exception, so a failed write
     * leaves the stream short without stopping serialization.
     */
    private void setType(char type) {
        try {
            m_converter.addValue(type);
        } catch (Exception ex) {
        }
    }

    private void setKey(String key) {
        try {
            m_converter.addValue(key);
        } catch (Exception ex) {
        }
    }

    private void setCount(int cnt) {
        try {
            m_converter.addValue(cnt);
        } catch (Exception ex) {
        }
    }

    /**
     * getVersion reads this header back; the string must match exactly, or the reader falls back
     * to the version-map path.
     */
    private void setVersion() {
        try {
            m_converter.addValue("NTOA SERIALIZER");
            m_converter.addValue(1);
        } catch (Exception ex) {
        }
    }

    private void setEnd() {
        setType('Z');
    }

    private void setRectangle(int[] rect) {
        m_converter.addValue(rect);
    }

    /**
     * Returns null for null input, and for the bAttach path when reading fails; otherwise a
     * HashMap that may hold only the entries read before an error. Read errors are printed, not
     * thrown.
     */
    public Object deserialize(byte[] byteData, boolean bAttach) {
        Object objResult = null;

        if (byteData == null) {
            return objResult;
        }

        ByteArrayInputStream byteBuffer = null;
        DataInputStream readStream = null;

        try {
            byteBuffer = new ByteArrayInputStream(byteData);
            readStream = new DataInputStream(byteBuffer);

            CArrayX pIDToClass = new CArrayX();
            pIDToClass.setAtGrow(3, CStringArray.class);
            pIDToClass.setAtGrow(1, CObArray.class);

            m_converter.setRuntimeClassList(pIDToClass);
            m_converter.setLoadBuffer(readStream);
            m_converter.setStored(false);

            // Example: bytes from serialize start with the version map, so the first read does not
            // find the header, getVersion returns 0, and the stream is reopened at position 0 to
            // consume the version map before the header is read again. Bytes that begin with the
            // header skip this.
            int nVersion = getVersion();
            if (nVersion == 0) {
                byteBuffer = new ByteArrayInputStream(byteData);
                readStream = new DataInputStream(byteBuffer);
                m_converter.setLoadBuffer(readStream);
                m_converter.setPosition(0);
                m_converter.setStored(false);

                m_converter.serializeVersionMap();

                nVersion = getVersion();
            }

            if (bAttach) {
                objResult = deserializeAttachAtom(nVersion);
            } else {
                objResult = excuteDeserialize(nVersion);
            }
        } catch (PQSerializeException ex) {
            ex.printStackTrace();
        } finally {
            if (byteBuffer != null) {
                try {
                    byteBuffer.close();
                } catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }

            if (readStream != null) {
                try {
                    readStream.close();
                } catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
        }

        return objResult;
    }

    /**
     * Only version 1 is understood; the class for tag '0' is instantiated, reads its own fields,
     * and must be AttachData or a subclass for the cast to succeed.
     */
    private Object deserializeAttachAtom(int version) {
        AttachData objResult = null;
        if (1 == version) {
            try {
                Object item = getObject('0');

                objResult = (AttachData) excuteDeserialize(item, false);
            } catch (PQSerializeException ex) {
                ex.printStackTrace();
            }
        }

        return objResult;
    }

    /**
     * Reads entries until 'Z' or a tag with no known class; any exception ends the loop silently
     * and the entries read so far are returned. A version other than 1 gives an empty map.
     */
    private HashMap<String, Object> excuteDeserialize(int version) {
        HashMap<String, Object> hmResult = new HashMap<String, Object>();
        if (1 == version) {
            try {
                while (true) {
                    char type = getTypeX();

                    if (type == 'Z')
                        break;

                    Object item = getObject(type);

                    if (item == null)
                        break;

                    // getObject consumes no input, so the key is read right after the tag,
                    // matching the writer's tag, key, value order.
                    String key = getKey();

                    item = excuteDeserialize(item, type);
                    hmResult.put(key, item);
                }
            } catch (Exception ex) {
            }
        }

        return hmResult;
    }

    /**
     * For '5' and 'e' the created placeholder is replaced by the value read. For '0' to '3' the
     * instance reads its own fields. Other types come back as the empty instance.
     */
    private Object excuteDeserialize(Object item, char type) throws PQSerializeException {
        switch (type) {
            case '5':
                String strValue = m_converter.toStringX();
                item = strValue;
                break;
            case '4':
                ArrayList alArray = (ArrayList) item;
                item = excuteDeserialize(alArray);
                break;
            case '0':
            case '1':
            case '2':
            case '3':
                item = excuteDeserialize(item, false);
                break;
            case 'e':
                Integer nValue = m_converter.toInt();
                item = nValue;
                break;
            default:
                break;
        }

        return item;
    }

    /**
     * Reads the count, then a tag and value per element in the list writer's layout; an unreadable
     * count is 0, giving an empty list. Elements whose tag has no class are skipped without
     * reading their value.
     */
    private Object excuteDeserialize(ArrayList alArray) throws PQSerializeException {
        int nCount = getCount();

        for (int i = 0; i < nCount; i++) {
            char type = getTypeX();

            if (type == '5') {
                String strValue = m_converter.toStringX();
                alArray.add(strValue);
            } else if (type == 'F') {
                InputStream pStream = m_converter.toStream();
                alArray.add(pStream);
            } else if (type == '4') {
                ArrayList al_sub_Array = new ArrayList();
                excuteDeserialize(al_sub_Array);

                alArray.add(al_sub_Array);
            } else {
                Object item = getObject(type);

                if (item != null) {
                    if (isRuntimeAtom(type)) {
                        // The return value is ignored because both branches fill item in place.
                        excuteDeserialize(item, true);
                    } else {
                        excuteDeserialize(item, false);
                    }

                    alArray.add(item);
                }
            }
        }

        return alArray;
    }

    /**
     * With bRuntimeAtom false the instance reads its own fields through serialize, since the
     * converter is in load mode.
     */
    private Object excuteDeserialize(Object item, boolean bRuntimeAtom) throws PQSerializeException {
        if (item == null)
            return item;

        if (bRuntimeAtom) {
            {
                item = getRuntimeAtom(item);
            }
        } else {
            ISerializeX object = (ISerializeX) item;
            if (object != null) {
                object.serialize(m_converter);
            }
        }

        return item;
    }

    /**
     * Reads the rectangle then the variable name, the order setRuntimeAtom wrote them; a failed
     * name read leaves the atom's name unchanged.
     */
    private Object getRuntimeAtom(Object item) {
        AddedAtom objAtom = (AddedAtom) item;
        if (objAtom != null) {
            objAtom.setRect(getRectangle());

            try {
                objAtom.setVarName(m_converter.toStringX());
            } catch (PQSerializeException ex) {
                ex.printStackTrace();
            }
        }

        return objAtom;
    }


    /**
     * Returns '\0' if the read fails.
     */
    private char getTypeX() {
        char type = '\0';
        try {
            type = m_converter.toChar();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return type;
    }

    private Class getType(char type) {
        SerializeTypes pNtoaTypes = new SerializeTypes();
        Class Type = null;

        try {
            Type = pNtoaTypes.getNtoaType(type);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }

        return Type;
    }

    private int getCount() {
        int nCount = 0;

        try {
            nCount = m_converter.toInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return nCount;
    }

    /**
     * Maps the tag to a class and creates an empty instance without reading input. Unknown tags
     * give null, which callers treat as end of map or a skipped element; instantiation failures
     * become PQSerializeException.
     */
    private Object getObject(char type) throws PQSerializeException {
        Object item = null;

        Class Type = getType(type);

        if (Type != null) {
            // String-compatible classes get "" instead of a new instance; for tag '5' the caller
            // replaces it with the string read.
            if (TypeX.isKindOf(new String(), Type)) {
                item = "";
            } else {
                try {
                    item = Type.newInstance();
                } catch (InstantiationException ex) {
                    throw PQSerializeException.create(this, "", ex);
                } catch (IllegalAccessException ex) {
                    throw PQSerializeException.create(this, "", ex);
                }
            }
        }

        return item;
    }

    private String getKey() {
        String strKey = "";
        try {
            strKey = m_converter.toStringX();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return strKey;
    }

    /**
     * 0 means the header text did not match or the read failed; deserialize uses 0 to trigger the
     * version-map retry.
     */
    private int getVersion() {
        int nVersion = 0;

        try {
            if (m_converter.toStringX().equals("NTOA SERIALIZER"))
                nVersion = m_converter.toInt();
            else
                nVersion = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return nVersion;
    }

    /**
     * null on a failed read, which getRuntimeAtom passes to setRect as is.
     */
    private int[] getRectangle() {
        int[] rect = null;

        try {
            rect = m_converter.toIntArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rect;
    }

    // Runtime atoms are stored as a rectangle followed by a variable name.
    private boolean isRuntimeAtom(char type) {
        // The list writer and reader both consult this, so they agree on which elements use the
        // rectangle-and-name form.
        boolean bRuntimeAtom = false;
        if (type == 'a' || type == 'b' ||
                type == 'c' || type == 'd' ||
                type == 'e')
            bRuntimeAtom = true;

        return bRuntimeAtom;
    }
}
