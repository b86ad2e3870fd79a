package com.bralador.pqbos.model.connection;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;

/**
 * Hands values between connected forms. The sender names its reference variables as a comma list
 * ("VAR1,VAR2"); makeSendDataString turns them into "VAR1$value1|VAR2$value2" from the atoms (or
 * script variables) of that name, and setSendDataInfo puts such a string back into the receiving
 * form. An outside link's variables come as "?C=" and the link's query ("?C=C=Category03&D=1")
 * (MenuFileActivity.setBrowsableExecute), and are taken too.
 */
public class ConnectionModel
{
	public static final String s_strVarSeparator   = "|";
	public static final String s_strValueSeparator = "$";

	public String makeSendDataString(String strRefVar, LightJDoc objDoc)
	{
		if (StringLib.isEmpty(strRefVar) || objDoc == null)
			return null;

		StringBuilder objBuilder = new StringBuilder();
		for (String strVarName : strRefVar.split(","))
		{
			strVarName = strVarName.trim();
			if (strVarName.length() == 0)
				continue;

			Atom objAtom = objDoc.getAtomByVarName(strVarName);
			// An atom's value wins over a script variable of the same name.
			String strValue = (objAtom != null) ? objAtom.getValue() : objDoc.getScriptVarValue(strVarName);
			// Names without a value are dropped; with none left the result is null, not "".
			if (strValue == null)
				continue;

			if (objBuilder.length() > 0)
				objBuilder.append(s_strVarSeparator);
			// Example: "A,B" with atom A = "1" and script variable B = "x" gives "A$1|B$x".
			objBuilder.append(strVarName).append(s_strValueSeparator).append(strValue);
		}

		return objBuilder.length() == 0 ? null : objBuilder.toString();
	}

	public void setSendDataInfo(String strVarInfo, LightJDoc objDoc)
	{
		if (StringLib.isEmpty(strVarInfo) || objDoc == null)
			return;

		boolean bQueryForm = strVarInfo.startsWith("?C=");
		// "[|]" because a bare "|" is regex alternation and would split between every character.
		// "?C=C=Category03&D=1" gives "C=Category03" and "D=1".
		String[] arItems = bQueryForm ? strVarInfo.substring(3).split("&") : strVarInfo.split("[|]");
		String strSeparator = bQueryForm ? "=" : s_strValueSeparator;

		for (String strItem : arItems)
		{
			int nPos = strItem.indexOf(strSeparator);
			// Skips items with no separator or an empty name.
			if (nPos <= 0)
				continue;

			String strVarName = strItem.substring(0, nPos).trim();
			// Split at the first separator only, so a value may itself contain "$" or "=".
			String strValue = strItem.substring(nPos + 1);

			Atom objAtom = objDoc.getAtomByVarName(strVarName);
			if (objAtom != null)
				objAtom.setValue(strValue);
			else
				objDoc.setScriptVarValue(strVarName, strValue);
		}
	}
}
