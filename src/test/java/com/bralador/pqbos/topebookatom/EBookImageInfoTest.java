package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.extra.ArchiveBytes;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * An e-book image entry as a page holds it: the image view lays out its title and content bands
 * by whether the page carries them.
 */
public class EBookImageInfoTest {

	@Test
	public void keepsWhetherTitleAndContentArePresent() throws Exception {
		EBookImageInfo objInfo = new EBookImageInfo();
		// The bytes follow the field order serialize reads. The last two bools are the title and
		// content flags; true then false lets the assertions catch the two being swapped.
		objInfo.serialize(new ArchiveBytes().i32(3).str("cover.png").bool(true).bool(false).bool(false)
				.i32(1).i32(0).i32(90).i32(0).i32(32).i32(20).i32(40).i32(0).i32(0).i32(300).i32(200)
				.bool(true).bool(false).toArchive());

		assertEquals(3, objInfo.getImageGDIKey());
		assertEquals(90, objInfo.getImageAngle());
		assertEquals(300.0, objInfo.getWidth(), 0);
		assertTrue(objInfo.isbRealTitleExists());
		assertFalse(objInfo.isbRealContentExists());
	}
}
