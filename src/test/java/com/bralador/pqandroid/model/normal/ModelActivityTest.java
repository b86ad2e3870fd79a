/*
 * Checks that both form activities build the same row-number context menu. rowMenu passes each
 * activity a LabelNumofAtom and null menu info, then reads items 100 and 101 by id.
 */
package com.bralador.pqandroid.model.normal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ContextMenu;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.control.LabelNumofAtom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A long press on a scroll's row number offers to insert a row (item 100) or delete it (item 101),
 * in both form screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelActivityTest
{
	private static ContextMenu rowMenu(Activity activity)
	{
		ContextMenu menu = new ContextMenuBuilder(activity);
		// The menu is decided from the view alone, because menu info is null.
		activity.onCreateContextMenu(menu, new LabelNumofAtom(activity, 2, "GRID"), null);
		return menu;
	}

	@Test
	public void rowNumberMenuOffersInsertAndDelete()
	{
		// Calling get() without setup skips onCreate, so the context menu does not depend on a
		// loaded form.
		Activity form = Robolectric.buildActivity(ModelActivity.class).get();
		Activity mapForm = Robolectric.buildActivity(MapModelActivity.class).get();
		for (Activity activity : new Activity[] {form, mapForm})
		{
			ContextMenu menu = rowMenu(activity);
			assertEquals("행 삽입", menu.findItem(100).getTitle().toString());
			assertEquals("행 삭제", menu.findItem(101).getTitle().toString());
		}
	}
}
