/*
 * Command-line tool that zips or unzips through ZipLib, choosing the action from the first
 * argument and printing any IOException.
 */
package com.bralador.lib.util;

import com.bralador.lib.library.ZipLib;

import java.io.IOException;

public class ZipUtil {

	public static void main(String[] args) {
		if (6 != args.length) {
		}

		// Zipping needs exactly six arguments and uses only the second, fourth and sixth.
		if ((args[0].equals("-a")) && (6 == args.length)) {
			try {
				ZipLib.zipFiles(args[1], args[3], args[5]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (args[0].equals("-x")) {
			try {
				ZipLib.unzipDir(args[1]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
